/*
 * Checks that DmsJsonHandler turns a failed request that brought no answer into a failure
 * callback.
 */
package com.welratro.dms.app.android.dmsutils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.SocketTimeoutException;

@RunWith(RobolectricTestRunner.class)
public class DmsJsonHandlerTest {

    @Test
    public void aFailureWithoutAnAnswerIsReportedAsAFailure() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous handler hand its message back to the test.
        String[] failed = new String[1];
        // What the HTTP client hands on when a request times out: no headers, no body.
        new DmsJsonHandler(screen) {
            @Override
            public void onDmsSuccess(String strSuccessMsg) {
                throw new AssertionError(strSuccessMsg);
            }

            @Override
            public void onDmsFailure(String strFailedMsg) {
                failed[0] = strFailedMsg;
            }
        }.onFailure(0, null, new SocketTimeoutException("Read timed out"), (JSONObject) null);
        assertEquals("Read timed out", failed[0]);
    }
}
