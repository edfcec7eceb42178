/*
 * Keeps one instance per process that looks up the last known location without asking the device
 * for a new fix.
 */
package com.welratro.dms.app.android.ui;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Gives the last known location: the fix the splash screen collected, else the device's last GPS
 * or network fix, else null.
 */
public class GetGpsLocationService {

    private static GetGpsLocationService instance;
    private final Context appContext;

    private GetGpsLocationService(Context context) {
        // The application context is kept so that the shared instance holds no activity alive.
        appContext = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; contexts passed later are ignored.
     */
    public static synchronized GetGpsLocationService sharedInstance(Context context) {
        if (instance == null) {
            instance = new GetGpsLocationService(context);
        }
        return instance;
    }

    public Location getLastKnownLocation() {
        if (Splashscreen.mylocation != null) {
            return Splashscreen.mylocation;
        }
        LocationManager locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return location != null ? location : locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
