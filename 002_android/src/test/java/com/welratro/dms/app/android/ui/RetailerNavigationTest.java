/*
 * Checks navigation on the screens used without a distributor login. These are retailer login
 * validation and signup, the buttons of the prospect and bottom-most dashboards, and the tab
 * contents of the support and selling-items screens. buttonsOpen pairs each button id with the
 * expected activity class by index and opens every started screen. loginEndsOnLicence opens the
 * started Login and expects it to hand over to LicenceValidation when no licence exists.
 * Dashboards need App.pickTenant first.
 */
package com.welratro.dms.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.host.App;
import com.welratro.dms.app.android.host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RetailerNavigationTest {

    @Before
    public void backend() {
        App.backend();
    }

    /** Clicks each button and checks the screen it starts, which then opens without a crash. */
    private static void buttonsOpen(Activity screen, int[] buttons, Class<?>[] targets) {
        // Buttons and targets are read by the same index, so both arrays must list screens in the
        // same order.
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            // The next started intent is read right after each click, so each check sees only its
            // own button's intent.
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(targets[i].getName(), next.getComponent().getClassName());
            // Opening the screen runs its creation, which catches a crash on startup.
            App.open(next);
        }
    }

    /** Login as the screen opens it verifies the device and, without a licence, hands over to LicenceValidation. */
    private static void loginEndsOnLicence(Activity screen) {
        Activity login = App.open(shadowOf(screen).getNextStartedActivity());
        assertEquals(LicenceValidation.class.getName(), Device.nextStarted(login).getComponent().getClassName());
    }

    private static View tab(Activity host, int index) {
        // Fragments are taken in the fragment manager's order, so index 0 is the first tab.
        return ((AppCompatActivity) host).getSupportFragmentManager().getFragments().get(index).getView();
    }

    @Test
    public void retailerLoginChecksItsFieldsAndSignupOpensActivation() {
        Activity login = App.start(RetailerLogin.class);
        EditText user = login.findViewById(R.id.ed_retusername);
        EditText password = login.findViewById(R.id.ed_retpassword);
        // Empty fields are checked one at a time, email before password, each as an error on its
        // own field.
        login.findViewById(R.id.btn_retlogin).performClick();
        assertEquals("Please Enter Email Id", user.getError().toString());
        user.setText("owner@shop.in");
        login.findViewById(R.id.btn_retlogin).performClick();
        assertEquals("Please Enter Password", password.getError().toString());
        password.setText("secret");
        login.findViewById(R.id.btn_retlogin).performClick();
        assertEquals("Login Selected", ShadowToast.getTextOfLatestToast());
        // With both fields filled, the screen toasts and clears the email field.
        assertEquals("", user.getText().toString());

        login.findViewById(R.id.btn_retsignup).performClick();
        Intent activation = shadowOf(login).getNextStartedActivity();
        // Signup marks its caller as SelectionScreen for the activation screen.
        assertEquals("SelectionScreen", activation.getStringExtra("callingIntent"));
        Activity outlet = App.open(activation);
        outlet.onBackPressed();
        // Back from the activation screen starts Login.
        assertEquals(Login.class.getName(), App.open(shadowOf(outlet).getNextStartedActivity()).getClass().getName());
    }

    @Test
    public void prospectDashboardOpensEachScreenAndGoesBackToLogin() {
        App.pickTenant();
        Activity dash = App.start(ProspectDashboard.class);
        buttonsOpen(dash, new int[]{R.id.bt_idselitems, R.id.bt_idlocatedist, R.id.bt_idviewproducts, R.id.bt_idviewscheme},
                new Class<?>[]{SellingItems.class, LocateDistributor.class, ViewProducts.class, ViewScheme.class});
        // The login button and the back press each start Login, and both are checked to end on
        // LicenceValidation.
        dash.findViewById(R.id.bt_idlogin).performClick();
        loginEndsOnLicence(dash);
        dash.onBackPressed();
        loginEndsOnLicence(dash);
    }

    @Test
    public void bottomMostDashboardOpensEachScreenAndGoesBackToLogin() {
        App.pickTenant();
        Activity dash = App.start(BottomMostDashBoard.class);
        buttonsOpen(dash, new int[]{R.id.bt_updatestock, R.id.bt_purreq, R.id.bt_newproductlaunch, R.id.bt_custcomplaint,
                        R.id.bt_top10selitems, R.id.bt_viewscheme, R.id.bt_viewproducts},
                new Class<?>[]{ClosingStock.class, PurchaseForm.class, ShowNewItemLaunch.class, ViewSupport.class,
                        SellingItems.class, ViewScheme.class, ViewProducts.class});
        dash.onBackPressed();
        loginEndsOnLicence(dash);
    }

    @Test
    public void supportAndSellingItemsShowTheirTabs() {
        Activity support = App.start(ViewSupport.class);
        // Both support tabs hold four cards each.
        assertEquals(4, ((android.support.v7.widget.RecyclerView) tab(support, 0).findViewById(R.id.card_recycler_view)).getAdapter().getItemCount());
        assertEquals(4, ((android.support.v7.widget.RecyclerView) tab(support, 1).findViewById(R.id.card_recycler_view)).getAdapter().getItemCount());

        Activity selling = App.start(SellingItems.class);
        ListView top = tab(selling, 0).findViewById(R.id.selling_list);
        ListView favourites = tab(selling, 1).findViewById(R.id.myfav_list);
        // Both selling tabs load asynchronously, so their lists are awaited together.
        Device.waitFor(() -> top.getAdapter().getCount() == 4 && favourites.getAdapter().getCount() == 4);
        assertEquals(Arrays.asList("Item_1", "Item_2", "Item_3", "Item_4"), Device.column(top, R.id.item_names1));
        assertEquals(Arrays.asList("20", "40", "80", "100"), Device.column(favourites, R.id.uom_amtm));
        assertEquals(Arrays.asList("5", "10", "20", "30"), Device.column(favourites, R.id.qtym));

        ((Spinner) tab(selling, 0).findViewById(R.id.selling)).setSelection(2);
        ((Spinner) tab(selling, 1).findViewById(R.id.fav)).setSelection(2);
        Device.waitFor(() -> true);
        // After choosing index 2 in both tab spinners, the lists read the same as before.
        assertEquals(Arrays.asList("Item_1", "Item_2", "Item_3", "Item_4"), Device.column(top, R.id.item_names1));
        assertEquals(Arrays.asList("5", "10", "20", "30"), Device.column(favourites, R.id.qtym));
    }
}
