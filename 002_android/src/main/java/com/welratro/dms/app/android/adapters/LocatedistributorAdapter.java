/*
 * Lists distributor organisations from a JSON array and filters them by name as the user types.
 * originalData keeps the full array and filteredData the rows on show; both start as the same
 * array, the list methods read only filteredData, and ItemFilter scans originalData and swaps in a
 * new array of matches. Each row shows the organisation name and type name. Tapping the address
 * view opens a centred dialog with the four geolocation address lines joined by commas.
 */
package com.welratro.dms.app.android.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.welratro.dms.app.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocatedistributorAdapter extends BaseAdapter implements Filterable{
    private LayoutInflater inflater = null;
    JSONArray distJarray;
    private ItemFilter mFilter = new ItemFilter();
    /**
     * Full unfiltered array, used only as the source for filtering.
     */
    private JSONArray originalData = null;
    /**
     * Array the list currently shows; replaced after each filter run.
     */
    private JSONArray filteredData = null;
    Activity context;

    public LocatedistributorAdapter(Activity activity, JSONArray distJarray) {

        context = activity;
        originalData = distJarray;
        filteredData = distJarray;

        if (context != null)

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return filteredData.length();
    }

    @Override
    public Object getItem(int position) {
        // opt returns null rather than throwing when the index is outside the filtered array.
        return filteredData.opt(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions within the filtered array, so the same organisation can get a
        // different id after filtering.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored; each call inflates and fills a new row.
        Holder holder = new Holder();
        View rowView;
        rowView = inflater.inflate(R.layout.locate_dist_adapter,null);
        try {
            // If any field, including the nested geolocation object, is missing, the exception is
            // printed and the inflated row is returned without its texts or listener set.
            JSONObject distObj = filteredData.getJSONObject(position);

            final String name = distObj.getString("orgname");
            String strorgtypename = distObj.getString("orgtypename");

            JSONObject geolocObj = distObj.getJSONObject("geolocation");
            String addrs1 = geolocObj.getString("address1");
            String addrs2 = geolocObj.getString("address2");
            String addrs3 = geolocObj.getString("address3");
            String addrs4 = geolocObj.getString("address4");

            // For example, address1 "12 Main St", address2 "Block B", address3 "" and address4
            // "City" give "12 Main St,Block B,,City"; an empty part still keeps its comma.
            final String address = addrs1+","+addrs2+","+addrs3+","+addrs4;

            holder.dist_name  = (TextView) rowView.findViewById(R.id.view_dist_name);
            holder.dist_name.setText(name);

            holder.type_name  = (TextView) rowView.findViewById(R.id.view_Type_name);
            holder.type_name.setText(strorgtypename);

            // The address view gets no text here; the address is only shown in the dialog opened
            // by tapping it.
            holder.dist_address  = (TextView) rowView.findViewById(R.id.view_dist_address);


            holder.dist_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                    // Uses the activity's own inflater; this local name hides the adapter's
                    // inflater field.
                    LayoutInflater inflater = context.getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.locate_dist_viewaddress, null);
                    dialogBuilder.setView(dialogView);

                    TextView txtView = (TextView) dialogView.findViewById(R.id.view_dist_viewaddress);

                    txtView.setText(address);
                    AlertDialog alertDialog = dialogBuilder.create();
                    alertDialog.setTitle(name+" "+"Address");
                    Window window = alertDialog.getWindow();
                    // The dialog window wraps its content and is centred on screen.
                    window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    window.setGravity(Gravity.CENTER);

                    alertDialog.show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rowView;
    }

    public class Holder
    {
        TextView dist_name,type_name,dist_address;

    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Matching is a case-insensitive substring test on orgname, so "ab" matches "Abc
            // Traders" and an empty constraint keeps every row; the constraint must not be null.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            try {
                // Filtering always starts from originalData, so widening the text again brings
                // back rows removed by a narrower one.
                final JSONArray listArray = originalData;
                // We implement here the filter logic
                int count = listArray.length();
                final JSONArray nlist = new JSONArray();

                String filterableString;

                for (int i = 0; i < count; i++) {
                    JSONObject distObj = originalData.getJSONObject(i);
                    filterableString = distObj.getString("orgname");
                    if (filterableString.toLowerCase().contains(filterString)) {
                        nlist.put(distObj);
                    }

                }

                // values and count are set only when the whole scan succeeds without a
                // JSONException.
                results.values = nlist;
                results.count = nlist.length();

            } catch(JSONException e) {
                e.printStackTrace();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; swapping in the matches and notifying makes the list redraw
            // from the new array.
            filteredData = (JSONArray) results.values;
            notifyDataSetChanged();
        }

    }
}
