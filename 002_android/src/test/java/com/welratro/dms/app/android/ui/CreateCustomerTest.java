/*
 * Drives the customer create form of MyUniverse under Robolectric against the back-end store that
 * App.backend hands each test. Every test reaches the form through CustomerBrowseTest.myUniverse
 * and the Retailer row's add button, fills the text fields, taps create and reads the outcome from
 * the latest toast. The store's data and MyUniverse's type counts then show what was saved. The
 * form's checks are taken in the order the code runs them, and a refusal never starts another
 * screen.
 */
package com.welratro.dms.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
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

import standin.dms.DmsStore;

@RunWith(RobolectricTestRunner.class)
public class CreateCustomerTest {

    /**
     * Kept from the setup so that tests can read the saved orgs and the calls the app made.
     */
    private DmsStore backend;

    /**
     * Runs before each test, so each test works on the store App.backend returns at that moment.
     */
    @Before
    public void backend() {
        backend = App.backend();
    }

    /** The create form for a new Retailer of the user's own org, as it opens. */
    private static Activity openForm(Activity universe) {
        // The Retailer row is found by its label rather than a fixed position, so the order in
        // which the types arrive doesn't matter.
        ListView types = universe.findViewById(R.id.hierarchy_list);
        int row = Device.column(types, R.id.entity_names).indexOf("Retailer");
        // The add button inside the row opens the create form; tapping the row's name instead
        // opens the customer list, as CustomerBrowseTest.openType does.
        Device.row(types, row).findViewById(R.id.add_new_cust).performClick();
        return App.open(shadowOf(universe).getNextStartedActivity());
    }

    /** The create form, with its zones loaded. */
    private static Activity createForm(Activity universe) {
        Activity form = openForm(universe);
        Spinner zones = form.findViewById(R.id.sp_zone_name);
        // Zones and GST codes reach their spinners only after the form opens, so the test waits
        // until both adapters are set; Device.waitFor fails after ten seconds.
        Device.waitFor(() -> zones.getAdapter() != null && ((Spinner) form.findViewById(R.id.gstcode)).getAdapter() != null);
        return form;
    }

    /**
     * An empty string leaves its field blank, which the validation tests use to trigger each
     * check.
     */
    private static void fill(Activity form, String name, String address1, String contact, String email) {
        ((EditText) form.findViewById(R.id.ed_customer_name)).setText(name);
        ((EditText) form.findViewById(R.id.ed_address1)).setText(address1);
        ((EditText) form.findViewById(R.id.ed_contact)).setText(contact);
        ((EditText) form.findViewById(R.id.ed_emailid)).setText(email);
    }

    private static String submit(Activity form) {
        // Clearing the toasts first means the wait below can't end on a message left over from an
        // earlier submit.
        ShadowToast.reset();
        form.findViewById(R.id.btn_Create_Customer).performClick();
        // "Loading Data....." appears while the request runs, so the wait skips it and ends on the
        // first other toast, the verdict.
        Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && !"Loading Data.....".equals(ShadowToast.getTextOfLatestToast()));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void createsACustomerThatIsThenListedUnderItsParent() {
        // Creates a Retailer and then reopens MyUniverse from the intent the form starts, checking
        // the new count and the stored record.
        Activity universe = CustomerBrowseTest.myUniverse();
        Activity form = createForm(universe);
        // The name is padded with spaces; the record checked below holds it trimmed.
        fill(form, "  Corner Shop ", "4 Gandhi Bazaar", "9845098450", "corner@shop.in");
        assertEquals("Customer Created Successfully", submit(form));
        Intent back = shadowOf(form).getNextStartedActivity();
        assertEquals(MyUniverse.class.getName(), back.getComponent().getClassName());
        assertEquals("Customer", back.getStringExtra("actname"));

        Activity again = App.open(back);
        ListView types = again.findViewById(R.id.hierarchy_list);
        Device.waitFor(() -> types.getAdapter() != null);
        int row = Device.column(types, R.id.entity_names).indexOf("Retailer");
        // The Retailer count goes from 2, as CustomerBrowseTest sees it, to 3 with the new
        // customer.
        assertEquals("3", Device.column(types, R.id.entity_numbercounts).get(row));
        assertTrue(backend.data().toString().contains("\"name\":\"Corner Shop\",\"type\":\"BottomMost\",\"parentorgid\":\"ORG1\",\"zoneid\":\"Z1\""));
    }

    @Test
    public void checksTheFormInTheCodesOrder() {
        // Walks the form's refusals one by one, then shows that blank address fields are accepted
        // and stored as no address.
        Activity form = createForm(CustomerBrowseTest.myUniverse());
        CheckBox stock = form.findViewById(R.id.stock_flag);
        stock.performClick();
        // With the stock flag ticked, the default login id is checked before anything else, even
        // the empty name.
        assertEquals("Please provide default login id .", submit(form));
        ((EditText) form.findViewById(R.id.ed_default_login_id)).setText("owner at shop");
        // A login id that isn't an email address is refused next.
        assertEquals("Please provide the valid login email id.", submit(form));
        // A second click unticks the flag, so the login checks no longer apply and the name check
        // comes first.
        stock.performClick();
        assertEquals("Please Enter Customer Name.", submit(form));
        fill(form, "Corner Shop", "", "98450", "corner");
        // Unlike the earlier checks, which stop at the first failure, the address checks are
        // gathered into one numbered toast and also mark Address1 with an error.
        assertEquals("error in customer Address data - 1. Address1 is empty. 2. Contact No is not Valid. "
                + "3. Please provide the valid email id. ", submit(form));
        assertEquals("Please Enter Address1", ((EditText) form.findViewById(R.id.ed_address1)).getError().toString());
        assertNull(shadowOf(form).getNextStartedActivity());

        fill(form, "Corner Shop", "", "", ""); // an address left blank is left out
        assertEquals("Customer Created Successfully", submit(form));
        // The new org is the last entry in the store's orgs array.
        com.google.gson.JsonArray orgs = backend.data().getAsJsonArray("orgs");
        assertEquals("Corner Shop", orgs.get(orgs.size() - 1).getAsJsonObject().get("name").getAsString());
        assertEquals(0, orgs.get(orgs.size() - 1).getAsJsonObject().getAsJsonArray("addresses").size());
    }

    @Test
    public void aFormWhoseZonesNeverArriveIsStillChecked() {
        // Even when the zones are never loaded, submitting still runs the form's own checks
        // instead of failing silently.
        Activity universe = CustomerBrowseTest.myUniverse();
        backend.load(); // the session ends, so the zone fetch is refused
        Activity form = openForm(universe);
        // Waits for the refusal of the zone fetch to show before submitting, so the order of the
        // toasts is fixed.
        Device.waitFor(() -> "Invalid session, please login again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Please Enter Customer Name.", submit(form));
    }

    @Test
    public void takenNameAndTakenLoginIdAreRefused() {
        Activity form = createForm(CustomerBrowseTest.myUniverse());
        fill(form, "sri stores", "4 Gandhi Bazaar", "9845098450", "corner@shop.in");
        assertEquals("Customer name already exists", submit(form));

        ((EditText) form.findViewById(R.id.ed_customer_name)).setText("Corner Shop");
        ((CheckBox) form.findViewById(R.id.stock_flag)).performClick();
        ((EditText) form.findViewById(R.id.ed_default_login_id)).setText("sub@demo.com");
        // With a new name, the taken login id is caught instead, and neither refusal starts a
        // screen.
        assertEquals("Login id already exists", submit(form));
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
