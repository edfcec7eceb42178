/*
 * Shows a dialog for editing one order or invoice line item given as a JSON string, and hands the
 * edited item back as a JSON string to the subclass's updateRowItem. onCreate parses the item,
 * picks the order-side or invoice-side quantity and amount fields, derives a billing quantity and
 * fills the fields. Watchers on quantity, rate, discount and special discount recompute the amount
 * through calculateRowItemAmount. The Update button runs updateLineItem, which validates, rebuilds
 * the item from the original string and calls updateRowItem. The special discount is shown and
 * stored only when DmsGlobal.strSplDiscountView is "visible".
 */
package com.welratro.dms.app.android.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.dmsutils.Common;
import com.welratro.dms.app.android.dmsutils.DmsGlobal;
import com.welratro.dms.app.android.dmsutils.DmsTextWatcher;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class OrderInvoiceUpdateRowItemDialog extends Dialog {
    Activity m_SelActivity;
    /**
     * The item as it was passed in. updateLineItem parses it again, so every update starts from
     * these original values and not from an earlier update.
     */
    String strSelItemJson;
    EditText qty,rate,discount,spldiscount;
    TextView amt,orderqty,delqty,spdisc;
    /**
     * Set in onCreate only when the special discount is visible; otherwise it stays null and is
     * never put into the field.
     */
    String spldiscount_n;
    Button add_order;

    public OrderInvoiceUpdateRowItemDialog(Activity selActivity,String strSelItemJson) {
        super(selActivity);
        m_SelActivity = selActivity;
        this.strSelItemJson = strSelItemJson;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.orderinvoice_update_row_item_dialog);
        setCancelable(true);
        try {
            JSONObject selRowItem = new JSONObject(strSelItemJson);
            String itemmasterkey_n = selRowItem.getString("itemmasterrowkey");
            String item_n = selRowItem.getString("itemdescription");
            String uom_n = selRowItem.getString("pkgunit");
            String rate_n = selRowItem.getString("pkgunitrate");
            String discount_n = selRowItem.getString("itemdiscountpercent");
            if(DmsGlobal.strSplDiscountView.equals("visible")) {
                spldiscount_n = selRowItem.getString("itemspldiscpercent");
            }
            String qty_n = "";
            String amount_n = "";
            String delqty_n = "";
            // When actqtyamount is present, the invoice fields are used: ordered quantity from
            // actqtypkgunits, amount from actqtyamount and delivered quantity from
            // billedqtypkgunits. Without it, the plain quantity and amount are used and delivered
            // counts as "0".
            if (selRowItem.has("actqtyamount")) {
                qty_n = selRowItem.getString("actqtypkgunits");
                amount_n = selRowItem.getString("actqtyamount");
                delqty_n =  selRowItem.getString("billedqtypkgunits");
            } else {
                qty_n = selRowItem.getString("quantity");
                amount_n = selRowItem.getString("amount");
                delqty_n ="0";
            }
            String strBillingQty = "";
            // A saved actbillqty wins. Otherwise the quantity still to bill is ordered minus
            // delivered, clamped at zero: ordered 10 with 4 delivered gives "6"; ordered 3 with 5
            // delivered gives "0".
            if (selRowItem.has("actbillqty")) {
                strBillingQty = selRowItem.getString("actbillqty");
            } else {
                int intordqty = Common.getIntegerValue(qty_n);
                int intdelqty = Common.getIntegerValue(delqty_n);
                int intBilqty = 0;
                if (intordqty < intdelqty) {
                    intBilqty = 0;
                } else {
                    intBilqty = (intordqty - intdelqty);
                }
                strBillingQty = String.valueOf(intBilqty);
            }
            TextView uom_txt = (TextView) findViewById(R.id.text_uom);
            uom_txt.setText(uom_n);
            orderqty = (TextView) findViewById(R.id.text_ordqty);
            orderqty.setText(qty_n);
            TextView delqty_txt = (TextView) findViewById(R.id.text_delqty);
            delqty_txt.setText(delqty_n);

            TextView itemmasterkey_txt = (TextView) findViewById(R.id.item_masterkey_value);
            itemmasterkey_txt.setText(itemmasterkey_n);

            TextView item_txt = (TextView) findViewById(R.id.item_name_value);
            item_txt.setText(item_n);

            qty = (EditText) findViewById(R.id.ed_qty);
            qty.setText(strBillingQty);
            // Moves the cursor to the end of the prefilled text.
            qty.setSelection(qty.getText().length());
            // Each field's initial setText runs before its watcher is attached, so no watcher
            // fires during setup. This matters because the watchers write to amt, which is only
            // assigned further down.
            qty.addTextChangedListener(new DmsTextWatcher() {
                public void afterTextChanged(Editable s) {
                    String str_qtyval = qty.getText().toString();
                    if (str_qtyval == null || str_qtyval.isEmpty()) {
                        String strAmount = calculateRowItemAmount();
                        amt.setText(strAmount);
                    } else {
                        String strAmount = calculateRowItemAmount();
                        amt.setText(strAmount);
                    }
                }

            });

            rate = (EditText) findViewById(R.id.ed_rate);
            rate.setText(rate_n);
            rate.setSelection(rate.getText().length());
            // Clearing the rate leaves the last amount on screen; recalculation resumes once the
            // field has text again.
            rate.addTextChangedListener(new DmsTextWatcher() {
                public void afterTextChanged(Editable s) {
                    String str_rateval = rate.getText().toString();
                    if (str_rateval == null || str_rateval.isEmpty()) {
                    } else {
                        String strAmount = calculateRowItemAmount();
                        amt.setText(strAmount);
                    }
                }
            });

            // In read-only mode the rate is shown but cannot be edited.
            if (DmsGlobal.strReadOnlyView.equals("readonly")) {
                rate.setEnabled(false);
            }
                discount = (EditText) findViewById(R.id.ed_discount);
            discount.setText(discount_n);
            discount.setSelection(discount.getText().length());
                discount.addTextChangedListener(new DmsTextWatcher() {
                public void afterTextChanged(Editable s) {
                    String str_disval = discount.getText().toString();
                    String strAmount = calculateRowItemAmount();
                    amt.setText(strAmount);
                }
            });

            spdisc = (TextView) findViewById(R.id.spldiscount_value);
            spldiscount = (EditText) findViewById(R.id.ed_spldiscount);
            if (DmsGlobal.strSplDiscountView.equals("visible")) {
                spdisc.setVisibility(View.VISIBLE);
                spldiscount.setVisibility(View.VISIBLE);
                spldiscount.setText(spldiscount_n);
            } else {
                spdisc.setVisibility(View.GONE);
                spldiscount.setVisibility(View.GONE);
            }

            // Attached even when the field is hidden. Hidden, nothing here sets its text, yet
            // calculateRowItemAmount still reads it.
            spldiscount.addTextChangedListener(new DmsTextWatcher() {
                public void afterTextChanged(Editable s) {
                    String strAmount = calculateRowItemAmount();
                    amt.setText(strAmount);
                }
            });

            // amt shows the stored amount until the first edit replaces it with a recomputed one.
            amt = (TextView) findViewById(R.id.ed_amounts);
            amt.setText(amount_n);

            Button btn_cancel = (Button) findViewById(R.id.bt_cance);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                   dismiss();
                }
            });
            add_order = (Button) findViewById(R.id.add_value);
            add_order.setText("Update");
            add_order.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    updateLineItem();
                }
            });
        }catch(JSONException ex){
            System.out.println("error - "+ex.getMessage());
        }
    }

    /**
     * Computes the amount from the current field texts with no range checks: quantity times rate,
     * less the discount percent, then less the special discount percent of what remains. Example:
     * quantity 6, rate 20, discount 5 and special 10 give 120, less 6 = 114, less 11.40 =
     * "102.60".
     */
    public String calculateRowItemAmount() {
        String str_disval = discount.getText().toString();
        double  in_disval = Common.getDoubleValue(str_disval);
        String str_spldisval = spldiscount.getText().toString();
        double  in_spldisval =  Common.getDoubleValue(str_spldisval);
        String str_qtyval = qty.getText().toString();
        int in_qtyval = Common.getIntegerValue(str_qtyval);
        String str_rateval = rate.getText().toString();
        double  rate_double = Common.getDoubleValue(str_rateval);
        Double totalAmount = in_qtyval * rate_double;
        Double amountwithPercentage = (in_disval / 100) * totalAmount;
        double  finalamt_double2 = totalAmount -amountwithPercentage;
        Double amountwithSPlPercentage = (in_spldisval / 100) * finalamt_double2;
        double  finalamt_double = finalamt_double2 - amountwithSPlPercentage;
        String strAmount =  String.format(Locale.US, "%.2f",  finalamt_double);
        return strAmount;
    }

    /**
     * Validates and builds the updated item. A zero rate, and then a discount above 100, each stop
     * with an error on that field. Otherwise errors are cleared and rate, discount and, when
     * visible, special discount are stored as two-decimal strings. This method itself does not
     * dismiss the dialog.
     */
    public void updateLineItem(){
        try {
            String str_rateval = rate.getText().toString();
            double  in_rateval = Common.getDoubleValue(str_rateval);
            if (in_rateval == 0) {
                rate.setError("Rate Should not be 0");
            } else {
                // The ordered quantity is copied back unchanged from its label; the edited
                // quantity goes only into actbillqty.
                String str_qty = orderqty.getText().toString();
                String str_qtyval = qty.getText().toString();
                int qtyVal = Common.getIntegerValue(str_qtyval);
                str_qtyval = String.valueOf(qtyVal);

                String str_disval = discount.getText().toString();
                String str_spldisval = spldiscount.getText().toString();
                double dSplDiscount = Common.getDoubleValue(str_spldisval);
                // Turned into a plain double string such as "5.0", which is reformatted below as
                // "5.00" when the special discount is visible.
                str_spldisval = String.valueOf(dSplDiscount);

                if (Common.getDoubleValue(str_disval) > 100) {
                    discount.setError("Discount should be equal or less than 100");
                } else {
                    qty.setError(null);
                    discount.setError(null);
                    rate.setError(null);
                    String amtval = amt.getText().toString();
                    JSONObject updatedRowItem = new JSONObject(strSelItemJson);
                    double  dRate = Common.getDoubleValue(str_rateval);
                    str_rateval = String.format(Locale.US, "%.2f", dRate);
                    updatedRowItem.put("pkgunitrate", str_rateval);
                    double  dDisc = Common.getDoubleValue(str_disval);
                    str_disval = String.format(Locale.US, "%.2f", dDisc);
                    updatedRowItem.put("itemdiscountpercent", str_disval);
                    if(DmsGlobal.strSplDiscountView.equals("visible")) {
                        double  dSplDisc = Common.getDoubleValue(str_spldisval);
                        str_spldisval = String.format(Locale.US, "%.2f", dSplDisc);
                        updatedRowItem.put("itemspldiscpercent", str_spldisval);
                    }
                    // The amount shown in amt is stored, reformatted to two decimals, under the
                    // same keys onCreate read: actqtypkgunits and actqtyamount for invoice items,
                    // quantity and amount otherwise.
                    if (updatedRowItem.has("actqtyamount")) {
                        updatedRowItem.put("actqtypkgunits", str_qty);
                        double  dAmount = Common.getDoubleValue(amtval);
                        amtval = String.format(Locale.US, "%.2f",dAmount);
                        updatedRowItem.put("actqtyamount", amtval);
                    } else {
                        updatedRowItem.put("quantity", str_qty);
                        double  dAmount = Common.getDoubleValue(amtval);
                        amtval = String.format(Locale.US, "%.2f",dAmount);
                        updatedRowItem.put("amount", amtval);
                    }
                    updatedRowItem.put("actbillqty", str_qtyval);

                    // The subclass receives the whole updated item, all original keys included, as
                    // one JSON string.
                    updateRowItem(updatedRowItem.toString());
                }
            }
        }catch(JSONException ex){
            System.out.println("error - "+ex.getMessage());
        }
    }
    /**
     * Receives the updated item; each implementation decides how it is applied.
     */
    public abstract void updateRowItem(String strUpdatedRowItem);
}
