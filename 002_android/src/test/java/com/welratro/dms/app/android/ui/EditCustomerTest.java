/*
 * Opens Edit_Update_Customer for Sri Stores by way of the Retailer list and checks its View_Info
 * and View_Address tabs, each a support fragment found by its class. The tabs start read-only;
 * their edit button unlocks the fields, update sends the change and shows a toast, and cancel
 * restores the shown values. A later call to customerScreen opens the screen afresh, so what it
 * shows is the saved data.
 */
package com.welratro.dms.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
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

import standin.dms.DmsStore;

@RunWith(RobolectricTestRunner.class)
public class EditCustomerTest {

    /**
     * Kept from the setup; the tests here read saved data only by reopening the screen.
     */
    private DmsStore backend;

    @Before
    public void backend() {
        backend = App.backend();
    }

    /** Edit_Update_Customer for Sri Stores, reached from the Retailer list. */
    private static Activity customerScreen() {
        Activity retailers = CustomerBrowseTest.openType(CustomerBrowseTest.myUniverse(), "Retailer");
        ListView list = retailers.findViewById(R.id.list_reg_cust);
        // Tapping the customer's name opens its MyUniverse.
        Device.row(list, Device.column(list, R.id.viewCust_customer_name).indexOf("Sri Stores"))
                .findViewById(R.id.viewCust_customer_name).performClick();
        Activity universe = App.open(shadowOf(retailers).getNextStartedActivity());
        // That MyUniverse starts the edit screen by itself, so nextStarted waits for it.
        return App.open(Device.nextStarted(universe));
    }

    /**
     * Returns the view of the first fragment of the given class and fails the test if the screen
     * holds none.
     */
    private static View tab(Activity screen, Class<? extends Fragment> type) {
        for (Fragment f : ((AppCompatActivity) screen).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void editsTheGroupAndALaterFetchShowsIt() {
        Activity screen = customerScreen();
        View info = tab(screen, View_Info.class);
        assertEquals("Sri Stores", ((EditText) info.findViewById(R.id.txt_customer_name)).getText().toString());
        Spinner group = info.findViewById(R.id.sp_group_name);
        // The group shows its saved value, and the spinner stays locked until edit is tapped.
        assertEquals("Retail A", group.getSelectedItem());
        assertFalse(group.isEnabled());

        info.findViewById(R.id.btn_edit_info).performClick();
        // Position 1 is "Retail B", which the reopened screen shows below.
        group.setSelection(1);
        // OrderScreen.toastAfter taps update and gives the toast compared here; after the update,
        // the edit button is back.
        assertEquals("Customer Updated Successfully", OrderScreen.toastAfter(info.findViewById(R.id.btn_update_info)));
        assertEquals(View.VISIBLE, info.findViewById(R.id.btn_edit_info).getVisibility());

        View again = tab(customerScreen(), View_Info.class);
        assertEquals("Retail B", ((Spinner) again.findViewById(R.id.sp_group_name)).getSelectedItem());
    }

    @Test
    public void checksTheAddressInOrderThenUpdatesIt() {
        Activity screen = customerScreen();
        View address = tab(screen, View_Address.class);
        EditText address1 = address.findViewById(R.id.ed_address1);
        EditText contact = address.findViewById(R.id.ed_contact_no);
        EditText email = address.findViewById(R.id.ed_email_id);
        assertEquals("9876543210", contact.getText().toString());

        address.findViewById(R.id.btn_edit_address).performClick();
        // Each step gives Address1, contact, email, which field should carry the error, and the
        // error text, in the order the code checks them.
        String[][] steps = {
                {"", "", "", "address", "Please enter the address"},
                {"5 Temple Road", "", "", "contact", "Please enter the Mobile Number"},
                {"5 Temple Road", "98765", "", "contact", "Please enter the Valid Mobile Number"},
                {"5 Temple Road", "9876512345", "", "email", "Please enter the Email ID"},
                {"5 Temple Road", "9876512345", "sri-at-stores", "email", "Please enter Valid Email ID"},
        };
        for (String[] step : steps) {
            address1.setText(step[0]);
            contact.setText(step[1]);
            email.setText(step[2]);
            // The errors are cleared each round, so an error left by the previous step can't pass
            // the check.
            address1.setError(null);
            contact.setError(null);
            email.setError(null);
            address.findViewById(R.id.btn_update_address).performClick();
            EditText field = step[3].equals("address") ? address1 : step[3].equals("contact") ? contact : email;
            assertEquals(step[4], field.getError().toString());
        }
        // The last step's values plus a well-formed email pass every check.
        email.setText("sri@stores.in");
        assertEquals("Address Updated Successfully", OrderScreen.toastAfter(address.findViewById(R.id.btn_update_address)));

        // The reopened screen shows the new address and number, so the update reached the store.
        View again = tab(customerScreen(), View_Address.class);
        assertEquals("5 Temple Road", ((EditText) again.findViewById(R.id.ed_address1)).getText().toString());
        assertEquals("9876512345", ((EditText) again.findViewById(R.id.ed_contact_no)).getText().toString());
    }

    @Test
    public void cancelDropsTheEdits() {
        Activity screen = customerScreen();
        View address = tab(screen, View_Address.class);
        Spinner city = address.findViewById(R.id.sp_city);
        // The city spinner is filled after the tab opens, so the test waits for the saved city
        // first.
        Device.waitFor(() -> "Mysuru".equals(city.getSelectedItem()));
        address.findViewById(R.id.btn_edit_address).performClick();
        city.setSelection(0);
        // DeviceSpinner reports a new selection only after layout, so even a local change needs a
        // wait.
        Device.waitFor(() -> "Bengaluru".equals(city.getSelectedItem()));
        address.findViewById(R.id.btn_cancel).performClick();
        // Cancel puts back the saved city and locks the spinner again.
        Device.waitFor(() -> "Mysuru".equals(city.getSelectedItem()));
        assertFalse(city.isEnabled());

        View info = tab(screen, View_Info.class);
        info.findViewById(R.id.btn_edit_info).performClick();
        Spinner reorder = info.findViewById(R.id.sp_reorder_type);
        reorder.setSelection(1);
        info.findViewById(R.id.btn_cancel).performClick();
        // The reorder spinner is restored at once, without a wait.
        assertEquals("Stock-Norm", reorder.getSelectedItem());
        assertFalse(reorder.isEnabled());
    }
}
