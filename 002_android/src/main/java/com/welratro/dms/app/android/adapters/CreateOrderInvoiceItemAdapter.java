/*
 * Displays read-only order or invoice line items, each stored as a JSON string that getView parses
 * every time a row is bound. A row shows description, tax codes, item key, discount, optional
 * special discount, pack unit, rate, ordered, delivered and billing quantities, and amount. The
 * billing quantity comes from actbillqty when present, otherwise from ordered minus delivered,
 * floored at zero. Which fields supply the quantities and amount depends on whether the item has
 * actqtyamount. Rows are recycled through a ViewHolder stored as the view's tag, and each position
 * has its own view type.
 */
package com.welratro.dms.app.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.dmsutils.Common;
import com.welratro.dms.app.android.dmsutils.DmsGlobal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderInvoiceItemAdapter extends BaseAdapter {
    Context context;
    /**
     * Each element is a JSON object in string form, parsed anew in getView for every bind.
     */
    List<String> lstRowItems;

    public CreateOrderInvoiceItemAdapter(Context context, List<String> items) {
        this.context = context;
        lstRowItems = items;
    }

    @Override
    public int getCount() {
        return lstRowItems.size();
    }

    @Override
    public Object getItem(int position) {
        return lstRowItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * The item count serves as the type count and position as the type, so each row has its own
     * view type. The list then offers a recycled view back only to the position it was built for,
     * and settings such as the red background stay with that row.
     */
    @Override
    public int getViewTypeCount() {
        return getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = null;
        // Views are looked up only when a row is first inflated; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.create_order_invoiceitem_adapter, null);
            convertView.setLongClickable(true);
            holder = new ViewHolder();

            holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
            holder.hsn_number = (TextView) convertView.findViewById(R.id.hsn_num);
            holder.itemmasterkey = (TextView) convertView.findViewById(R.id.itemmasterkey);
            holder.discount = (TextView) convertView.findViewById(R.id.discount);
            holder.pkg_unit = (TextView) convertView.findViewById(R.id.sp_pkg_unit);
            holder.oiorder_qty = (TextView) convertView.findViewById(R.id.oiorder_qty);
            holder.delivery_qty = (TextView) convertView.findViewById(R.id.oidelivery_qty);
            holder.order_qty = (TextView) convertView.findViewById(R.id.order_qty);
            holder.rate = (TextView) convertView.findViewById(R.id.rate);
            holder.amount = (TextView) convertView.findViewById(R.id.amount);
            holder.layspldisc = (LinearLayout) convertView.findViewById(R.id.spldiscount_layoutview);
            holder.spldiscount = (TextView) convertView.findViewById(R.id.spldiscount);

            // Visibility is fixed when the row is created, from the global setting at that moment;
            // rebinding does not change it.
            if(DmsGlobal.strSplDiscountView.equals("visible")){
                holder.layspldisc.setVisibility(View.VISIBLE);
            }else{
                holder.layspldisc.setVisibility(View.GONE);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String strRowItemData = lstRowItems.get(position);
        try {
            JSONObject tempRowItem = new JSONObject(strRowItemData);

            // Only items that carry txnstatus are checked, and a status of OnHold turns the row
            // red.
            if (tempRowItem.has("txnstatus")) {
                String strTxnStatus = tempRowItem.getString("txnstatus");
                if (strTxnStatus.equals("OnHold")) {
                    convertView.setBackgroundColor(Color.RED);
                }
            }

            holder.item_name.setText(tempRowItem.getString("itemdescription"));

            // getJSONObject throws JSONException if itemtaxfields is absent, which ends filling
            // this row; the view is returned with whatever was set so far.
            JSONObject taxRowItemObj = tempRowItem.getJSONObject("itemtaxfields");

            Iterator<String> keys = taxRowItemObj.keys();

            ArrayList<JSONObject> arHsnlist = new ArrayList<JSONObject>();
            List<String> hsnNumb = new ArrayList<String>();

            // Collects the taxcode of each entry in itemtaxfields, in the object's key iteration
            // order.
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject taxRowItemObjVal = taxRowItemObj.getJSONObject(key);
                arHsnlist.add(taxRowItemObjVal);
                hsnNumb.add(taxRowItemObjVal.getString("taxcode"));
            }
            // List.toString gives e.g. "[1001, 2002]", and stripping the brackets shows "1001,
            // 2002"; an empty tax object shows an empty string.
            holder.hsn_number.setText(hsnNumb.toString().replace("[", "").replace("]", ""));

            holder.itemmasterkey.setText(tempRowItem.getString("itemmasterrowkey"));
            Double dbldiscountd = Common.getDoubleValue(tempRowItem.getString("itemdiscountpercent"));
            // Two decimals, so a parsed discount of 5 shows as 5.00.
            String strDiscount = String.format("%.2f", dbldiscountd);
            holder.discount.setText(strDiscount);

            // The special discount text is filled only under the same global setting that made its
            // layout visible.
            if(DmsGlobal.strSplDiscountView.equals("visible")) {
                Double dblspldiscountd = Common.getDoubleValue(tempRowItem.getString("itemspldiscpercent"));
                String strSplDiscount = String.format("%.2f", dblspldiscountd);
                holder.spldiscount.setText(strSplDiscount);
            }

            holder.pkg_unit.setText(tempRowItem.getString("pkgunit"));
            double dRate = Common.getDoubleValue(tempRowItem.getString("pkgunitrate"));

            String strRate = String.format("%.2f", dRate);
            holder.rate.setText(strRate);

            // Items with actqtyamount take ordered and delivered quantities from actqtypkgunits
            // and billedqtypkgunits and the amount from actqtyamount. Other items use quantity, a
            // delivered count of "0", and amount.
            if (tempRowItem.has("actqtyamount")) {
                String strOrderqty = tempRowItem.getString("actqtypkgunits");
                String strDelqty = tempRowItem.getString("billedqtypkgunits");
                String strBillingQty;

                // An explicit actbillqty is shown as given; otherwise the remaining quantity is
                // computed.
                if(tempRowItem.has("actbillqty")){
                    strBillingQty = tempRowItem.getString("actbillqty");
                }else {
                    int intordqty = Common.getIntegerValue(strOrderqty);
                    int intdelqty = Common.getIntegerValue(strDelqty);
                    int intBilqty;

                    // Floors at zero: ordered 10 and delivered 4 gives 6, while ordered 3 and
                    // delivered 5 gives 0.
                    if (intordqty < intdelqty) {
                        intBilqty = 0;
                    } else {
                        intBilqty = intordqty - intdelqty;
                    }
                    strBillingQty = String.valueOf(intBilqty);
                }

                holder.oiorder_qty.setText(strOrderqty);
                holder.delivery_qty.setText(strDelqty);
                holder.order_qty.setText(strBillingQty);
                double dAmount = Common.getDoubleValue(tempRowItem.getString("actqtyamount"));
                String strAmount = String.format("%.2f", dAmount);
                holder.amount.setText(strAmount);

            } else {
                String strOrderqty = tempRowItem.getString("quantity");
                // With delivered fixed at zero, the billing quantity equals the ordered quantity,
                // e.g. 7 gives 7; a negative quantity gives 0.
                String strDelqty = "0";
                String strBillingQty;

                if (tempRowItem.has("actbillqty")) {
                    strBillingQty = tempRowItem.getString("actbillqty");
                } else {

                    int intordqty = Common.getIntegerValue(strOrderqty);
                    int intdelqty = Common.getIntegerValue(strDelqty);
                    int intBilqty;

                    if (intordqty < intdelqty) {
                        intBilqty = 0;
                    } else {
                        intBilqty = intordqty - intdelqty;
                    }
                    strBillingQty = String.valueOf(intBilqty);
                }

                holder.oiorder_qty.setText(strOrderqty);
                holder.delivery_qty.setText(strDelqty);
                holder.order_qty.setText(strBillingQty);

                double dAmount = Common.getDoubleValue(tempRowItem.getString("amount"));
                String strAmount = String.format("%.2f", dAmount);
                holder.amount.setText(strAmount);
            }
        } catch (JSONException ex) {
            System.out.println("error - " + ex.getMessage());
        }
        return convertView;
    }

    private class ViewHolder {
        TextView item_name;
        TextView rate;
        TextView order_qty;
        TextView hsn_number;
        TextView itemmasterkey;
        TextView oiorder_qty;
        TextView delivery_qty;
        TextView amount;
        TextView discount;
        TextView pkg_unit;
        LinearLayout layspldisc;
        TextView spldiscount;
    }
}
