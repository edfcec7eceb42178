package com.mivalio.tallyauthenticationlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.mivalio.tallyauthenticationlibrary.example.ExampleLogin;
import com.mivalio.tallyauthenticationlibrary.example.ExampleLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.signin.SigninServer;

@RunWith(RobolectricTestRunner.class)
public class TallyLoginActivityTest {

    @Before
    public void online() throws Exception {
        SigninServer.start();
        TallyLoginInterface.setOnlineMode(true);
    }

    /**
     * Undoes what a test may change: one test stops the server and another switches to offline
     * mode.
     */
    @After
    public void serverBack() throws Exception {
        SigninServer.start();
        TallyLoginInterface.setOnlineMode(true);
    }

    /**
     * Clears old toasts first, so the wait ends on a toast this sign-in showed and not on one left
     * from an earlier test.
     */
    private static String toastAfterSignIn(String id, String password) {
        ShadowToast.reset();
        ExampleLogin.signIn(id, password);
        ExampleLogin.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static ExampleLoginActivity signedIn(String id, String password) {
        ShadowToast.reset();
        ExampleLoginActivity screen = ExampleLogin.signIn(id, password);
        // The success toast does not end the wait, so a sign-in that succeeds returns only once
        // the screen is finishing; any other toast ends the wait at once.
        ExampleLogin.waitFor(() -> screen.isFinishing() || ShadowToast.getTextOfLatestToast() != null
                && !ShadowToast.getTextOfLatestToast().equals("User authenticated."));
        return screen;
    }

    @Test
    public void checksTheInputInOrder() {
        assertEquals("Enter a Tally.NET ID.", toastAfterSignIn("", "secret"));
        assertEquals("Enter a valid Tally.NET ID.", toastAfterSignIn("owner@", "secret"));
        assertEquals("Enter a valid Tally.NET ID.", toastAfterSignIn("owner..x@example.com", "secret"));
        // The padded ID passes the ID checks, so the empty password is what gets reported.
        assertEquals("Enter password.", toastAfterSignIn(" owner@example.com ", ""));
        // There is no wait here because the spaces check shows its toast during the click, and it
        // also empties the password field.
        ExampleLoginActivity screen = ExampleLogin.signIn("owner@example.com", "sec ret");
        assertEquals("Spaces not allowed in password.", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) screen.findViewById(2)).getText().toString());
    }

    @Test
    public void signsInOnlineAndRemembersTheIdForTheNextStart() {
        int before = SigninServer.answers().size();
        ActivityController<ExampleLoginActivity> started = Robolectric.buildActivity(ExampleLoginActivity.class).setup();
        ExampleLoginActivity screen = ExampleLogin.signIn(started.get(), "Owner@Example.com", "secret");
        ExampleLogin.waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(1, TallyLoginInterface.getLoginStatus());
        assertEquals(0, TallyLoginInterface.getErrorCode());
        assertNull(TallyLoginInterface.getErrorMessage());
        assertNotNull(TallyLoginInterface.getSessionId());
        assertEquals("Owner@Example.com", TallyLoginInterface.getTallyNetID());
        // One sign-in makes two requests, the verification code first and then the session,
        // counted after whatever earlier tests sent.
        assertEquals(Arrays.asList("code", "session"), SigninServer.answers().subList(before, before + 2));

        // The first screen is paused before a second one opens, and that screen is expected to
        // show the ID typed here, with its case kept.
        started.pause();
        ExampleLoginActivity next = Robolectric.buildActivity(ExampleLoginActivity.class).setup().get();
        assertEquals("Owner@Example.com", ((EditText) next.findViewById(1)).getText().toString());
    }

    @Test
    public void signsInOfflineOnlyAfterAnOnlineSignInAndWithTheSamePassword() {
        TallyLoginInterface.setOnlineMode(false);
        // An offline sign-in before any online one fails with code 9.
        signedIn("owner@example.com", "secret");
        assertEquals(9, TallyLoginInterface.getErrorCode());
        assertEquals("Login online at least once to login in offline mode.", TallyLoginInterface.getErrorMessage());

        TallyLoginInterface.setOnlineMode(true);
        // One online sign-in lets the next offline one succeed, with no session id, and the ID's
        // case does not matter offline.
        signedIn("owner@example.com", "secret");
        TallyLoginInterface.setOnlineMode(false);
        ExampleLoginActivity offline = signedIn("owner@example.com", "secret");
        assertTrue(offline.isFinishing());
        assertEquals(1, TallyLoginInterface.getLoginStatus());
        assertNull(TallyLoginInterface.getSessionId());
        assertTrue(signedIn("Owner@Example.COM", "secret").isFinishing());

        // A wrong password offline gives code 10, status 0 and an emptied password field.
        ExampleLoginActivity wrong = signedIn("owner@example.com", "guess");
        assertEquals(10, TallyLoginInterface.getErrorCode());
        assertEquals(0, TallyLoginInterface.getLoginStatus());
        assertEquals("", ((EditText) wrong.findViewById(2)).getText().toString());
    }

    @Test
    public void anUnreachableServerIsShownAsTheCodesMessage() {
        SigninServer.stop();
        // With the server stopped, the toast and the stored message are both the text for code 2.
        assertEquals("Server unavailable", toastAfterSignIn("owner@example.com", "secret"));
        assertEquals(2, TallyLoginInterface.getErrorCode());
        assertEquals("Server unavailable", TallyLoginInterface.getErrorMessage());
        assertEquals(0, TallyLoginInterface.getLoginStatus());
    }

    @Test
    public void aServerErrorAnswerIsShownAsTheCodesMessage() {
        // Opens a screen for the toasts, then passes the server's XML answers straight to
        // handleAuthResponse.
        ExampleLogin.signIn("", "");
        TallyAuthenticator.handleAuthResponse("<RESPONSE><STATUS>0</STATUS><CODE>2013</CODE><MSG>Incorrect password.</MSG></RESPONSE>");
        assertEquals("Incorrect password.", ShadowToast.getTextOfLatestToast());
        assertEquals(2013, TallyLoginInterface.getErrorCode());
        assertEquals("Incorrect password.", TallyLoginInterface.getErrorDescription());
        assertEquals(0, TallyLoginInterface.getLoginStatus());

        // Code 2013 shows its MSG as it stands, but code 500 shows the general retry text instead.
        TallyAuthenticator.handleAuthResponse("<RESPONSE><STATUS>0</STATUS><CODE>500</CODE><MSG>Internal</MSG></RESPONSE>");
        assertEquals("Try again. If problem persists, contact customer support.", ShadowToast.getTextOfLatestToast());
    }
}
