package com.mivalio.tallyauthenticationlibrary.example;

import android.widget.EditText;

import com.mivalio.tallyauthenticationlibrary.TallyLoginInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.signin.SigninServer;

/**
 * Runs the example under Robolectric (the README's command): starts the sign-in stand-in, opens
 * ExampleLoginActivity, signs in as a user would and prints what TallyLoginInterface reports.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLogin {

    /**
     * The device's part: on a phone, java.net.URL opens connections through the platform's own
     * HTTP stack (com.android.okhttp), which posts a request body without setDoOutput. The JVM
     * under Robolectric has its own stack, so the host installs the platform's, once per JVM.
     */
    public static synchronized void useDeviceUrlStack() {
        try {
            URL.setURLStreamHandlerFactory(protocol -> protocol.equals("https") ? new com.android.okhttp.HttpsHandler()
                    : protocol.equals("http") ? new com.android.okhttp.HttpHandler() : null);
        } catch (Error alreadyInstalled) {
            // an earlier test in this JVM installed it
        }
    }

    /** Lets the main looper run until the condition holds or ten seconds pass. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Opens the example screen, enters the Tally.NET ID and password, and presses the button. */
    public static ExampleLoginActivity signIn(String tallyNetId, String password) {
        return signIn(Robolectric.buildActivity(ExampleLoginActivity.class).setup().get(), tallyNetId, password);
    }

    /** Enters the Tally.NET ID and password on an open screen and presses the button. */
    public static ExampleLoginActivity signIn(ExampleLoginActivity screen, String tallyNetId, String password) {
        useDeviceUrlStack();
        ((EditText) screen.findViewById(1)).setText(tallyNetId);
        ((EditText) screen.findViewById(2)).setText(password);
        screen.findViewById(3).performClick();
        return screen;
    }

    @Test
    public void run() throws Exception {
        SigninServer.start();
        TallyLoginInterface.setOnlineMode(true);
        ExampleLoginActivity screen = signIn("owner@example.com", "secret");
        waitFor(screen::isFinishing);
        System.out.println("\nlogin status  " + TallyLoginInterface.getLoginStatus()
                + "\nerror code    " + TallyLoginInterface.getErrorCode()
                + "\nerror message " + TallyLoginInterface.getErrorMessage()
                + "\nsession id    " + TallyLoginInterface.getSessionId()
                + "\nTally.NET ID  " + TallyLoginInterface.getTallyNetID());
    }
}
