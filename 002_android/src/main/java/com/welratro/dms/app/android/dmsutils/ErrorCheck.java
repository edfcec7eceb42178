/*
 * Checks a server JSON reply for error fields and records the result in shared DmsGlobal fields,
 * which the caller reads afterwards.
 */
package com.welratro.dms.app.android.dmsutils;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorCheck {

	/**
	 * Only text starting with "{" is parsed; anything else, including arrays, returns false. The
	 * upper-case keys are read last, so they win when both cases are present. errorMsg and
	 * errorCode are not reset, so they keep values from earlier calls.
	 */
	public static boolean errorcheck(String jsonText) {
		DmsGlobal.error = false;
		DmsGlobal.msgNoData = "No Data Available";
		JSONObject jsonObj;
		try {
			if(jsonText.startsWith("{"))
			{
				jsonObj = new JSONObject(jsonText);
				if (jsonObj.has("em")) {
					DmsGlobal.error = true;
					DmsGlobal.errorMsg = jsonObj.getString("em");
				}
				if (jsonObj.has("ec")) {
					DmsGlobal.error = true;
					DmsGlobal.errorCode = jsonObj.getString("ec");
				}

				if (jsonObj.has("EM")) {
					DmsGlobal.error = true;
					DmsGlobal.errorMsg = jsonObj.getString("EM");
				}
				if (jsonObj.has("EC")) {
					DmsGlobal.error = true;
					DmsGlobal.errorCode = jsonObj.getString("EC");
				}
			}
		}  catch (JSONException e) {
			DmsGlobal.msgNoData = DmsGlobal.msgJsonException;
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return DmsGlobal.error;
	}
}
