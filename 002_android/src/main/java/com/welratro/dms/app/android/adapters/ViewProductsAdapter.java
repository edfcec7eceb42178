/*
 * Lists products from a JSONArray by inflating a fresh row for each position and filling two text
 * views with that object's itemname and pkgunitrate.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewProductsAdapter extends BaseAdapter {

	JSONArray distJarray;
	Activity context;
	private LayoutInflater inflater = null;

	public ViewProductsAdapter(Activity activity,JSONArray distJarray2){
		context = activity;
		distJarray = distJarray2;
		// With a null activity the inflater stays null, so getView cannot inflate rows; a real
		// activity is required.
		if( context !=null ){
		 inflater = (LayoutInflater)context. 
		 getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		}
	}
	
	@Override
	public int getCount() {
		return distJarray.length();
	}

	@Override
	public Object getItem(int position) {
		// opt returns null instead of throwing for a position outside the array.
		return distJarray.opt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public class Holder
	{
		TextView productitem_name;
		TextView productitem_price;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No view is reused: convertView is ignored and a new holder is made on each call, so the
		// holder only groups the lookups.
		Holder holder=new Holder();
		View rowView;
		rowView = inflater.inflate(R.layout.view_products_adapter, null);
		try {
			JSONObject distObj = distJarray.getJSONObject(position);
			String name = distObj.getString("itemname");
			String price = distObj.getString("pkgunitrate");
			
			holder.productitem_name=(TextView) rowView.findViewById(R.id.view_dist_name);
			holder.productitem_name.setText(name);
						
			holder.productitem_price=(TextView) rowView.findViewById(R.id.view_dist_address);
			holder.productitem_price.setText(price);
			
		} catch (JSONException e) {
		
			// If either key is missing, the row is returned with the layout's default text for the
			// fields not yet set.
			e.printStackTrace();
		}
		return rowView;
	}

}
