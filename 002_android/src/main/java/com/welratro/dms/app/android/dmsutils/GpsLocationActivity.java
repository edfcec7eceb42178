package com.welratro.dms.app.android.dmsutils;

import android.location.Location;
import android.util.Log;

import com.welratro.dms.app.android.ui.Splashscreen;

/**
 * Reads the location fix the splash screen collected. It is created with new and uses no Context,
 * so it never asks the device for a fix itself.
 */
public class GpsLocationActivity {

    public Location getMyLocation() {
        Location location = Splashscreen.mylocation;
        if (location != null) {
            Log.i("GpsLocationActivity", "Location : " + location.getLatitude() + "," + location.getLongitude());
        } else {
            Log.i("GpsLocationActivity", "Location : " + DmsGlobal.locMap);
        }
        return location;
    }
}
