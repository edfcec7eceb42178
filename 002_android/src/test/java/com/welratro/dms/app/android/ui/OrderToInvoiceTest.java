package com.welratro.dms.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.host.App;
import com.welratro.dms.app.android.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import standin.dms.DmsStore;

@RunWith(RobolectricTestRunner.class)
public class OrderToInvoiceTest {

    @Test
    public void invoicesPartOfAnOrderWithAnAddedItem() {
        DmsStore backend = App.backend();
        Activity dash = App.loginToDashboard("dist@demo.com", "dist123");
        OrderScreen order = OrderScreen.open(dash, R.id.btn_create_order).customer("Retailer", "Mega Mart").add("Coffee 200g", "5", "", "");
        OrderScreen.toastAfter(order.view(R.id.submit));
        OrderScreen list = new OrderScreen(App.open(shadowOf(order.screen).getNextStartedActivity()));
        list.view(0, "Mega Mart");
        OrderScreen.pick("SO");
        Device.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent create = shadowOf(list.screen).getNextStartedActivity();

        OrderScreen invoice = new OrderScreen(App.open(create));
        assertEquals("Billing Qty", ((TextView) invoice.view(R.id.qtylablename)).getText().toString());
        assertEquals(Arrays.asList("Coffee 200g jar"), Device.column(invoice.lines(), R.id.item_name));
        assertEquals("1250.00", invoice.total());

        shadowOf(invoice.longPress(0)).clickOnItem(0);
        Dialog billing = OrderScreen.shown();
        assertEquals("5", ((EditText) billing.findViewById(R.id.ed_qty)).getText().toString());
        EditText rate = billing.findViewById(R.id.ed_rate);
        rate.setText("0");
        billing.findViewById(R.id.add_value).performClick();
        assertEquals("Rate Should not be 0", rate.getError().toString());
        rate.setText("250");
        ((EditText) billing.findViewById(R.id.ed_qty)).setText("3");
        billing.findViewById(R.id.add_value).performClick();
        assertEquals("750.00", invoice.total());

        invoice.add("Sugar 1kg", "2", "", "");
        assertEquals("844.50", invoice.total()); // 750 + 2 x 45 with 2.5% + 2.5% exclusive taxes
        assertEquals("Invoice created successfully.", OrderScreen.toastAfter(invoice.view(R.id.submit)));

        JsonObject stored = backend.data().getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals("3", stored.getAsJsonArray("lineItem").get(0).getAsJsonObject().get("billedqtypkgunits").getAsString());
        assertEquals("openOrPending", stored.get("status").getAsString());

        OrderScreen views = new OrderScreen(App.open(create.setClass(list.screen, Create_Order.class)
                .putExtra("callingIntent", "SalesOrder").putExtra("selEntityCusomerTypeJson", "{\"BottomMost\":\"Retailer\"}")));
        views.view(2, "Mega Mart");
        OrderScreen.pick("IN");
        Device.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(2, ((android.widget.ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.order_line_items_list)).getAdapter().getCount());
    }
}
