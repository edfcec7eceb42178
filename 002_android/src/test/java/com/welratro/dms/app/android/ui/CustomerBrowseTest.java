/*
 * Walks the logged-in distributor's customer tree: from the dashboard to MyUniverse's list of
 * customer types, to a type's customer list, and down to the universe of a sub distributor.
 * myUniverse and openType are also used by CreateCustomerTest and EditCustomerTest to reach their
 * screens the same way. The tests check type names and counts, the stock button of own and remote
 * customers, and the list's search and clear.
 */
package com.welratro.dms.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.host.App;
import com.welratro.dms.app.android.host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomerBrowseTest {

    /**
     * Runs before each test, so each one logs in against the store App.backend sets up.
     */
    @Before
    public void backend() {
        App.backend();
    }

    /** MyUniverse of the user's own org, opened from the dashboard. */
    static Activity myUniverse() {
        // The dashboard's create-customer button is the way in to MyUniverse.
        Activity dash = App.loginToDashboard("dist@demo.com", "dist123");
        dash.findViewById(R.id.btn_createcustomer).performClick();
        Activity universe = App.open(shadowOf(dash).getNextStartedActivity());
        ListView types = universe.findViewById(R.id.hierarchy_list);
        // The customer types arrive after the screen opens, so callers get the screen only once
        // its list has an adapter.
        Device.waitFor(() -> types.getAdapter() != null);
        return universe;
    }

    /** Taps the customer-type row of that name and opens the screen it starts. */
    static Activity openType(Activity universe, String typeName) {
        ListView types = universe.findViewById(R.id.hierarchy_list);
        // The row is found by its label, so callers don't depend on the order of the types.
        int row = Device.column(types, R.id.entity_names).indexOf(typeName);
        // Tapping the name, not the add button, opens the type's customer list.
        Device.row(types, row).findViewById(R.id.entity_names).performClick();
        return App.open(shadowOf(universe).getNextStartedActivity());
    }

    /**
     * Sorts in place and returns the same list; Device.column builds a new list, so only that copy
     * is reordered.
     */
    private static List<String> sorted(List<String> names) {
        Collections.sort(names);
        return names;
    }

    @Test
    public void browsesTheTreeFromTheOwnOrgDownToACustomerOfASubDistributor() {
        Activity universe = myUniverse();
        ListView types = universe.findViewById(R.id.hierarchy_list);
        // The type order isn't fixed, so the names are compared sorted; the counts are both 2, so
        // their order doesn't matter.
        assertEquals(Arrays.asList("Retailer", "Sub Distributor"), sorted(Device.column(types, R.id.entity_names)));
        assertEquals(Arrays.asList("2", "2"), Device.column(types, R.id.entity_numbercounts));

        Activity subs = openType(universe, "Sub Distributor");
        ListView list = subs.findViewById(R.id.list_reg_cust);
        assertEquals(Arrays.asList("North Sub Distributor", "South Sub Distributor"), Device.column(list, R.id.viewCust_customer_name));
        // The first row's stock button starts ClosingStock for that customer, S1.
        Device.row(list, 0).findViewById(R.id.btn_update_stock).performClick();
        Intent stock = shadowOf(subs).getNextStartedActivity();
        assertEquals(ClosingStock.class.getName(), stock.getComponent().getClassName());
        assertEquals("S1", stock.getStringExtra("customerId"));

        // Tapping a sub distributor's name opens its own MyUniverse, one level down.
        Device.row(list, 0).findViewById(R.id.viewCust_customer_name).performClick();
        Activity north = App.open(shadowOf(subs).getNextStartedActivity());
        ListView northTypes = north.findViewById(R.id.hierarchy_list);
        Device.waitFor(() -> northTypes.getAdapter() != null);
        Activity northRetailers = openType(north, "Retailer");
        ListView remote = northRetailers.findViewById(R.id.list_reg_cust);
        // The sub distributor's retailers need a wait before they can be read, unlike the own
        // org's list, which is read at once below.
        Device.waitFor(() -> remote.getAdapter() != null);
        assertEquals(Collections.singletonList("Hebbal Kirana"), Device.column(remote, R.id.viewCust_customer_name));
        // A customer under another org shows its stock button disabled.
        assertFalse(Device.row(remote, 0).findViewById(R.id.btn_update_stock).isEnabled());
    }

    @Test
    public void searchesCustomersByNameOrNumberAndClears() {
        // Search matches names regardless of case and spaces, matches phone numbers by part, and
        // clear brings back the full list.
        Activity retailers = openType(myUniverse(), "Retailer");
        ListView list = retailers.findViewById(R.id.list_reg_cust);
        EditText search = retailers.findViewById(R.id.widget27);
        assertEquals(Arrays.asList("Mega Mart", "Sri Stores"), Device.column(list, R.id.viewCust_customer_name));

        search.setText(" SRI ");
        // " SRI " still finds Sri Stores, so the query is trimmed and matched regardless of case.
        assertEquals(Collections.singletonList("Sri Stores"), Device.column(list, R.id.viewCust_customer_name));
        search.setText("98765000");
        // Part of a number is enough to find the customer that has it.
        assertEquals(Collections.singletonList("Mega Mart"), Device.column(list, R.id.viewCust_customer_name));
        search.setText("nobody");
        // When nothing matches, the list's empty-text view is shown.
        assertEquals(android.view.View.VISIBLE, retailers.findViewById(R.id.dmslisttext).getVisibility());

        retailers.findViewById(R.id.clearText).performClick();
        assertEquals(android.view.View.GONE, retailers.findViewById(R.id.dmslisttext).getVisibility());
        // Clearing hides the empty text and restores both retailers.
        assertEquals(2, list.getAdapter().getCount());
    }
}
