package com.welratro.dms.app.android.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.host.App;
import com.welratro.dms.app.android.host.Device;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives an order or invoice screen (Create_Order, CreateOrderInovoice, PurchaseReq's host) as a
 * user does: pickers, the add-items dialog, long-press on a line, submit.
 */
class OrderScreen {

    final Activity screen;

    OrderScreen(Activity screen) {
        this.screen = screen;
    }

    /** Create_Order opened from the dashboard button, for the logged-in distributor. */
    static OrderScreen open(Activity dash, int button) {
        dash.findViewById(button).performClick();
        return new OrderScreen(App.open(shadowOf(dash).getNextStartedActivity()));
    }

    <T extends View> T view(int id) {
        return screen.findViewById(id);
    }

    static void choose(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
        Device.waitFor(() -> spinner.getSelectedView() != null
                && item.equals(((TextView) spinner.getSelectedView()).getText().toString()));
    }

    /** The dialog now showing, once it is laid out (a user sees it before tapping it). */
    static Dialog shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Device.waitFor(() -> dialog.getWindow().getDecorView().isLaidOut());
        return dialog;
    }

    /** The texts the searchable dialog now showing lists. */
    static java.util.List<String> listed() {
        return Device.column(ShadowDialog.getLatestDialog().findViewById(R.id.editTextDatalist), R.id.name1);
    }

    /** Taps the first row starting with that text in the searchable dialog now showing. */
    static void pick(String text) {
        ListView list = shown().findViewById(R.id.editTextDatalist);
        java.util.List<String> rows = Device.column(list, R.id.name1);
        int row = -1;
        for (int i = rows.size() - 1; i >= 0; i--) {
            row = rows.get(i).startsWith(text) ? i : row;
        }
        assertTrue(text + " not listed in " + rows, row >= 0);
        Device.row(list, row).findViewById(R.id.name1).performClick();
    }

    /** Taps a number in the searchable dialog, then the action at that index in the menu it opens. */
    static void pickAction(String text, int action) {
        pick(text);
        Device.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
    }

    /** An options-menu view (View Order, View Invoice, ...), then the customer whose numbers to list. */
    void view(int menuItem, String customer) {
        shadowOf(screen).clickMenuItem(menuItem);
        Device.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.editTextDatalist) != null);
        pick(customer);
    }

    /** The customer type spinner, then the customer picker; waits for the customer's routes. */
    OrderScreen customer(String typeName, String name) {
        choose(view(R.id.sp_customer_type), typeName);
        view(R.id.txt_customer_name).performClick();
        pick(name);
        Spinner routes = view(R.id.sp_route_name);
        Device.waitFor(() -> !"Select Route".equals(routes.getItemAtPosition(0)));
        return this;
    }

    /** Opens the stock-item picker and picks an item; returns the add-items dialog. */
    Dialog items(String itemName) {
        view(R.id.sp_item_name).performClick();
        pick(itemName);
        return shown();
    }

    /** Fills the first row of an add-items dialog. */
    static View fillRow(Dialog dialog, String qty, String discount, String splDiscount) {
        ListView rows = dialog.findViewById(R.id.order_add_items_list);
        View row = Device.row(rows, 0);
        ((EditText) row.findViewById(R.id.qty_sku_para)).setText(qty);
        ((EditText) row.findViewById(R.id.discount_sku_para)).setText(discount);
        ((EditText) row.findViewById(R.id.spldiscount_sku_para)).setText(splDiscount);
        return row;
    }

    /** Adds an item with its quantity and discounts through the add-items dialog. */
    OrderScreen add(String itemName, String qty, String discount, String splDiscount) {
        Dialog dialog = items(itemName);
        fillRow(dialog, qty, discount, splDiscount);
        dialog.findViewById(R.id.btn_add_stock_items).performClick();
        return this;
    }

    /** The screen's list of lines (closing stock has its own). */
    ListView lines() {
        ListView stock = view(R.id.closing_stock_list);
        return stock != null ? stock : view(R.id.create_order_list);
    }

    String total() {
        return ((TextView) view(R.id.toolbarTextView)).getText().toString().trim();
    }

    /** Long-presses a line and returns the dialog of actions it offers. */
    AlertDialog longPress(int position) {
        ListView lines = lines();
        lines.getOnItemLongClickListener().onItemLongClick(lines, Device.row(lines, position), position, position);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses a button and waits for the toast it leads to. */
    static String toastAfter(View button) {
        ShadowToast.reset();
        button.performClick();
        Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
