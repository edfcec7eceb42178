/*
 * Covers retailer-facing screens: the product list with rates and search, the distributor locator
 * driven by the device's location fix, schemes with a date picker, and new-launch cards whose
 * image is fetched over the network from the backend. Each test starts with a fresh backend and an
 * empty DmsGlobal.geolocObj. Tests that need a location call App.pickTenant or Device.launch
 * first, which give LocateDistributor its fix.
 */
package com.welratro.dms.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.dmsutils.DmsGlobal;
import com.welratro.dms.app.android.host.App;
import com.welratro.dms.app.android.host.Device;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RetailerScreensTest {

    private standin.dms.DmsStore backend;

    @Before
    public void backend() {
        backend = App.backend();
        // geolocObj is static and lives for the whole process, so emptying it stops a fix from an
        // earlier test carrying over.
        DmsGlobal.geolocObj = new JSONObject(); // no fix yet in this process
    }

    private static ListView loaded(Activity screen, int listId) {
        ListView list = screen.findViewById(listId);
        // Waits for the adapter, since these lists fill after the screen opens.
        Device.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void viewsProductsWithRatesAndSearchesThem() {
        App.pickTenant();
        Activity products = App.start(ViewProducts.class);
        ListView list = loaded(products, R.id.product_list);
        assertEquals(Arrays.asList("Tea 250g", "Coffee 200g", "Sugar 1kg"), Device.column(list, R.id.view_dist_name));
        // The rate column reuses the address view id and shows two decimals.
        assertEquals(Arrays.asList("120.00", "250.00", "45.00"), Device.column(list, R.id.view_dist_address));
        EditText search = products.findViewById(R.id.widget27);
        search.setText(" COF");
        // Search trims and ignores case, and the list is read at once with no wait.
        assertEquals(Collections.singletonList("Coffee 200g"), Device.column(list, R.id.view_dist_name));
        search.setText("quinoa");
        assertEquals(0, list.getAdapter().getCount());
        products.findViewById(R.id.clearText).performClick();
        // Clearing the search restores all three products.
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void locatesTheDistributorsWithin5KmOfTheDevicesFix() {
        App.pickTenant(); // the launcher got a fix in MG Road, near Brigade Road
        ListView list = loaded(App.start(LocateDistributor.class), R.id.dist_list);
        // Only distributors within 5 km of the fix are listed.
        assertEquals(Collections.singletonList("Demo Distributor"), Device.column(list, R.id.view_dist_name));

        Device.launch(13.0400, 77.5900); // Hebbal
        Activity locate = App.start(LocateDistributor.class);
        ListView near = loaded(locate, R.id.dist_list);
        assertEquals(Collections.singletonList("North Sub Distributor"), Device.column(near, R.id.view_dist_name));
        Device.row(near, 0).findViewById(R.id.view_dist_address).performClick();
        AlertDialog address = ShadowAlertDialog.getLatestAlertDialog();
        // Tapping a distributor's address opens a dialog with the full address.
        assertEquals("5 Hebbal Main Road,Bengaluru 560024,Karnataka,India",
                ((TextView) address.findViewById(R.id.view_dist_viewaddress)).getText().toString());
        ((EditText) locate.findViewById(R.id.widget27)).setText("south");
        // The search narrows the nearby list; "south" matches none of it.
        Device.waitFor(() -> near.getAdapter().getCount() == 0);

        DmsGlobal.geolocObj = new JSONObject();
        App.start(LocateDistributor.class);
        // With no fix, the screen toasts instead of listing. The expected text keeps its trailing
        // space.
        Device.waitFor(() -> "Please Check Location ".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void showsSchemes() {
        ListView schemes = App.start(ViewScheme.class).findViewById(R.id.vscheme_list);
        assertTrue(schemes.getAdapter().getCount() > 0);

        Activity scheme = App.start(View_Scheme.class);
        // The zone and entity spinners hold 2 and 4 entries.
        assertEquals(2, ((android.widget.Spinner) scheme.findViewById(R.id.sp_zone)).getCount());
        assertEquals(4, ((android.widget.Spinner) scheme.findViewById(R.id.sp_entity_name)).getCount());
        assertTrue(((ListView) scheme.findViewById(R.id.scheme_list)).getAdapter().getCount() > 0);
        EditText start = scheme.findViewById(R.id.ed_start_date);
        start.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 11 shows as 12 in the field's M/dd/yy text.
        picker.updateDate(2026, 11, 17);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // The field is filled only after the positive button, so the text is awaited.
        Device.waitFor(() -> start.getText().length() > 0);
        assertEquals("12/17/26", start.getText().toString());
    }

    @Test
    public void newLaunchesLoadTheirImageFromTheStandInThroughTheProxy() {
        // Picasso keeps images in memory for the process; this test wants the fetch itself.
        com.squareup.picasso.Picasso.with(org.robolectric.RuntimeEnvironment.getApplication())
                .invalidate("http://203.0.113.10:8080/dms-mobile-test/images/company_logo.jpg");
        Activity reports = App.start(ShowLaunchProspectCustomer.class);
        reports.findViewById(R.id.bt_newlaunch).performClick();
        Activity launches = App.open(shadowOf(reports).getNextStartedActivity());
        android.support.v7.widget.RecyclerView cards = launches.findViewById(R.id.card_recycler_view);
        // The new-launch screen lists four cards.
        assertEquals(4, cards.getAdapter().getItemCount());
        // The image request must reach the backend's call log, proving a real fetch rather than a
        // cached image.
        Device.waitFor(() -> backend.calls().contains("/dms-mobile-test/images/company_logo.jpg"));
        Device.waitFor(() -> cards.getChildCount() > 0
                && ((android.widget.ImageView) cards.getChildAt(0).findViewById(R.id.img_item)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        assertEquals("Donut", ((TextView) cards.getChildAt(0).findViewById(R.id.issue_reason)).getText().toString());
    }
}
