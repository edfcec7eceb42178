/*
 * Logs in as different users and checks the dashboard's buttons and its navigation drawer against
 * the back-end store. The drawer's actions are run through the NavigationView menu, and the
 * store's calls log shows which request a refresh sent. After the store is reloaded, the same
 * refresh is refused with an invalid-session toast, and its progress dialog is closed.
 */
package com.welratro.dms.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.host.App;
import com.welratro.dms.app.android.host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.dms.DmsStore;

@RunWith(RobolectricTestRunner.class)
public class DashBoardTest {

    /**
     * Kept so that tests can read the calls log and reload the store partway through.
     */
    private DmsStore backend;

    @Before
    public void backend() {
        backend = App.backend();
    }

    /**
     * Returns the visibility of the view with that id, so each button check is one line.
     */
    private static int visibility(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    /**
     * Runs a drawer item the way a tap on it would, without opening the drawer.
     */
    private static void drawer(Activity screen, int item) {
        NavigationView nav = screen.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(item, 0);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void buttonsFollowTheUserTypeAndTheStoredCustomerTypes() {
        Activity dist = App.loginToDashboard("dist@demo.com", "dist123");
        View order = dist.findViewById(R.id.btn_create_order), invoice = dist.findViewById(R.id.create_invoice);
        // Widths are known only once the layout has run, so the test waits for that first.
        Device.waitFor(invoice::isLaidOut);
        // The invoice button must stay within its row and match the order button's width.
        assertTrue(invoice.getRight() <= ((View) invoice.getParent()).getWidth() && invoice.getWidth() == order.getWidth());
        assertEquals(View.VISIBLE, visibility(dist, R.id.btn_create_order));
        assertEquals(View.VISIBLE, visibility(dist, R.id.btn_createcustomer));
        assertEquals(View.GONE, visibility(dist, R.id.create_purchase)); // its parent is TopMost

        Activity admin = App.loginToDashboard("admin@demo.com", "admin123");
        // An admin gets no order or closing-stock buttons.
        assertEquals(View.GONE, visibility(admin, R.id.btn_create_order));
        assertEquals(View.GONE, visibility(admin, R.id.closing_stock));
        assertEquals(View.VISIBLE, visibility(admin, R.id.btn_createcustomer));
        // In the admin's stock row, the support button comes first.
        LinearLayout stockRow = admin.findViewById(R.id.linear_updatestock);
        assertEquals(View.VISIBLE, stockRow.getVisibility());
        assertEquals(R.id.btn_support, stockRow.getChildAt(0).getId());

        // This user has no customers, so the customer and invoice buttons are hidden and purchase
        // is shown.
        Activity south = App.loginToDashboard("south@demo.com", "south123"); // no customers
        assertEquals(View.GONE, visibility(south, R.id.btn_createcustomer));
        assertEquals(View.GONE, visibility(south, R.id.create_invoice));
        assertEquals(View.VISIBLE, visibility(south, R.id.create_purchase));
    }

    @Test
    public void drawerRefreshesMasterDataShowsTheReleaseNoteAndOpensTheDashboard() {
        Activity dash = App.loginToDashboard("dist@demo.com", "dist123");
        // Counting the calls first lets the check below pick out the first request the refresh
        // makes.
        int before = backend.calls().size();
        drawer(dash, R.id.nav_ref);
        // The refresh ends by restarting DashBoard, which nextStarted waits for.
        Intent next = Device.nextStarted(dash);
        assertEquals(DashBoard.class.getName(), next.getComponent().getClassName());
        assertEquals("FetchLoginEntityMasterData", backend.calls().get(before));
        assertEquals("MasterData  Refreshed Successfully.", ShadowToast.getTextOfLatestToast());

        drawer(dash, R.id.nav_releasenote);
        Activity note = App.open(shadowOf(dash).getNextStartedActivity());
        // The release-note screen shows the version it was built with.
        assertEquals("Version Number is : 1.0.4", ((TextView) note.findViewById(R.id.version_no)).getText().toString());

        drawer(dash, R.id.nav_dashbrd);
        assertEquals(DashBoard.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());

        // After the reload, the refresh must fail on the session rather than hang.
        backend.load(); // the back end restarts: the dashboard's session is no longer valid
        drawer(dash, R.id.nav_ref);
        Device.waitFor(() -> "Invalid session, please login again".equals(ShadowToast.getTextOfLatestToast()));
        // Running the looper once more lets the dismissal of the progress dialog take effect
        // before it is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Invalid session, please login again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOutLeadsBackToLogin() {
        Activity dash = App.loginToDashboard("dist@demo.com", "dist123");
        // Logging out finishes the dashboard and starts a screen whose sign-up link leads back to
        // Login.
        drawer(dash, R.id.nav_lout);
        assertTrue(dash.isFinishing());
        Activity signup = App.open(shadowOf(dash).getNextStartedActivity());
        signup.findViewById(R.id.tx_signup).performClick();
        Intent login = shadowOf(signup).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        // Login is told, through the "actintnet" extra, that it came from the splash.
        assertEquals("Splash", login.getStringExtra("actintnet"));
    }
}
