/*
 * Drives the closing-stock and purchase-requisition screens and checks both the rows they show and
 * what the store received. Stock is updated once for the logged-in distributor from the dashboard
 * and once for a sub-distributor picked from the customer list, and the purchase test logs in as
 * the sub-distributor. Stored records are read with get(0), so each test relies on the store's
 * lists being empty when it starts. Each accepted submit opens a fresh screen, whose intent is
 * followed to check what the last-entry button reloads.
 */
package com.welratro.dms.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.host.App;
import com.welratro.dms.app.android.host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.dms.DmsStore;

@RunWith(RobolectricTestRunner.class)
public class StockAndPurchaseTest {

    /**
     * Handle on the store's data, taken again before each test.
     */
    private DmsStore backend;

    @Before
    public void backend() {
        backend = App.backend();
    }

    /** Fills the first row of the closing-stock add dialog: old qty, old rate, new qty, new rate. */
    private static View fillStock(Dialog dialog, String oldQty, String oldRate, String newQty, String newRate) {
        // Only row 0 is filled, so a dialog opened for one item is expected to list it first.
        View row = Device.row(dialog.findViewById(R.id.closing_stock_list2), 0);
        ((EditText) row.findViewById(R.id.clsedit1)).setText(oldQty);
        ((EditText) row.findViewById(R.id.clsoldrate)).setText(oldRate);
        ((EditText) row.findViewById(R.id.clsedit2)).setText(newQty);
        ((EditText) row.findViewById(R.id.clsnewrate)).setText(newRate);
        return row;
    }

    @Test
    public void updatesTheOwnClosingStockAndReadsTheLastStockBack() {
        Activity dash = App.loginToDashboard("dist@demo.com", "dist123");
        dash.findViewById(R.id.closing_stock).performClick();
        OrderScreen stock = new OrderScreen(App.open(shadowOf(dash).getNextStartedActivity()));
        ListView lines = stock.view(R.id.closing_stock_list);

        Dialog add = stock.items("Tea 250g");
        // An old quantity given without its old rate flags the rate, and the update button then
        // refuses.
        View row = fillStock(add, "10", "", "", "");
        assertEquals("Rate should not be empty", ((EditText) row.findViewById(R.id.clsoldrate)).getError().toString());
        assertEquals("No valid item qty / rate selected", OrderScreen.toastAfter(add.findViewById(R.id.btn_update)));
        // Old 10 at 118 and new 6 at 120 make a complete row, which the button accepts.
        fillStock(add, "10", "118", "6", "120");
        add.findViewById(R.id.btn_update).performClick();
        assertEquals(Arrays.asList("10"), Device.column(lines, R.id.old1qty));

        Dialog again = stock.items("Tea 250g");
        fillStock(again, "1", "120", "", "");
        // The same item cannot be added twice.
        assertEquals("Items are already added.", OrderScreen.toastAfter(again.findViewById(R.id.btn_update)));

        shadowOf(stock.longPress(0)).clickOnItem(0);
        Dialog update = OrderScreen.shown();
        EditText newQty = update.findViewById(R.id.ed_newqty);
        newQty.setText("0");
        update.findViewById(R.id.btn_updateup).performClick();
        // A new quantity of 0 is refused on the field and the line keeps its value.
        assertEquals("new Qty Should not be 0", newQty.getError().toString());
        newQty.setText("7");
        update.findViewById(R.id.btn_updateup).performClick();
        // Quantity 7 is accepted and replaces the 6 in the list.
        assertEquals(Arrays.asList("7"), Device.column(lines, R.id.new1qty));

        assertEquals("Stock updated successfully", OrderScreen.toastAfter(stock.view(R.id.submit)));
        JsonObject stored = backend.data().getAsJsonArray("stockUpdates").get(0).getAsJsonObject();
        // ORG1 is the id expected for the logged-in user's own organisation, whose stock this is.
        assertEquals("ORG1", stored.get("entityid").getAsString());
        // The store keeps the posted array under lines; 7 shows that the edited quantity was sent.
        assertEquals("7", stored.getAsJsonArray("lines").get(0).getAsJsonObject().get("newitemfreshqty").getAsString());

        OrderScreen reloaded = new OrderScreen(App.open(shadowOf(stock.screen).getNextStartedActivity()));
        // The last-stock button on the fresh screen rebuilds the stored update.
        reloaded.view(R.id.last_order).performClick();
        assertEquals(Arrays.asList("Tea 250g box"), Device.column(reloaded.view(R.id.closing_stock_list), R.id.item_name));
        assertEquals(Arrays.asList("7"), Device.column(reloaded.view(R.id.closing_stock_list), R.id.new1qty));
    }

    @Test
    public void updatesACustomersStockFromItsList() {
        // Row 0 of the sub-distributor list is the customer whose stock is updated.
        Activity subs = CustomerBrowseTest.openType(CustomerBrowseTest.myUniverse(), "Sub Distributor");
        Device.row(subs.findViewById(R.id.list_reg_cust), 0).findViewById(R.id.btn_update_stock).performClick();
        OrderScreen stock = new OrderScreen(App.open(shadowOf(subs).getNextStartedActivity()));
        // This customer has no stock update yet, so the last-stock button only shows a toast.
        assertEquals("No Last Stocks found, Please Select Items", OrderScreen.toastAfter(stock.view(R.id.last_order)));
        Dialog add = stock.items("Sugar 1kg");
        // Only the new side is filled; the old quantity and rate stay empty.
        fillStock(add, "", "", "12", "44");
        add.findViewById(R.id.btn_update).performClick();
        assertEquals("Stock updated successfully", OrderScreen.toastAfter(stock.view(R.id.submit)));
        // The update is saved under S1, the customer picked from the list, not under the user's
        // own organisation.
        assertEquals("S1", backend.data().getAsJsonArray("stockUpdates").get(0).getAsJsonObject().get("entityid").getAsString());

        OrderScreen again = new OrderScreen(App.open(shadowOf(stock.screen).getNextStartedActivity()));
        Dialog more = again.items("Sugar 1kg");
        fillStock(more, "", "", "3", "44");
        more.findViewById(R.id.btn_update).performClick();
        backend.load(); // the session ends, so the submit is refused
        // load() clears the store's sessions, so the app's token no longer matches and the write
        // is refused before its body is read; the toast is trimmed before comparing.
        assertEquals("Invalid session, please login again", OrderScreen.toastAfter(again.view(R.id.submit)).trim());
        // A refused submit opens no screen.
        assertNull(shadowOf(again.screen).getNextStartedActivity());
        // The entered line stays on screen, so nothing typed is lost.
        assertEquals(Arrays.asList("3"), Device.column(again.view(R.id.closing_stock_list), R.id.new1qty));
    }

    @Test
    public void createsAPurchaseRequisitionThatReloadsEmpty() {
        // Logs in as the sub-distributor, whose purchase requests go to its own id.
        Activity dash = App.loginToDashboard("sub@demo.com", "sub123");
        dash.findViewById(R.id.create_purchase).performClick();
        Intent form = shadowOf(dash).getNextStartedActivity();
        OrderScreen purchase = new OrderScreen(App.open(form));
        // No purchase request exists yet, so the last-purchase button only shows a toast.
        assertEquals("No Last Purchase Items found, Please Select Items", OrderScreen.toastAfter(purchase.view(R.id.last_order)));

        purchase.add("Tea 250g", "4", "", "").add("Coffee 200g", "2", "", "");
        // Menu item 1 deletes the coffee line, so only Tea is sent.
        shadowOf(purchase.longPress(Device.column(purchase.lines(), R.id.item_name).indexOf("Coffee 200g jar"))).clickOnItem(1);
        ((EditText) purchase.view(R.id.spinnertype)).setText("urgent");
        assertEquals("Purchase order created successfully.", OrderScreen.toastAfter(purchase.view(R.id.submit)));

        JsonObject stored = backend.data().getAsJsonArray("purchaseRequests").get(0).getAsJsonObject();
        // The request is saved under S1, the logged-in sub-distributor's id.
        assertEquals("S1", stored.get("customerid").getAsString());
        // The text typed into the spinnertype field comes back as the request's comments.
        assertEquals("urgent", stored.get("comments").getAsString());
        // Only the Tea line is left after the delete.
        assertEquals(1, stored.getAsJsonArray("lineItem").size());

        Intent reload = shadowOf(purchase.screen).getNextStartedActivity();
        // Submit reopens the same purchase form.
        assertEquals(PurchaseForm.class.getName(), reload.getComponent().getClassName());
        OrderScreen fresh = new OrderScreen(App.open(reload));
        // linears starts hidden on the reopened form.
        assertEquals(View.GONE, fresh.view(R.id.linears).getVisibility());
        fresh.view(R.id.last_order).performClick();
        assertEquals(Arrays.asList("Tea 250g box"), Device.column(fresh.lines(), R.id.item_name));

        fresh.view(R.id.cancelpurchase).performClick();
        Intent back = shadowOf(fresh.screen).getNextStartedActivity();
        assertEquals(DashBoard.class.getName(), back.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP brings back the dashboard already in the back stack instead of
        // stacking a new one on top.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The form hosts the PurchaseReq fragment as its first fragment.
        assertTrue(((AppCompatActivity) fresh.screen).getSupportFragmentManager().getFragments().get(0) instanceof PurchaseReq);
    }
}
