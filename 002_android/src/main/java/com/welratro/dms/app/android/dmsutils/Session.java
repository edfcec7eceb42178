package com.welratro.dms.app.android.dmsutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in user's session: the values Login stores in login_preference.
 */
public class Session {

    SharedPreferences loginPrefs;

    public Session(Context context) {
        loginPrefs = context.getSharedPreferences(DmsAppConstants.DMS_LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE);
    }
}
