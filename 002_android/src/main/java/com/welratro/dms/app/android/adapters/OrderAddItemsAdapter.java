/*
 * Binds a list of order line items, each a JSONObject, to editable rows showing description, unit,
 * rate, quantity, discount, optional special discount and amount. getView fills a freshly inflated
 * row from the row object, then attaches text watchers. Each watcher writes its field back into
 * that same object and calls calculateRowItemAmount, which sets the amount view; the amount view's
 * own watcher then stores the amount in the object. The caller's list objects are thus edited in
 * place and hold the user's edits. Flags in DmsGlobal decide whether the rate is editable and
 * whether the special discount row appears.
 */
package com.welratro.dms.app.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.dmsutils.Common;
import com.welratro.dms.app.android.dmsutils.DmsGlobal;
import com.welratro.dms.app.android.dmsutils.DmsTextWatcher;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public  class OrderAddItemsAdapter extends BaseAdapter{
    Activity selActivity;
    /**
     * The row objects handed in by the caller; getView and its watchers put values directly into
     * these objects, not into copies.
     */
    List<JSONObject> lstRowsDataObj;
    private LayoutInflater inflater=null;
    String strCustomerId;
    Boolean bShowParams;

    public OrderAddItemsAdapter(Activity selActivity,String strCustId,List<JSONObject> lstRowsDataObj,Boolean bShowParams) {
        this.selActivity = selActivity;
        this.strCustomerId = strCustId;
        this.bShowParams = bShowParams;
        this.lstRowsDataObj = lstRowsDataObj;
        if(selActivity != null) {
            inflater = (LayoutInflater)selActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }
    @Override
    public int getCount() {
        return lstRowsDataObj.size();
    }
    @Override
    public Object getItem(int position) {
        return lstRowsDataObj.get(position);
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }
    /**
     * Per-row view references. A new Holder is made on every getView call and captured by that
     * row's watchers, so calculateRowItemAmount always reads the views of the row being edited.
     */
    public class Holder {
        TextView item_name;
        TextView item_key;
        TextView item_masterrowkey;
        TextView pkgunit,amount;
        TableLayout table_layout;
        EditText rate,discount,qty,spldiscount;
        LinearLayout layspldisc;

    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so watchers from an earlier binding never pile up
        // on a reused view. inflater is only set when the constructor was given a non-null
        // activity.
        View rowView = inflater.inflate(R.layout.order_add_items_adapter, null);
        final Holder holder=new Holder();
        try {
            JSONObject rowItemObj = (JSONObject)getItem(position);
            holder.item_name = (TextView) rowView.findViewById(R.id.item_name_sku_para);
            holder.item_key = (TextView) rowView.findViewById(R.id.item_masterkey);
            holder.table_layout = (TableLayout) rowView.findViewById(R.id.tableLayout_para);
            Common.setHideKeyboard(selActivity, rowView);
            if (bShowParams) {

            }
            holder.item_name.setText(rowItemObj.getString("itemdescription"));
            holder.pkgunit = (TextView) rowView.findViewById(R.id.uom_sku_para);
            holder.pkgunit.setText(rowItemObj.getString("pkgunit"));
            holder.rate = (EditText) rowView.findViewById(R.id.rate_sku_para);
            // The stored rate is rewritten as a two-decimal US-locale string, so the object holds
            // "12.50" for an input of "12.5", which is what the rate field then shows.
            String strRate = rowItemObj.getString("pkgunitrate");
            double  dRate = Common.getDoubleValue(strRate);
            strRate = String.format(Locale.US, "%.2f", dRate);
            rowItemObj.remove("pkgunitrate");
            rowItemObj.put("pkgunitrate", strRate);
            holder.rate.setText(rowItemObj.getString("pkgunitrate"));
            if(DmsGlobal.strReadOnlyView.equals("readonly")){
                holder.rate.setEnabled(false);
            }
             holder.discount =  rowView.findViewById(R.id.discount_sku_para);
            holder.layspldisc =  rowView.findViewById(R.id.spldiscount_layout);
            holder.spldiscount =  rowView.findViewById(R.id.spldiscount_sku_para);
            if(DmsGlobal.strSplDiscountView.equals("visible")){
                holder.layspldisc.setVisibility(View.VISIBLE);
            }else{
                holder.layspldisc.setVisibility(View.GONE);
            }
             holder.qty = (EditText) rowView.findViewById(R.id.qty_sku_para);
            holder.amount = (TextView) rowView.findViewById(R.id.amount_sku_para);
            // optString returns an empty string for absent keys, so a missing quantity, discount
            // or amount shows as an empty field instead of throwing.
            String strQty = rowItemObj.optString("quantity");
            String strItemSkuflag = rowItemObj.optString("itemskuflag");
            String strItemcode = rowItemObj.optString("itemcode");
            // Builds the displayed item key. With itemskuflag "true", code "A12" and sku "S1" give
            // "A12-S1"; any other flag value, including a missing one, gives "A12-false".
            String strItemKey = strItemcode;
            if (strItemSkuflag.equals("true")) {
                String strItemSkuCode = rowItemObj.optString("itemskucode");
                strItemKey = strItemKey + "-" + strItemSkuCode;
            } else {
                strItemKey = strItemKey + "-false";
            }
            holder.item_key.setText(strItemKey);

            holder.qty.setText(strQty);
            // Only the first row asks for focus, which puts the cursor in its quantity field.
            if(position==0)
                holder.qty.requestFocus();
            String strDiscount=rowItemObj.optString("itemdiscountpercent");
            holder.discount.setText(strDiscount);

            // When the special discount row is shown, its field starts empty. The object gets
            // "0.00" for itemspldiscpercent only if it has no value yet; an existing value is
            // kept.
            if(DmsGlobal.strSplDiscountView.equals("visible")){
                holder.spldiscount.setText("");
                double dSplDisc = Common.getDoubleValue("0.00");
                String strsplDisc = String.format(Locale.US, "%.2f", dSplDisc);
                if(!rowItemObj.has("itemspldiscpercent")){
                    rowItemObj.put("itemspldiscpercent",strsplDisc);
                }
            }

            String strAmount=rowItemObj.optString("amount");
            holder.amount.setText(strAmount);


             // Watchers are attached only after every initial setText above, so filling the row
             // neither writes back into the object nor triggers a recalculation; only later edits
             // do.
             holder.qty.addTextChangedListener(new DmsTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    String strQty = s.toString();
                    // Quantity is stored as the integer from Common.getIntegerValue, turned back
                    // into a string, not as the raw typed text.
                    int iQty = Common.getIntegerValue(strQty);
                    String strDiscount = holder.discount.getText().toString();
                    if (strDiscount.isEmpty()) {
                        holder.discount.setText("");
                    }
                    try {
                        rowItemObj.put("quantity", "" + iQty);
                        calculateRowItemAmount(holder);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.discount.addTextChangedListener(new DmsTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    String strDiscount = s.toString();
                    double  dDiscount = Common.getDoubleValue(strDiscount);
                    strDiscount = String.format(Locale.US, "%.2f", dDiscount);
                    try {
                        rowItemObj.put("itemdiscountpercent", strDiscount);
                        calculateRowItemAmount(holder);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.spldiscount.addTextChangedListener(new DmsTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    String strDiscount = s.toString();
                    double  dDiscount = Common.getDoubleValue(strDiscount);
                    strDiscount = String.format(Locale.US, "%.2f", dDiscount);
                    try {
                        rowItemObj.put("itemspldiscpercent", ""+strDiscount);
                        calculateRowItemAmount(holder);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

            holder.rate.addTextChangedListener(new DmsTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    String strRate = s.toString();
                    double  dRate = Common.getDoubleValue(strRate);
                    strRate = String.format(Locale.US, "%.2f", dRate);
                    try {
                        rowItemObj.put("pkgunitrate", strRate);
                        calculateRowItemAmount(holder);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
            // Closes the chain: calculateRowItemAmount sets the amount text, and this watcher
            // stores that text, formatted to two decimals, as the row's amount.
            holder.amount.addTextChangedListener(new DmsTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                        String strAmount = s.toString();
                        double dAmount = Common.getDoubleValue(strAmount);
                        strAmount = String.format(Locale.US, "%.2f", dAmount);
                        try {
                            rowItemObj.put("amount", strAmount);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                }
            });

        } catch (JSONException e1) {
            // Reached when getString finds a required key missing. The row is still returned,
            // filled only up to the failing line and without the watchers that come after it.
            e1.printStackTrace();
        }
         return rowView;
    }


    /**
     * Recomputes one row's amount from the texts now in its quantity, discount, rate and special
     * discount fields, not from the JSON object. Checks run in order. A nonzero quantity with a
     * zero rate only flags the rate. A discount above 100 flags the discount and resets its text
     * to "100", which fires the discount watcher and so recalculates with 100. Otherwise the
     * amount is set. Example: qty 3, rate 50, discount 10 and special 5 give 150, less 15 = 135,
     * less 6.75 = "128.25".
     */
    public void calculateRowItemAmount(Holder holder){
        String str_qtyval = holder.qty.getText().toString();
        String str_disval = holder.discount.getText().toString();
        String str_rateval = holder.rate.getText().toString();
        String str_spldisval = holder.spldiscount.getText().toString();
        double  in_spldisval = Common.getDoubleValue(str_spldisval);
        int in_qtyval = Common.getIntegerValue(str_qtyval);
        double  in_disval = Common.getDoubleValue(str_disval);
        double rate_double = Common.getDoubleValue(str_rateval);
        // A zero quantity with a zero rate is not flagged and falls through to an amount of
        // "0.00".
        if (in_qtyval != 0 && rate_double == 0) {
            holder.rate.setError("Rate should not be empty");
        } else if (Common.getDoubleValue(str_disval) > 100) {
            holder.discount.setError("Discount should be equal or less than 100");
            holder.discount.setText("100");
        } else {
            // The special discount is taken from the amount already reduced by the regular
            // discount, so the two percentages compound rather than add.
            Double totalAmount = in_qtyval * rate_double;
            Double amountwithPercentage = (in_disval / 100) * totalAmount;
            double  finalamt_double2 = totalAmount -amountwithPercentage;
            Double amountwithSPlPercentage = (in_spldisval / 100) * finalamt_double2;
            double  finalamt_double = finalamt_double2 - amountwithSPlPercentage;
            String strAmount =  String.format(Locale.US, "%.2f",  finalamt_double);
            holder.amount.setText(strAmount);
        }
    }


}
