/*
 * Turns the version-check response into the DmsGlobal update flags, where an F key names a forced
 * update and an O key an optional one. updateAvailable and availableVersion are reset first. A
 * response with neither key is treated as the current build, so no update is flagged.
 */
package com.welratro.dms.app.android.dmsutils;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseVersionChk {

    public static void parseVersionChk(String result) {

        try {

            //Reset the variables
            DmsGlobal.updateAvailable = false;
            DmsGlobal.availableVersion = null;

            JSONObject jo = new JSONObject(result);
            if (jo.has("F")) {
                DmsGlobal.updateAvailable = true;
                DmsGlobal.availableVersion = jo.getString("F");
                DmsGlobal.forcedUpdate = true;
            }

            // When both keys are present, O is read last and wins, making the update optional.
            if (jo.has("O")) {
                DmsGlobal.updateAvailable = true;
                DmsGlobal.availableVersion = jo.getString("O");
                DmsGlobal.forcedUpdate = false;
            }

            if (DmsGlobal.availableVersion == null) {
                DmsGlobal.availableVersion = DmsGlobal.tptBuildName;
                DmsGlobal.forcedUpdate = false;
                DmsGlobal.regularUpdate = false;
            }

            if (DmsGlobal.tptBuildName.equals(DmsGlobal.availableVersion)) {
                DmsGlobal.forcedUpdate = false;
                DmsGlobal.regularUpdate = false;

            } else {

                // An optional update is flagged for display only while regularUpdateShown is
                // false.
                if (!DmsGlobal.forcedUpdate) {
                    if(!DmsGlobal.regularUpdateShown){

                        DmsGlobal.regularUpdate = true;

                    }else{
                        DmsGlobal.regularUpdate = false;

                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
