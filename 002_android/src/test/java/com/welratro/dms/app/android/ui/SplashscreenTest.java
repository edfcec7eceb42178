/*
 * Checks where the splash screen hands over for a simulated location reading: to TenentActivity
 * when no tenant name is stored, and to Login with its extras when one is.
 */
package com.welratro.dms.app.android.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.welratro.dms.app.android.dmsutils.DmsAppConstants;
import com.welratro.dms.app.android.dmsutils.DmsGlobal;
import com.welratro.dms.app.android.host.Device;
import com.welratro.dms.app.android.host.DeviceGeocoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashscreenTest {

    @Test
    public void firstRunHandsOverToTenentActivityWithTheDeviceId() {
        Intent next = Device.launch(12.97, 77.59);
        assertEquals(TenentActivity.class.getName(), next.getComponent().getClassName());
        // The device id is the Android id and the IMEI joined by an underscore.
        assertEquals(Device.ANDROID_ID + "_" + Device.IMEI, DmsAppConstants.DMS_DEVICE_IMEINO);
    }

    @Test
    public void aFixWithoutAnAddressKeepsItsCoordinatesAndHandsOver() {
        // noAddress is static, so it is reset in finally to keep it from reaching later tests even
        // when an assertion fails.
        DeviceGeocoder.noAddress = true;
        try {
            Intent next = Device.launch(12.30, 76.64);
            assertEquals(TenentActivity.class.getName(), next.getComponent().getClassName());
            // Without an address the latitude is still kept in DmsGlobal.locMap.
            assertEquals(Double.valueOf(12.30), DmsGlobal.locMap.get("Latitude"));
        } finally {
            DeviceGeocoder.noAddress = false;
        }
    }

    @Test
    public void storedTenantHandsOverToLogin() {
        // commit() writes at once, so the tenant name is stored before the launch reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("RetailerApp_preference", Context.MODE_PRIVATE)
                .edit().putString("tenantName", "acme").commit();
        Intent next = Device.launch(12.97, 77.59);
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertEquals("Splash", next.getStringExtra("actintnet"));
        assertEquals("nologinfields", next.getStringExtra("Showintnet"));
    }
}
