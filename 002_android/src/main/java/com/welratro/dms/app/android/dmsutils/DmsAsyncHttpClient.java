/*
 * Sends form POST requests to the DMS server through one shared static AsyncHttpClient.
 * processDmsJsonPostRequest is the only public entry. It builds the URL as SERVER_BASE_URL plus
 * "/" plus the service name, applies DMS_DEFAULT_TIMEOUT, and hands the response to the given
 * DmsJsonHandler.
 */
package com.welratro.dms.app.android.dmsutils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class DmsAsyncHttpClient {
    private static AsyncHttpClient client = new AsyncHttpClient();

    private static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // The timeouts are set on the shared client before every post, so they apply to all later
        // requests as well.
        client.setResponseTimeout(DmsAppConstants.DMS_DEFAULT_TIMEOUT);
        client.setTimeout(DmsAppConstants.DMS_DEFAULT_TIMEOUT);
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        return DmsAppConstants.SERVER_BASE_URL + "/" + relativeUrl;
    }

    public static void processDmsJsonPostRequest(String strServiceName, RequestParams params, DmsJsonHandler jsonHandler) {
        post(strServiceName, params, jsonHandler);
    }
}
