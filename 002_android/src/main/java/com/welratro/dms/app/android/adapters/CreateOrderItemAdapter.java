/*
 * Displays read-only order line items, each a JSON string parsed in getView every time a row is
 * bound. The row shows description, tax codes, item key, discount, optional special discount, pack
 * unit, quantity, rate and amount, with OnHold items painted red. Views are recycled through a
 * ViewHolder kept in the view's tag. One view type per position keeps each recycled view tied to
 * its own row.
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

public class CreateOrderItemAdapter extends BaseAdapter {
    Context context;
    List<String> lstRowItems;

    public CreateOrderItemAdapter(Context context, List<String> items) {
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
     * Every position gets its own view type, so a recycled view is offered back only to the
     * position it was built for. The red background set for an OnHold item therefore does not
     * appear on another row.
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
        // Lookups run once per inflated row; recycled rows take the holder from their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.create_order_item_adapter, null);
            convertView.setLongClickable(true);
            holder = new ViewHolder();

            holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
            holder.hsn_number = (TextView) convertView.findViewById(R.id.hsn_num);
            holder.itemmasterkey = (TextView) convertView.findViewById(R.id.itemmasterkey);
            holder.discount = (TextView) convertView.findViewById(R.id.discount);
            holder.pkg_unit = (TextView) convertView.findViewById(R.id.sp_pkg_unit);
            holder.order_qty = (TextView) convertView.findViewById(R.id.order_qty);
            holder.rate = (TextView) convertView.findViewById(R.id.rate);
            holder.amount = (TextView) convertView.findViewById(R.id.amount);
            holder.layspldisc = (LinearLayout) convertView.findViewById(R.id.spldiscount_layoutview);
            holder.spldiscount = (TextView) convertView.findViewById(R.id.spldiscount);

            // Special discount visibility is decided from the global setting only when the row is
            // created.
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
            // txnstatus is read without a has check, so an item lacking it throws JSONException
            // here and none of the row's fields are filled.
            String strTxnStatus = tempRowItem.getString("txnstatus");

            if (strTxnStatus.equals("OnHold")) {
                convertView.setBackgroundColor(Color.RED);
            }

            holder.item_name.setText(tempRowItem.getString("itemdescription"));

            JSONObject taxRowItemObj = tempRowItem.getJSONObject("itemtaxfields");

            Iterator<String> keys = taxRowItemObj.keys();

            ArrayList<JSONObject> arHsnlist = new ArrayList<JSONObject>();
            List<String> hsnNumb = new ArrayList<String>();

            // Gathers the taxcode of each itemtaxfields entry; the joined list is shown without
            // brackets, e.g. "1001, 2002".
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject taxRowItemObjVal = taxRowItemObj.getJSONObject(key);
                arHsnlist.add(taxRowItemObjVal);
                hsnNumb.add(taxRowItemObjVal.getString("taxcode"));
            }
            holder.hsn_number.setText(hsnNumb.toString().replace("[", "").replace("]", ""));

            holder.itemmasterkey.setText(tempRowItem.getString("itemmasterrowkey"));
            Double dbldiscountd = Common.getDoubleValue(tempRowItem.getString("itemdiscountpercent"));
            // Discount, rate and amount are shown with two decimals, e.g. 12.5 becomes 12.50.
            String strDiscount = String.format("%.2f", dbldiscountd);
            holder.discount.setText(strDiscount);

            // Special discount text is written only under the same setting that made its layout
            // visible.
            if(DmsGlobal.strSplDiscountView.equals("visible")) {
                Double dblspldiscountd = Common.getDoubleValue(tempRowItem.getString("itemspldiscpercent"));
                String strSplDiscount = String.format("%.2f", dblspldiscountd);
                holder.spldiscount.setText(strSplDiscount);
            }

            holder.pkg_unit.setText(tempRowItem.getString("pkgunit"));
            // Quantity is shown exactly as stored, with no parsing or formatting.
            holder.order_qty.setText(tempRowItem.getString("quantity"));
            double dRate = Common.getDoubleValue(tempRowItem.getString("pkgunitrate"));

            String strRate = String.format("%.2f", dRate);
            holder.rate.setText(strRate);

            double dAmount = Common.getDoubleValue(tempRowItem.getString("amount"));
            String strAmount = String.format("%.2f", dAmount);
            holder.amount.setText(strAmount);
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
        TextView amount;
        TextView discount;
        TextView pkg_unit;

        LinearLayout layspldisc;
        TextView spldiscount;
    }
}
