/*
 * Folds every callback of an asynchronous JSON HTTP handler into one of two outcomes. All six
 * onSuccess and onFailure overloads turn the body into text and pass it to processDmsResponse.
 * That method ignores the HTTP status and treats a response as a success only when its
 * "dmsstatuscode" header equals "200". Subclasses must supply onDmsSuccess, and onDmsFailure shows
 * the text as a toast unless it is overridden.
 */
package com.welratro.dms.app.android.dmsutils;

import android.app.Activity;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class DmsJsonHandler extends JsonHttpResponseHandler {

    /**
     * Only the default onDmsFailure uses this activity, as the context for its toast.
     */
    Activity selActivity;

    public DmsJsonHandler(Activity selActivity) {
        super();
        this.selActivity = selActivity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject temObj) {
        System.out.println("on Success JSONObject occured...");
        processDmsResponse(headers, temObj.toString());
    }


    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
        System.out.println("on Success JSONArray occured...");
        processDmsResponse(headers, timeline.toString());
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String strResponse) {
        System.out.println("on Success String occured...");
        processDmsResponse(headers, strResponse);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject tempObj) {
        System.out.println("on failure JSONObject occured...");
        // With no JSON body the exception message is sent instead, and String.valueOf turns a null
        // message into the text "null".
        processDmsResponse(headers, tempObj != null ? tempObj.toString() : String.valueOf(e.getMessage()));
    }


    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray arTempObj) {
        System.out.println("on failure JSONArray occured...");
        processDmsResponse(headers, arTempObj.toString());
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String strResponse, Throwable e) {
        System.out.println("on failure responseString occured...");
        processDmsResponse(headers, strResponse);
    }

    private void processDmsResponse(Header[] headers, String strResponse) {
        String strDmsStatusCode = "";
        // Null headers count as none, so the code stays empty and the response goes to
        // onDmsFailure.
        for (Header h : headers != null ? headers : new Header[0]) {
            // Names are lowercased before comparing, so "DmsStatusCode" matches, and the first
            // match wins.
            if (h.getName().toLowerCase(Locale.getDefault()).equals("dmsstatuscode")) {
                strDmsStatusCode = h.getValue();
                break;
            }
        }
        // An exact text match: "200" succeeds, while "201" or " 200" fail even on an HTTP 200
        // reply.
        if (strDmsStatusCode.equals("200")) {
            onDmsSuccess(strResponse);
        } else {
            System.out.println("Failure code :" + strDmsStatusCode);
            onDmsFailure(strResponse);
        }
    }

    public abstract void onDmsSuccess(String strSuccessMsg);

    public void onDmsFailure(String strFailedMsg) {
        Common.showToastMsg(selActivity, strFailedMsg);
    }

}
