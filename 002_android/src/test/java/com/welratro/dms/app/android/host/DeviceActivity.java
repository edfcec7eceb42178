package com.welratro.dms.app.android.host;

import android.app.Activity;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * The device's part: on a phone, an activity's current focus is the view that holds focus in its
 * window. Robolectric's activity reports none unless a test names one; this one asks the window.
 */
@Implements(Activity.class)
public class DeviceActivity extends ShadowActivity {

    @Override
    @Implementation
    protected View getCurrentFocus() {
        return realActivity.getWindow() == null ? null : realActivity.getWindow().getCurrentFocus();
    }
}
