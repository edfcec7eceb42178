/*
 * Exercises the prospect-customer screens reached through the dashboard's reports. Prospects are
 * listed and filtered, one is converted into a customer, and a new prospect outlet is registered
 * through its validation steps. Each test resets the backend first. prospects() logs in and walks
 * dashboard → reports → prospect list on every call, so a test can reopen the list to see what the
 * backend now holds.
 */
package com.welratro.dms.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.host.App;
import com.welratro.dms.app.android.host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ProspectTest {

    @Before
    public void backend() {
        // A fresh backend per test gives each test the single seeded prospect.
        App.backend();
    }

    /** DashBoard reports, then the prospect list with its prospects loaded. */
    private static Activity prospects() {
        Activity dash = App.loginToDashboard("dist@demo.com", "dist123");
        dash.findViewById(R.id.view_reports).performClick();
        Activity reports = App.open(shadowOf(dash).getNextStartedActivity());
        reports.findViewById(R.id.bt_prospectcustomer).performClick();
        Activity list = App.open(shadowOf(reports).getNextStartedActivity());
        ListView rows = list.findViewById(R.id.prospectcustomer_list);
        // The list fills after the activity opens, so callers get it only once an adapter is set.
        Device.waitFor(() -> rows.getAdapter() != null);
        return list;
    }

    @Test
    public void listsAndSearchesProspectsAndConvertsOneIntoACustomer() {
        Activity list = prospects();
        ListView rows = list.findViewById(R.id.prospectcustomer_list);
        assertEquals(Collections.singletonList("New Mart"), Device.column(rows, R.id.viewprospect_customer_name));
        EditText search = list.findViewById(R.id.widget27);
        search.setText("xyz");
        Device.waitFor(() -> rows.getAdapter().getCount() == 0);
        // The filter trims the text and ignores case: " MART" matches "New Mart", while "xyz"
        // empties the list.
        search.setText(" MART");
        Device.waitFor(() -> rows.getAdapter().getCount() == 1);

        // Tapping a prospect's name opens its details dialog.
        Device.row(rows, 0).findViewById(R.id.viewprospect_customer_name).performClick();
        AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("9876501234", ((TextView) details.findViewById(R.id.txt_mobnum)).getText().toString());
        assertEquals("21 Church Street,Bengaluru 560001,Karnataka,India", ((TextView) details.findViewById(R.id.txt_address)).getText().toString());
        details.findViewById(R.id.btn_add).performClick();
        // The dialog's add button hands the prospect to the customer form, flagged as a prospect
        // conversion.
        Intent create = shadowOf(list).getNextStartedActivity();
        assertEquals("ProspectCustomer", create.getStringExtra("Customerflag"));

        Activity form = App.open(create);
        // The GST spinner's adapter is awaited as a sign the form has loaded and prefilled the
        // name.
        Device.waitFor(() -> ((android.widget.Spinner) form.findViewById(R.id.gstcode)).getAdapter() != null);
        assertEquals("New Mart", ((EditText) form.findViewById(R.id.ed_customer_name)).getText().toString());
        ((EditText) form.findViewById(R.id.ed_address1)).setText("21 Church Street");
        form.findViewById(R.id.btn_Create_Customer).performClick();
        Device.waitFor(() -> "Customer Created Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // After creating the customer, the form starts its next screen tagged with the same
        // prospect flag.
        assertEquals("ProspectCustomer", shadowOf(form).getNextStartedActivity().getStringExtra("actname"));

        ListView after = prospects().findViewById(R.id.prospectcustomer_list);
        // A converted prospect no longer appears in the list.
        assertEquals(0, after.getAdapter().getCount());
    }

    @Test
    public void registersAProspectOutletAfterItsChecks() {
        Activity list = prospects();
        list.findViewById(R.id.btn_addcustomer).performClick();
        Activity outlet = App.open(shadowOf(list).getNextStartedActivity());
        EditText name = outlet.findViewById(R.id.ed_outletname);
        EditText email = outlet.findViewById(R.id.ed_actemailid);
        EditText mobile = outlet.findViewById(R.id.ed_actmobilenum);
        // Each row holds name, email and mobile, the field expected to carry the error, and its
        // message. Each row repairs the previous row's failure, so the checks are hit in that
        // order.
        String[][] steps = {
                {"", "", "", "name", "Please Enter OutletName"},
                {"Fresh Mart", "", "", "email", "Please Enter Email Id"},
                {"Fresh Mart", "fresh", "", "email", "Please Provide Valid Email Id"},
                {"Fresh Mart", "fresh@mart.in", "", "mobile", "Please Enter Phone number"},
                {"Fresh Mart", "fresh@mart.in", "98765", "mobile", "Please Enter Valid Phone number"},
        };
        for (String[] step : steps) {
            name.setText(step[0]);
            email.setText(step[1]);
            mobile.setText(step[2]);
            EditText field = step[3].equals("name") ? name : step[3].equals("email") ? email : mobile;
            // Clearing the error first means the assertion sees this click's error, not one left
            // from the previous step.
            field.setError(null);
            outlet.findViewById(R.id.btn_actsubmit).performClick();
            assertEquals(step[4], field.getError().toString());
        }
        // Ten digits pass, where the five-digit "98765" failed.
        mobile.setText("9876598765");
        android.widget.Spinner type = outlet.findViewById(R.id.sp_Cust_type);
        for (int i = 0; i < type.getCount(); i++) {
            if ("Retailer".equals(type.getItemAtPosition(i))) {
                type.setSelection(i);
            }
        }
        // Selection is by text, then awaited until the spinner shows it, as in OrderScreen.choose.
        Device.waitFor(() -> type.getSelectedView() != null && "Retailer".equals(((TextView) type.getSelectedView()).getText().toString()));
        outlet.findViewById(R.id.btn_actsubmit).performClick();
        Intent next = Device.nextStarted(outlet);
        assertEquals(ShowProspectCustomers.class.getName(), next.getComponent().getClassName());
        // A valid outlet starts the prospect list without finishing the outlet screen.
        assertFalse(outlet.isFinishing());

        ListView rows = prospects().findViewById(R.id.prospectcustomer_list);
        // The new outlet follows the seeded prospect, with the chosen type.
        assertEquals(Arrays.asList("New Mart", "Fresh Mart"), Device.column(rows, R.id.viewprospect_customer_name));
        assertEquals("Retailer", Device.column(rows, R.id.viewprospect_customer_type).get(1));
    }
}
