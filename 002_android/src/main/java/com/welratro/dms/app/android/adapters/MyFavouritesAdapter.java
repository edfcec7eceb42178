/*
 * Shows three parallel string lists as rows of item name, uom and quantity, matched by index. The
 * row count comes from the item list, so the uom and quantity lists need at least as many entries
 * or getView throws IndexOutOfBoundsException. Each getView call inflates a new row and sets all
 * three texts.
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

public class MyFavouritesAdapter extends BaseAdapter {
    Activity context;
    List<String> selecteditemsp, selecteduomsp, qtys;

    private LayoutInflater inflater = null;


    /**
     * The lists are kept as passed in, so changes the caller makes later show up once the list is
     * redrawn.
     */
    public MyFavouritesAdapter(Activity close_stock, List<String> selecteditemsp, List<String> selecteduomsp, List<String> s) {

        this.context = close_stock;
        this.selecteditemsp = selecteditemsp;
        this.selecteduomsp = selecteduomsp;
        this.qtys = s;
        if (context != null)
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return selecteditemsp.size();
    }

    @Override
    public Object getItem(int position) {
        return selecteditemsp.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row's position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        View rowView;
        // convertView is not reused; every call inflates a new row.
        rowView = inflater.inflate(R.layout.my_favourites_adapter, null);
        holder.item_name = (TextView) rowView.findViewById(R.id.item_namem);
        holder.item_name.setText(selecteditemsp.get(position));

        holder.uom = (TextView) rowView.findViewById(R.id.uom_amtm);
        holder.uom.setText(selecteduomsp.get(position));

        holder.qty = (TextView) rowView.findViewById(R.id.qtym);
        holder.qty.setText(qtys.get(position));
        return rowView;
    }

    public class Holder {
        TextView item_name, uom, qty;
    }
}
