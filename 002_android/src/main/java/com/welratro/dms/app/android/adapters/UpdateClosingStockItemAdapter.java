/*
 * Shows closing stock changes, one row per item, with description, unit, and old and new fresh
 * quantity and rate side by side. Rows are held as JSON strings and parsed again each time a row
 * is bound. Nothing is written back, so the adapter only displays data.
 */
package com.welratro.dms.app.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welratro.dms.app.android.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateClosingStockItemAdapter extends BaseAdapter {
    Activity selActivity;
    /**
     * Each entry is a JSON object in string form carrying itemdescription, pkgunit,
     * olditemfreshqty, olditemrate, newitemfreshqty and newitemrate.
     */
    List<String> lstRowItems;
    private LayoutInflater inflater=null;

    @Override
    public int getCount() {
        return lstRowItems.size();
    }

    @Override
    public Object getItem(final int index) {
        return lstRowItems.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class Holder {
        TextView itemName;
        TextView pkgunit;
        TextView oldStockQty;
        TextView oldRate;
        TextView newStockQty;
        TextView newRate;

    }

    public UpdateClosingStockItemAdapter(Activity selActivity,List<String> lstRowItems) {
        this.selActivity = selActivity;
        this.lstRowItems = lstRowItems;
        if(selActivity != null) {
            inflater = (LayoutInflater)selActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {
        final Holder holder=new Holder();
        // The passed-in view is replaced by a fresh inflation on every call, so rows are never
        // recycled. inflater exists only when the constructor got a non-null activity.
        rowView = inflater.inflate(R.layout.update_closing_stock_item_adapter, null);
        holder.itemName = (TextView) rowView.findViewById(R.id.item_name);
        holder.pkgunit = (TextView) rowView.findViewById(R.id.uom_amt);
        holder.oldStockQty = (TextView) rowView.findViewById(R.id.old1qty);
        holder.oldRate = (TextView) rowView.findViewById(R.id.oldrate);
        holder.newRate = (TextView) rowView.findViewById(R.id.newrate);
        holder.newStockQty = (TextView) rowView.findViewById(R.id.new1qty);

        String strRowItem = (String)getItem(position);
        try {
            JSONObject tempRowItem = new JSONObject(strRowItem);
            holder.itemName.setText(tempRowItem.getString("itemdescription"));
            holder.pkgunit.setText(tempRowItem.getString("pkgunit"));
            holder.oldStockQty.setText(tempRowItem.getString("olditemfreshqty"));
            holder.oldRate.setText(tempRowItem.getString("olditemrate"));
            holder.newStockQty.setText(tempRowItem.getString("newitemfreshqty"));
            holder.newRate.setText(tempRowItem.getString("newitemrate"));
        }catch(JSONException ex){
            // A malformed string or a missing key stops filling at that point. The row is still
            // returned, with the remaining views left as the layout defines them.
            System.out.println("error - "+ex.getMessage());
        }
        return rowView;
    }
}
