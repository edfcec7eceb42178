/*
 * Shows one existing order line in an editable popup, prefilled from the row's JSON, and keeps the
 * amount label in step with quantity, rate, discount and special discount as they are typed. Every
 * text watcher calls calculateRowItemAmount, which reads all four inputs, so the amount reflects
 * the current contents of each field. Pressing Update runs updateLineItem, which validates rate,
 * quantity and discount in that order. It then copies the original JSON, overwrites only the
 * edited keys and hands the string to the subclass through updateRowItem.
 * DmsGlobal.strSplDiscountView decides whether the special discount is shown, read and written,
 * and DmsGlobal.strReadOnlyView locks the rate field.
 */
package com.welratro.dms.app.android.dmsutils;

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

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply updateRowItem to receive the rewritten row JSON; updateLineItem never calls
 * dismiss, so closing the dialog after an update is up to that implementation.
 */
public abstract class OrderUpdateRowItemDialog extends Dialog {


    Activity m_SelActivity;
    /**
     * Raw JSON of the row being edited; it is parsed again on Update so keys the dialog never
     * touches pass through unchanged.
     */
    String strSelItemJson;
    TextView spdisc,amt;
    EditText qty;
    EditText rate;
    EditText discount;
    EditText spldiscount;
    /**
     * Assigned only when strSplDiscountView is visible; otherwise it stays unset and the special
     * discount input is not prefilled.
     */
    String spldiscount_n;
    Button add_order;

    public OrderUpdateRowItemDialog(Activity activity,String strJson) {
        super(activity);
        m_SelActivity = activity;
        strSelItemJson = strJson;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.order_update_row_item_dialog);
        setCancelable(true);
        try {
            JSONObject selRowItem = new JSONObject(strSelItemJson);
            // getString throws on a missing key, which ends setup at the catch below.
            final String itemmasterkey_n = selRowItem.getString("itemmasterrowkey");
            final String item_n = selRowItem.getString("itemdescription");
            final String uom_n = selRowItem.getString("pkgunit");
            final String qty_n = selRowItem.getString("quantity");
            final String rate_n = selRowItem.getString("pkgunitrate");
            final String discount_n= selRowItem.getString("itemdiscountpercent");
            final String amount_n=selRowItem.getString("amount");

            if(DmsGlobal.strSplDiscountView.equals("visible"))
            {
                spldiscount_n=selRowItem.getString("itemspldiscpercent");
            }

            TextView uom_txt = (TextView) findViewById(R.id.text_uom);
            uom_txt.setText(uom_n);

            TextView itemmasterkey_txt = (TextView) findViewById(R.id.item_masterkey_value);
            itemmasterkey_txt.setText(itemmasterkey_n);

            TextView item_name_value = (TextView) findViewById(R.id.item_name_value);
            item_name_value.setText(item_n);

            qty=(EditText) findViewById(R.id.ed_qty);
            qty.setText(qty_n);
            // Puts the cursor after the prefilled text so typing appends to it.
            qty.setSelection(qty.getText().length());

            // The watcher is attached after the initial setText, so prefilling does not trigger a
            // recalculation; from then on any edit, whether the field ends up empty or not,
            // recomputes the amount.
            qty.addTextChangedListener(new DmsTextWatcher() {
                public void afterTextChanged(Editable s) {

                    String str_qtyval=qty.getText().toString();

                    if(str_qtyval!=null && !str_qtyval.isEmpty())
                    {
                        String strAmount=calculateRowItemAmount();
                        amt.setText(strAmount);
                    }
                    else
                    {
                        String strAmount=calculateRowItemAmount();
                        amt.setText(strAmount);
                    }
                }
            });

            rate=(EditText) findViewById(R.id.ed_rate);
            rate.setText(rate_n);
            rate.setSelection(rate.getText().length());
            rate.addTextChangedListener(new DmsTextWatcher() {
                public void afterTextChanged(Editable s) {

                    String str_rateval=rate.getText().toString();

                    if(str_rateval!=null && !str_rateval.isEmpty())
                    {
                        String strAmount=calculateRowItemAmount();
                        amt.setText(strAmount);
                    }
                    else
                    {
                        String strAmount=calculateRowItemAmount();
                        amt.setText(strAmount);
                    }
                  }
            });

            // In read-only mode only quantity and the discounts can change the amount.
            if(DmsGlobal.strReadOnlyView.equals("readonly"))
            {
                rate.setEnabled(false);
            }

            discount=(EditText) findViewById(R.id.ed_discount);
            discount.setText(discount_n);
            discount.setSelection(discount.getText().length());
            discount.addTextChangedListener(new DmsTextWatcher() {
                public void afterTextChanged(Editable s) {

                    String str=discount.getText().toString();
                    String strAmount=calculateRowItemAmount();
                    amt.setText(strAmount);

                }
            });

            spdisc=(TextView) findViewById(R.id.spldiscount_value);
            spldiscount=(EditText) findViewById(R.id.ed_spldiscount);
            // The special discount label and input are hidden rather than removed, and the watcher
            // below is attached either way, so the hidden input still feeds
            // calculateRowItemAmount.
            if(DmsGlobal.strSplDiscountView.equals("visible"))
            {
                spdisc.setVisibility(View.VISIBLE);
                spldiscount.setVisibility(View.VISIBLE);
                spldiscount.setText(spldiscount_n);
            }
            else
            {
                spdisc.setVisibility(View.GONE);
                spldiscount.setVisibility(View.GONE);
            }
            spldiscount.addTextChangedListener(new DmsTextWatcher() {
                public void afterTextChanged(Editable s) {
                    String str=spldiscount.getText().toString();
                    String strAmount=calculateRowItemAmount();
                    amt.setText(strAmount);
                }
            });

            // The label starts with the stored amount, not a recomputed one, until the first edit
            // fires a watcher.
            amt=(TextView) findViewById(R.id.ed_amounts);
            amt.setText(amount_n);

            //Cancel
            Button btn_cancel = (Button)findViewById(R.id.bt_cance);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

           // Only the button text is changed here; its click goes through updateLineItem.
           add_order=(Button) findViewById(R.id.add_value);
            add_order.setText("Update");
            add_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateLineItem();
                }
            });

        }
        catch (JSONException ex)
        {
            System.out.println("error - "+ex.getMessage());
        }
    }
    /**
     * Applies the two discounts one after the other, the special one on the already discounted
     * total, and formats with two decimals in the US locale so the separator is always a dot.
     * Example: quantity 4, rate 50, discount 10 and special discount 5 give 200, minus 20 is 180,
     * minus 9 is 171, returned as 171.00.
     */
    public  String calculateRowItemAmount()
    {
        String str_disval=discount.getText().toString();
        double in_disval=Common.getDoubleValue(str_disval);
        String str_spldisval=spldiscount.getText().toString();
        double in_spldisval=Common.getDoubleValue(str_spldisval);
        String str_qtyval=qty.getText().toString();
        int in_qtyval=Common.getIntegerValue(str_qtyval);
        String str_rateval=rate.getText().toString();
        double rate_double=Common.getDoubleValue(str_rateval);

        Double totalAmount=in_qtyval*rate_double;
        Double amountwithPercentage=totalAmount*(in_disval/100);
        double finalamt_double2=totalAmount-amountwithPercentage;
        Double amountwithSPlPercentage=(in_spldisval/100)*finalamt_double2;
        double finalamt_double=finalamt_double2-amountwithSPlPercentage;

        String strAmount = String.format(Locale.US, "%.2f", finalamt_double);
        return strAmount;
    }


    /**
     * Checks stop at the first failure and show one error: rate equal to 0, then quantity equal to
     * 0, then discount above 100. The amount written is the label text as last computed by the
     * watchers, not recalculated here.
     */
    public void updateLineItem() {
        try {
            String str_rateval = rate.getText().toString();
            if (Common.getDoubleValue(str_rateval)==0)
            {
                rate.setError("Rate Should not be 0");
            }
            else
            {
                String str_qtyval = qty.getText().toString();
                int qtyVal = Common.getIntegerValue(str_qtyval);
                if(qtyVal == 0)
                {
                    qty.setError("Quantity Should not be 0");
                }
                else
                {
                    // Writes back the parsed integer rather than the raw text, so the stored
                    // quantity matches what the amount was computed from.
                    str_qtyval = String.valueOf(qtyVal);

                    String str_disval=discount.getText().toString();
                    String str_spldisval=spldiscount.getText().toString();

                    // Only discounts above 100 are rejected here.
                    if(Common.getDoubleValue(str_disval)>100)
                    {
                        discount.setError("Discount should be equal or less than 100");
                    }else {
                        // Errors left by earlier failed attempts are cleared only once every check
                        // passes.
                        qty.setError(null);
                        discount.setError(null);
                        rate.setError(null);

                        String amtval = amt.getText().toString();
                        // Starting from the original JSON keeps every other key of the row as it
                        // was.
                        JSONObject updatedRowItem = new JSONObject(strSelItemJson);
                        updatedRowItem.put("quantity", str_qtyval);


                        double dRate = Common.getDoubleValue(str_rateval);
                        // Values are stored with two decimals, for example a typed rate of 12.5
                        // becomes 12.50.
                        str_rateval = (String.format(Locale.US, "%.2f", dRate));
                        updatedRowItem.put("pkgunitrate", str_rateval);


                        double dDisc = Common.getDoubleValue(str_disval);
                        str_disval = (String.format(Locale.US, "%.2f", dDisc));
                        updatedRowItem.put("itemdiscountpercent", str_disval);

                        // The special discount key is rewritten only when the field is shown,
                        // matching how it was read in onCreate.
                        if (DmsGlobal.strSplDiscountView.equals("visible"))
                        {
                            double dSplDisc = Common.getDoubleValue(str_spldisval);
                            str_spldisval = (String.format(Locale.US, "%.2f", dSplDisc));
                            updatedRowItem.put("itemspldiscpercent", str_spldisval);
                        }

                        double dAmount = Common.getDoubleValue(amtval);
                        amtval = (String.format(Locale.US, "%.2f", dAmount));
                        updatedRowItem.put("amount", amtval);

                        updateRowItem(updatedRowItem.toString());
                    }

                }
            }
        } catch (JSONException ex) {
            System.out.println("error - " + ex.getMessage());
        }
    }

    /**
     * Receives the full updated row JSON once all checks have passed.
     */
    public abstract void updateRowItem(String updatedRowItem);
}
