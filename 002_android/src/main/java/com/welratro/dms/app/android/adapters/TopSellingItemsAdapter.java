/*
 * Lists top-selling items as rows of a name and a quantity, taken from two parallel string lists
 * at the same position. The row count comes from the name list alone, so the quantity list must
 * hold at least as many entries.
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

public  class TopSellingItemsAdapter extends BaseAdapter{
    Activity context;
    /**
     * Parallel lists: entry i of qtys1 is the quantity shown next to name i of selecteditemsp1.
     */
    List<String> selecteditemsp1,qtys1;
    private LayoutInflater inflater=null;
    public TopSellingItemsAdapter(Activity close_stock, List<String> selecteditemsp, List<String> s1) {
        context = close_stock;
        this.selecteditemsp1 = selecteditemsp;
        this.qtys1 = s1;
        if(context != null)
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return selecteditemsp1.size();
    }

    @Override
    public Object getItem(int position) {
        return selecteditemsp1.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the row id.
        return position;
    }

    public class Holder {
        TextView item_name1;
        TextView qty1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder=new Holder();
        // A new row is inflated on every call and convertView is never reused. The inflater must
        // have been set by a constructor given a non-null activity.
        View rowView = inflater.inflate(R.layout.top_selling_items_adapter, null);
        holder.item_name1 = (TextView) rowView.findViewById(R.id.item_names1);
        holder.item_name1.setText(selecteditemsp1.get(position));

        holder.qty1 = (TextView) rowView.findViewById(R.id.qtys1);
        holder.qty1.setText(qtys1.get(position));

        return rowView;
    }

}
