package com.welratro.dms.app.android.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.ui.Login;
import com.welratro.dms.app.android.ui.TenentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.dms.DmsServer;
import standin.dms.DmsStore;

/**
 * The app's own screens run as a user runs them, against the stand-in back-end.
 */
public final class App {

    public static final String COMPANY_ID = "DEMO";

    private App() {
    }

    /** The stand-in back-end, back to its seed data. */
    public static DmsStore backend() {
        try {
            return DmsServer.reset();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** From the launcher through the tenant screen: returns the Login intent it hands over to. */
    public static Intent pickTenant() {
        TenentActivity tenant = (TenentActivity) open(Device.launch(12.9716, 77.5946));
        ((EditText) tenant.findViewById(R.id.ed_tenname)).setText(COMPANY_ID);
        tenant.findViewById(R.id.btn_tensubmit).performClick();
        return Device.nextStarted(tenant);
    }

    /**
     * Picks the tenant (unless one is stored), then logs in behind the licence (Login with its fields, as
     * Common.checkAppActivation opens it for a licensed device). Returns the Login screen after
     * the login button was pressed.
     */
    public static Login login(String loginId, String password) {
        Context app = RuntimeEnvironment.getApplication();
        if (app.getSharedPreferences("RetailerApp_preference", Context.MODE_PRIVATE).getString("tenantName", null) == null) {
            pickTenant();
        }
        Intent intent = new Intent(app, Login.class)
                .putExtra("actintnet", "Login").putExtra("Showintnet", "loginfields");
        Login login = Robolectric.buildActivity(Login.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.ed_username)).setText(loginId);
        ((EditText) login.findViewById(R.id.ed_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Logs in and opens the screen the login hands over to (DashBoard). */
    public static Activity loginToDashboard(String loginId, String password) {
        return open(Device.nextStarted(login(loginId, password)));
    }

    /** Starts a screen the way the system starts one launched without extras. */
    public static Activity start(Class<? extends Activity> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    public static Activity open(Intent intent) {
        try {
            return Device.open(intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
