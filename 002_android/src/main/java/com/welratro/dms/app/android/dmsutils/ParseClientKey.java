/*
 * Copies the ck and st values of a JSON response into DmsGlobal.clientKey and clientst when
 * present, leaving a global untouched if its key is absent, and returns the input unchanged even
 * when parsing fails.
 */
package com.welratro.dms.app.android.dmsutils;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseClientKey {

    public static String parseCK(String result) {
        try {
            JSONObject jo = new JSONObject(result);
            if (jo.has("ck")) {
                DmsGlobal.clientKey = jo.getString("ck");
            }
            if (jo.has("st")) {
                DmsGlobal.clientst = jo.getString("st");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
