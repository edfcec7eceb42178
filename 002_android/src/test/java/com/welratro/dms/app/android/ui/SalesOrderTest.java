/*
 * Drives the sales-order and invoice screens under Robolectric as a distributor logged in before
 * each test, then checks what the screens show and what reached the back-end store. Every test
 * opens its screen from the dashboard, picks a customer, adds lines and submits. It then reads the
 * stored record through backend.data() and follows the next started activity to reopen a screen
 * for reload or list checks. Totals are compared as formatted strings, so rounding to two decimals
 * is part of each check. Ids such as C1 and R1 and list positions come from the store's seed data,
 * so the tests rely on starting from it.
 */
package com.welratro.dms.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.dmsutils.DmsGlobal;
import com.welratro.dms.app.android.host.App;
import com.welratro.dms.app.android.host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.dms.DmsStore;

@RunWith(RobolectricTestRunner.class)
public class SalesOrderTest {

    /**
     * Handle on the store's data and call log, taken again before each test so that assertions
     * read this test's writes.
     */
    private DmsStore backend;
    /**
     * Dashboard reached by logging in; every test opens its order or invoice screen from it.
     */
    private Activity dash;

    @Before
    public void login() {
        backend = App.backend();
        dash = App.loginToDashboard("dist@demo.com", "dist123");
    }

    /**
     * Records are appended in submit order, so the last element is the newest; an empty list makes
     * get(-1) throw, so call this only after a submit the store accepted.
     */
    private JsonObject lastStored(String list) {
        com.google.gson.JsonArray all = backend.data().getAsJsonArray(list);
        return all.get(all.size() - 1).getAsJsonObject();
    }

    @Test
    public void createsASalesOrderWithTaxesDiscountsAndRouteAndReloadsItsLastOrder() {
        OrderScreen order = OrderScreen.open(dash, R.id.btn_create_order).customer("Retailer", "Sri Stores");
        Spinner routes = order.view(R.id.sp_route_name);
        // Routes are checked by position, so their order is part of the expectation.
        assertEquals(Arrays.asList("Route North", "Route Market"), Arrays.asList(routes.getItemAtPosition(0), routes.getItemAtPosition(1)));

        // Tea at 120.00 less Sri Stores' 5% margin is 114.00: 2 x 114 = 228, less 10% = 205.20,
        // less 5% = 194.94, plus 9% + 9% exclusive taxes = 230.03.
        order.add("Tea 250g", "2", "10", "5");
        assertEquals("230.03", order.total());
        // Coffee's taxes are inclusive: 250.00 adds as it is.
        order.add("Coffee 200g", "1", "", "");
        assertEquals("480.03", order.total());

        // The list shows a longer name than the one picked when adding, so the coffee row is found
        // by its displayed text instead of a fixed position.
        AlertDialog actions = order.longPress(Device.column(order.lines(), R.id.item_name).indexOf("Coffee 200g jar"));
        // Menu item 1 acts as delete: the total falls back to Tea's 230.03 alone.
        shadowOf(actions).clickOnItem(1);
        assertEquals("230.03", order.total());
        // Menu item 0 on the remaining Tea row opens the update dialog, which OrderScreen.shown()
        // then returns.
        shadowOf(order.longPress(0)).clickOnItem(0);
        Dialog update = OrderScreen.shown();
        ((EditText) update.findViewById(R.id.ed_qty)).setText("3");
        update.findViewById(R.id.add_value).performClick();
        // With quantity 3 the same chain gives 3 x 114 = 342, less 10% = 307.80, less 5% = 292.41,
        // plus 18% tax = 345.0438, shown as 345.04.
        assertEquals("345.04", order.total());

        assertEquals("Order created successfully.", OrderScreen.toastAfter(order.view(R.id.submit)));
        // The store moves the request's lineitem array to lineItem when it saves, so lines are
        // read under that key; actqtypkgunits of 3 shows that the edited quantity was sent, not
        // the first 2.
        JsonObject stored = lastStored("orders");
        // C1 and R1 are the seed ids that the chosen customer and the selected route must be sent
        // as.
        assertEquals("C1", stored.get("customerid").getAsString());
        assertEquals("R1", stored.get("routeid").getAsString());
        assertEquals("3", stored.getAsJsonArray("lineItem").get(0).getAsJsonObject().get("actqtypkgunits").getAsString());

        // A successful submit starts a fresh order screen; opening that intent checks the reload
        // path without going back through the dashboard.
        Intent reloaded = shadowOf(order.screen).getNextStartedActivity();
        OrderScreen again = new OrderScreen(App.open(reloaded)).customer("Retailer", "Sri Stores");
        // The last-order button must rebuild the stored order: the one Tea line, with the edited
        // quantity 3.
        again.view(R.id.btn_last_so).performClick();
        assertEquals(Arrays.asList("Tea 250g box"), Device.column(again.lines(), R.id.item_name));
        assertEquals("3", Device.column(again.lines(), R.id.order_qty).get(0));
    }

    @Test
    public void refusesIncompleteOrdersAndLines() {
        // No customer is chosen yet, on purpose, so the item picker can be checked for refusal.
        OrderScreen order = OrderScreen.open(dash, R.id.btn_create_order);
        // Touching the item picker before a customer is chosen shows only this toast.
        assertEquals("Please Select Customers.", OrderScreen.toastAfter(order.view(R.id.sp_item_name)));
        order.customer("Retailer", "Mega Mart");
        assertEquals(View.GONE, order.view(R.id.linearLayout).getVisibility()); // no submit before a line

        Dialog add = order.items("Tea 250g");
        // The 150 ends up in the discount field, as the next lines check, and the field caps it at
        // 100 and sets an error.
        View row = OrderScreen.fillRow(add, "2", "150", "");
        EditText discount = row.findViewById(R.id.discount_sku_para);
        assertEquals("Discount should be equal or less than 100", discount.getError().toString());
        assertEquals("100", discount.getText().toString());
        ((EditText) row.findViewById(R.id.rate_sku_para)).setText("");
        // Clearing the rate must flag it as required.
        assertEquals("Rate should not be empty", ((EditText) row.findViewById(R.id.rate_sku_para)).getError().toString());
        // With the only row lacking a rate, the add button refuses and adds nothing.
        assertEquals("Please provide qty/rate atleast in one row item", OrderScreen.toastAfter(add.findViewById(R.id.btn_add_stock_items)));
        add.dismiss();

        // A valid Tea line goes in first, so that a second pick of the same item can be refused as
        // a duplicate.
        order.add("Tea 250g", "2", "", "");
        Dialog again = order.items("Tea 250g");
        OrderScreen.fillRow(again, "1", "", "");
        assertEquals("Items are already added.", OrderScreen.toastAfter(again.findViewById(R.id.btn_add_stock_items)));
        // The duplicate never reached the list: it still holds one line.
        assertEquals(1, order.lines().getAdapter().getCount());

        shadowOf(order.longPress(0)).clickOnItem(0);
        Dialog update = OrderScreen.shown();
        EditText qty = update.findViewById(R.id.ed_qty);
        EditText rate = update.findViewById(R.id.ed_rate);
        EditText disc = update.findViewById(R.id.ed_discount);
        // Each bad value is tried alone, with the field changed before it set back to a valid
        // value, so each error can only come from the field just changed.
        rate.setText("0");
        update.findViewById(R.id.add_value).performClick();
        assertEquals("Rate Should not be 0", rate.getError().toString());
        rate.setText("120");
        qty.setText("0");
        update.findViewById(R.id.add_value).performClick();
        assertEquals("Quantity Should not be 0", qty.getError().toString());
        qty.setText("2");
        disc.setText("101");
        update.findViewById(R.id.add_value).performClick();
        assertEquals("Discount should be equal or less than 100", disc.getError().toString());
        // None of the three refused edits may close the dialog.
        assertEquals(true, update.isShowing());
    }

    @Test
    public void linesTheStandInRefusesAreMarkedOnHoldAndCanOnlyBeDeleted() {
        OrderScreen order = OrderScreen.open(dash, R.id.btn_create_order).customer("Retailer", "Sri Stores");
        order.add("Tea 250g", "1", "", "").add("Sugar 1kg", "4", "", "");
        // The third seed item is made inactive only after both lines are in, so the screen still
        // holds it but the store, which accepts only items whose status is Active, refuses it on
        // submit; the assertions below expect that item to be the sugar.
        backend.data().getAsJsonArray("items").get(2).getAsJsonObject().addProperty("status", "Inactive");

        // One line with an inactive item makes the store refuse the whole request and store none
        // of its headers, so the general failure message shows.
        assertEquals(DmsGlobal.msgFailed, OrderScreen.toastAfter(order.view(R.id.submit)));
        int sugar = Device.column(order.lines(), R.id.item_name).indexOf("Sugar 1kg pack");
        // The refused line is painted opaque red.
        assertEquals(0xFFFF0000, ((ColorDrawable) Device.row(order.lines(), sugar).getBackground()).getColor());
        AlertDialog actions = order.longPress(sugar);
        // A refused line's menu offers a single action, and clicking it removes the line.
        assertEquals(1, actions.getListView().getAdapter().getCount());
        shadowOf(actions).clickOnItem(0);

        // calls() returns a copy of the store's log, so this size marks where the calls of the
        // next submit begin.
        int before = backend.calls().size();
        order.view(R.id.submit).performClick();
        // Once the refused line is gone, the submit succeeds and returns to the dashboard.
        assertEquals(DashBoard.class.getName(), Device.nextStarted(order.screen).getComponent().getClassName());
        assertTrue(ShadowToast.showedToast("Order created successfully."));
        // The accepted submit must make exactly the order write followed by one master-data fetch,
        // with no other call in between.
        assertEquals(Arrays.asList("salesorder-create", "FetchLoginEntityMasterData"), backend.calls().subList(before, backend.calls().size()));
    }

    @Test
    public void recordsAFailedVisitWithItsReasonAndShowsItsComments() {
        OrderScreen order = OrderScreen.open(dash, R.id.btn_create_order).customer("Retailer", "Sri Stores");
        // Ticking the failed box turns the order into a visit report that needs a reason instead
        // of lines.
        order.view(R.id.failed_chkbox).performClick();
        Spinner reasons = order.view(R.id.spinnertypefiled);
        // The reasons are checked by position, with the placeholder first.
        assertEquals(Arrays.asList("Select One", "Shop Closed", "Owner Not Available", "Other Reason"),
                Arrays.asList(reasons.getItemAtPosition(0), reasons.getItemAtPosition(1), reasons.getItemAtPosition(2), reasons.getItemAtPosition(3)));
        // "Select One" is the placeholder and counts as no reason given.
        OrderScreen.choose(reasons, "Select One");
        assertEquals("please select your comments for failed order", OrderScreen.toastAfter(order.view(R.id.submit)));
        // Only Other Reason reveals the comment box, which must then be filled before a submit is
        // accepted.
        OrderScreen.choose(reasons, "Other Reason");
        assertEquals(View.VISIBLE, order.view(R.id.edittypelayout).getVisibility());
        assertEquals("please enter your comments for failed order", OrderScreen.toastAfter(order.view(R.id.submit)));
        ((EditText) order.view(R.id.editcomenttype)).setText("owner travelling");
        assertEquals("Order created successfully.", OrderScreen.toastAfter(order.view(R.id.submit)));
        // The store saves an order with status Failed when the request's failedorder value is
        // "true", and openOrPending otherwise.
        assertEquals("Failed", lastStored("orders").get("status").getAsString());

        // The submit opened the next screen, which is used here to reach the order list.
        OrderScreen list = new OrderScreen(App.open(shadowOf(order.screen).getNextStartedActivity()));
        list.view(3, "Sri Stores");
        OrderScreen.pick("SO");
        // The list shows the reason and the typed comment joined by " - ".
        assertEquals("Other Reason - owner travelling",
                ((android.widget.TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txt_comments)).getText().toString());
    }

    @Test
    public void createsADirectInvoiceAndViewsIt() {
        OrderScreen invoice = OrderScreen.open(dash, R.id.create_invoice).customer("Retailer", "Mega Mart");
        assertEquals("Sales Invoice", invoice.screen.getTitle().toString());
        // The invoice screen offers no failed-visit option.
        assertEquals(View.GONE, invoice.view(R.id.failed_chkbox).getVisibility());
        invoice.add("Sugar 1kg", "4", "", "");
        assertEquals("Invoice created successfully.", OrderScreen.toastAfter(invoice.view(R.id.submit)));
        JsonObject stored = lastStored("invoices");
        // The store marks an invoice of type DirectInvoice as Delivered and any other invoice as
        // InTransit, so this checks that the screen sends the direct type.
        assertEquals("Delivered", stored.get("status").getAsString());
        // An invoice line carries its quantity as billedqtypkgunits, where an order line carries
        // actqtypkgunits.
        assertEquals("4", stored.getAsJsonArray("lineItem").get(0).getAsJsonObject().get("billedqtypkgunits").getAsString());

        OrderScreen again = new OrderScreen(App.open(shadowOf(invoice.screen).getNextStartedActivity()));
        // The same last-order button also rebuilds a customer's last invoice.
        again.customer("Retailer", "Mega Mart").view(R.id.btn_last_so).performClick();
        assertEquals(Arrays.asList("Sugar 1kg pack"), Device.column(again.lines(), R.id.item_name));

        again.view(1, "Mega Mart");
        OrderScreen.pickAction("IN", 0);
        AlertDialog lines = ShadowAlertDialog.getLatestAlertDialog();
        // The line dialog labels its quantity column by document kind: Invoiceqty here, Orderqty
        // for orders.
        assertEquals("Invoiceqty", ((android.widget.TextView) lines.findViewById(R.id.view_disp_qtytype)).getText().toString());
        assertEquals(Arrays.asList("4"), Device.column(lines.findViewById(R.id.order_line_items_list), R.id.view_lineitem_ordqty));
    }

    @Test
    public void viewsOrdersAndDeletesOneFromTheList() {
        // Two orders for the same customer are submitted, the second from the screen the first
        // submit opened.
        OrderScreen order = OrderScreen.open(dash, R.id.btn_create_order).customer("Retailer", "Sri Stores").add("Tea 250g", "1", "", "");
        OrderScreen.toastAfter(order.view(R.id.submit));
        order = new OrderScreen(App.open(shadowOf(order.screen).getNextStartedActivity())).customer("Retailer", "Sri Stores").add("Sugar 1kg", "2", "", "");
        OrderScreen.toastAfter(order.view(R.id.submit));
        OrderScreen list = new OrderScreen(App.open(shadowOf(order.screen).getNextStartedActivity()));

        list.view(0, "Sri Stores");
        // Both orders must be listed before one is deleted.
        assertEquals(2, OrderScreen.listed().size());
        String first = OrderScreen.listed().get(0);
        // Action 2 on an entry deletes that order, leaving only the other one listed.
        OrderScreen.pickAction(first, 2);
        assertEquals(1, OrderScreen.listed().size());
        assertEquals(false, OrderScreen.listed().contains(first));

        // Action 1 opens the remaining order's lines, and that order has a single line.
        OrderScreen.pickAction(OrderScreen.listed().get(0), 1);
        AlertDialog lines = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Orderqty", ((android.widget.TextView) lines.findViewById(R.id.view_disp_qtytype)).getText().toString());
        assertEquals(1, ((android.widget.ListView) lines.findViewById(R.id.order_line_items_list)).getAdapter().getCount());
    }
}
