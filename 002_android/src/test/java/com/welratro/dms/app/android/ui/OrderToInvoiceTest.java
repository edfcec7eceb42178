/*
 * Runs one sales order through partial invoicing from end to end. A distributor orders two items,
 * the order list's "Create Invoice" opens the billing screen, and a first invoice changes a rate
 * and a quantity and adds an item. A second invoice then bills what remains. OrderScreen drives
 * every tap, while shown and sent read the billed lines off the screen and off the backend's
 * stored invoices as sorted maps, so the two can be compared. Order matters: every createInvoice
 * call reuses the same order-list activity, and sent indexes the backend's invoices in submission
 * order.
 */
package com.welratro.dms.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.host.App;
import com.welratro.dms.app.android.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import standin.dms.DmsStore;

@RunWith(RobolectricTestRunner.class)
public class OrderToInvoiceTest {

    @Test
    public void invoicesPartOfAnOrderWithAnAddedItemThenTheRest() {
        DmsStore backend = App.backend();
        Activity dash = App.loginToDashboard("dist@demo.com", "dist123");
        // Tea's 10 discount is why it bills 1080.00 below: 10 at the listed 120.00 rate is 1200,
        // less 10 percent.
        OrderScreen order = OrderScreen.open(dash, R.id.btn_create_order).customer("Retailer", "Mega Mart")
                .add("Coffee 200g", "5", "", "").add("Tea 250g", "10", "10", "");
        // The toast is awaited so the order is stored before the next started activity is read;
        // its text is not checked here.
        OrderScreen.toastAfter(order.view(R.id.submit));
        // Submitting starts the order list. It is kept as list because each later createInvoice
        // goes through it.
        OrderScreen list = new OrderScreen(App.open(shadowOf(order.screen).getNextStartedActivity()));
        Intent create = createInvoice(list);

        OrderScreen invoice = new OrderScreen(App.open(create));
        // The relabelled quantity column shows the screen opened in its invoice mode, not as a
        // plain order.
        assertEquals("Billing Qty", ((TextView) invoice.view(R.id.qtylablename)).getText().toString());
        assertEquals("{Coffee 200g jar=5 1250.00, Tea 250g box=10 1080.00}", shown(invoice).toString());
        assertEquals("2524.40", invoice.total()); // 1250 + 1080 with 9% + 9% exclusive taxes

        Locale phone = Locale.getDefault();
        // A comma-decimal default checks that the billing dialog still takes "0", "250" and "3".
        // The finally block puts the device locale back, so a failed assertion cannot leak it into
        // later tests.
        Locale.setDefault(Locale.GERMANY); // a phone whose decimal mark is a comma
        try {
            Dialog billing = update(invoice, "Coffee 200g jar");
            assertEquals("5", ((EditText) billing.findViewById(R.id.ed_qty)).getText().toString());
            EditText rate = billing.findViewById(R.id.ed_rate);
            rate.setText("0");
            billing.findViewById(R.id.add_value).performClick();
            // A zero rate is refused with a field error and the dialog stays open, so the same
            // dialog is edited again below.
            assertEquals("Rate Should not be 0", rate.getError().toString());
            rate.setText("250");
            ((EditText) billing.findViewById(R.id.ed_qty)).setText("3");
            // With rate 250 and quantity 3, Coffee bills 750.00 in the map below.
            billing.findViewById(R.id.add_value).performClick();
        } finally {
            Locale.setDefault(phone);
        }

        // Sugar is added to the invoice only, at 2, then raised to 5 in its billing dialog: 5 ×
        // 45.00 = 225.00.
        invoice.add("Sugar 1kg", "2", "", "");
        Dialog billing = update(invoice, "Sugar 1kg pack");
        ((EditText) billing.findViewById(R.id.ed_qty)).setText("5");
        billing.findViewById(R.id.add_value).performClick();
        Map<String, String> first = shown(invoice);
        assertEquals("{Coffee 200g jar=3 750.00, Sugar 1kg pack=5 225.00, Tea 250g box=10 1080.00}", first.toString());
        assertEquals("Invoice created successfully.", OrderScreen.toastAfter(invoice.view(R.id.submit)));
        assertEquals(first, sent(backend, 0));
        JsonObject stored = backend.data().getAsJsonArray("orders").get(0).getAsJsonObject();
        // The order stays open after this invoice because Coffee had 5 ordered but only 3 billed.
        assertEquals("openOrPending", stored.get("status").getAsString());

        OrderScreen emptied = new OrderScreen(App.open(createInvoice(list)));
        // The action at index 1 takes out the top line, so pressing position 0 twice empties the
        // screen. Submitting then refuses with a toast and stores no invoice.
        shadowOf(emptied.longPress(0)).clickOnItem(1);
        shadowOf(emptied.longPress(0)).clickOnItem(1);
        assertEquals("No Items is selected.", OrderScreen.toastAfter(emptied.view(R.id.submit)));

        OrderScreen rest = new OrderScreen(App.open(createInvoice(list)));
        Map<String, String> second = shown(rest);
        // What remains: Coffee 5 − 3 = 2, and 2 × 250 = 500.00. Tea was fully billed, so it is 0.
        // Sugar is absent because it never belonged to the order.
        assertEquals("{Coffee 200g jar=2 500.00, Tea 250g box=0 0.00}", second.toString());
        assertEquals("Invoice created successfully.", OrderScreen.toastAfter(rest.view(R.id.submit)));
        // The index is 1 because the emptied attempt stored nothing.
        assertEquals(second, sent(backend, 1));

        // Reuses the billing intent, retargeted at Create_Order with extras that make it a
        // retailer sales-order screen, to reach its options menu.
        OrderScreen views = new OrderScreen(App.open(create.setClass(list.screen, Create_Order.class)
                .putExtra("callingIntent", "SalesOrder").putExtra("selEntityCusomerTypeJson", "{\"BottomMost\":\"Retailer\"}")));
        views.view(2, "Mega Mart");
        OrderScreen.pickAction("IN", 0);
        // Three lines match the first invoice's Coffee, Sugar and Tea. pick taps the lowest row
        // that starts with "IN".
        assertEquals(3, ((android.widget.ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.order_line_items_list)).getAdapter().getCount());
    }

    /** View Order, the customer's open order, "Create Invoice": the intent of the billing screen. */
    private static Intent createInvoice(OrderScreen list) {
        // Menu item 0, the customer, then the first "SO" row's first action. The started intent is
        // returned unopened so callers can open it or retarget it.
        list.view(0, "Mega Mart");
        OrderScreen.pickAction("SO", 0);
        return shadowOf(list.screen).getNextStartedActivity();
    }

    /** Long-press on the line of that item, then Update: the billing dialog. */
    private static Dialog update(OrderScreen invoice, String item) {
        // The row is found by its exact item_name text, so the label must include the unit as
        // shown, e.g. "Coffee 200g jar".
        shadowOf(invoice.longPress(Device.column(invoice.lines(), R.id.item_name).indexOf(item))).clickOnItem(0);
        return OrderScreen.shown();
    }

    /** Item → billing quantity and amount, as the billing screen shows them. */
    private static Map<String, String> shown(OrderScreen invoice) {
        // A TreeMap sorts by item name, so the comparison ignores row order and toString stays
        // stable.
        Map<String, String> out = new TreeMap<>();
        for (int i = 0; i < invoice.lines().getAdapter().getCount(); i++) {
            View row = Device.row(invoice.lines(), i);
            out.put(text(row, R.id.item_name), text(row, R.id.order_qty) + " " + text(row, R.id.amount));
        }
        return out;
    }

    /** Item → billed quantity and amount of a stored invoice's lines. */
    private static Map<String, String> sent(DmsStore backend, int invoice) {
        Map<String, String> out = new TreeMap<>();
        // String.format uses the default locale. This runs only after the German default has been
        // restored, so amounts keep a dot and match the screen's.
        for (JsonElement line : backend.data().getAsJsonArray("invoices").get(invoice).getAsJsonObject().getAsJsonArray("lineItem")) {
            JsonObject item = line.getAsJsonObject();
            out.put(item.get("itemdescription").getAsString(), item.get("billedqtypkgunits").getAsString()
                    + " " + String.format("%.2f", item.get("billqtyamount").getAsDouble()));
        }
        return out;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
