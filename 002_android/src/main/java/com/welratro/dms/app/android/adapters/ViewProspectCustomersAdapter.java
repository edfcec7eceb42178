/*
 * Shows prospect customers from a JSONArray as a filterable list, where each row gives the outlet
 * name and the customer type. The adapter keeps the original array and a filtered array. getCount,
 * getItem and getView all read the filtered array, which the inner filter replaces after matching
 * outlet names. Tapping a name opens a details dialog. Its controls can dial the mobile number,
 * launch Create_Customer prefilled with the prospect and the parent entity from the map, or close
 * the dialog.
 */
package com.welratro.dms.app.android.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.ui.Create_Customer;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewProspectCustomersAdapter extends BaseAdapter implements Filterable{

	JSONArray distJarray;
	Activity context;
	private LayoutInflater inflater = null;
	private ItemFilter mFilter = new ItemFilter();
	/**
	 * Assigned only in the constructor; every filter pass searches it, so clearing the search text
	 * restores the full list.
	 */
	private JSONArray originalData = null;
	/**
	 * Starts as the same array as originalData and is replaced only by publishResults.
	 */
	private JSONArray filteredData = null;
	/**
	 * Read with the keys selEntityId, selEntityName, selEntityType, selEntityTypeName,
	 * selEntityZoneName and selEntityStockFlag, whose values are forwarded to Create_Customer as
	 * parent entity extras.
	 */
	Map<String, String> m_selEntityMap;

	public ViewProspectCustomersAdapter(Activity activity,JSONArray distJarray2, Map<String, String> selEntityMap){
		context = activity;
		originalData = distJarray2;
		filteredData = originalData;
		m_selEntityMap = selEntityMap;
		if( context !=null ){
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		}
	}

	@Override
	public int getCount() {
		return filteredData.length();
	}

	@Override
	public Object getItem(int position) {
		return filteredData.opt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class Holder {
		TextView prospectCustomer_name;
		TextView prospectCustomer_type;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();
		View rowView;
		rowView = inflater.inflate(R.layout.prospectcust_adapter, null);
		try {
			// Positions index the filtered array, and the click handler captures distObj, so the
			// dialog reads the same object that the row displays.
			final JSONObject distObj = filteredData.getJSONObject(position);
			System.out.println("strProspectResp :" + distObj.toString());
			String name = distObj.getString("outletname");
			final String custType = distObj.getString("customertypename");

			holder.prospectCustomer_name=(TextView) rowView.findViewById(R.id.viewprospect_customer_name);
			holder.prospectCustomer_name.setText(name);

			holder.prospectCustomer_type=(TextView) rowView.findViewById(R.id.viewprospect_customer_type);
			holder.prospectCustomer_type.setText(custType);

			holder.prospectCustomer_name.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					try {
						InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
						// The keyboard is hidden first, using the window token of the view that
						// currently holds focus in the activity.
						imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), 0);
						AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
						LayoutInflater inflater = context.getLayoutInflater();
						View dialogView = inflater.inflate(R.layout.prospect_custom_dialog, null);
						dialogBuilder.setView(dialogView);

						// Every detail key is read with getString, so a prospect lacking any of
						// them throws here and no dialog is shown.
						final String strname = distObj.getString("outletname");
						final String strmobilenum = distObj.getString("mobileno");
						final String stremail = distObj.getString("emailid");
						final String strcstTypeName = distObj.getString("customertypename");
						final String strcstType = distObj.getString("customertype");					
						final String strCustImeiNum = distObj.getString("imeino");


						// A missing address2 or address3 becomes an empty string but keeps its
						// comma, so address1 "A" and address3 "C" with no other lines give "A,,C";
						// address4 is appended only when present.
						JSONObject geolocObj = distObj.getJSONObject("geolocation");
						String addrs1 = geolocObj.getString("address1");
						String addrs2 = "";
						if(geolocObj.has("address2")) {
							addrs2 = geolocObj.getString("address2");
						}
						String addrs3 = "";
						if(geolocObj.has("address3")) {
							addrs3 = geolocObj.getString("address3");	
						}
						String address ="";
						if(geolocObj.has("address4")) {
							String addrs4 = geolocObj.getString("address4");
							address = addrs1+","+addrs2+","+addrs3+","+addrs4;
						}
						else {
							address = addrs1+","+addrs2+","+addrs3;
						}

						Button btn_create = (Button) dialogView.findViewById(R.id.btn_add);
						Button btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
						TextView txtView_Type = (TextView)dialogView.findViewById(R.id.txt_type);
						TextView txtView_mobilenum = (TextView)dialogView.findViewById(R.id.txt_mobnum);
						TextView txtView_email = (TextView)dialogView.findViewById(R.id.txt_email);
						TextView txtView_address = (TextView)dialogView.findViewById(R.id.txt_address);
						txtView_Type.setText(custType);
						txtView_mobilenum.setText(strmobilenum);
						txtView_email.setText(stremail);
						txtView_address.setText(address);

						TextView title = new TextView(context);
						title.setText(strname +" Details");
						title.setPadding(10, 10, 10, 10);   
						title.setGravity(Gravity.CENTER);
						title.setTextColor(Color.BLACK);
						title.setTypeface(title.getTypeface(), Typeface.BOLD);
						title.setTextSize(25);

						// The dialog must exist before the listeners below are attached, because
						// each of them dismisses this instance.
						final  AlertDialog alertDialog = dialogBuilder.create();
						alertDialog.setCustomTitle(title);
						alertDialog.show();

						txtView_mobilenum.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								Intent intentDial = new Intent( Intent.ACTION_DIAL);
								// The intent uses the tel: scheme, so the dialer opens with the
								// number filled in but no call is placed; the dialog closes
								// afterwards.
								intentDial.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_MULTIPLE_TASK|Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
								intentDial.setData(Uri.parse("tel:"+strmobilenum));
								context.startActivity(intentDial);
								alertDialog.dismiss();
							}
						});

						btn_create.setOnClickListener(new OnClickListener() {

							public void onClick(View v) {
								// Parent entity values are read from the map at click time, and
								// Customerflag "ProspectCustomer" marks the launch as coming from
								// a prospect.
								Intent intent = new Intent(context,Create_Customer.class);
								intent.putExtra("parentEntityId", m_selEntityMap.get("selEntityId"));
								intent.putExtra("parentEntityName", m_selEntityMap.get("selEntityName"));
								intent.putExtra("parentEntityType", m_selEntityMap.get("selEntityType"));
								intent.putExtra("parentEntityTypeName", m_selEntityMap.get("selEntityTypeName"));
								intent.putExtra("parentEntityZoneName",m_selEntityMap.get("selEntityZoneName"));
								intent.putExtra("parentEntityStockFlag", m_selEntityMap.get("selEntityStockFlag"));
								intent.putExtra("selCustomerTypeName", strcstTypeName);
								intent.putExtra("selCustomerType", strcstType);
								intent.putExtra("Customerflag", "ProspectCustomer");
								intent.putExtra("selCustName", strname);
								intent.putExtra("selCustMobNum", strmobilenum);
								intent.putExtra("selCustEmail", stremail);
								intent.putExtra("selCustImeiNum", strCustImeiNum);
								context.startActivity(intent);
								alertDialog.dismiss();
							}
						});

						btn_cancel.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								alertDialog.dismiss();
							}
						});

						DisplayMetrics metrics = new DisplayMetrics();
						context.getWindowManager().getDefaultDisplay().getMetrics(metrics);

						// The window size is set after show, at 60 percent of the screen height
						// and the full width; on a 1920 by 1080 screen that is 1152 by 1080.
						int height = (int) (metrics.heightPixels*0.6);
						int width = (int) (metrics.widthPixels*1.0);
						alertDialog.getWindow().setLayout(width, height);
					}
					catch (JSONException e) {		
						e.printStackTrace();
					}

				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rowView;
	}

	@Override
	public Filter getFilter() {
		return mFilter;
	}

	private class ItemFilter extends Filter {

		/**
		 * performFiltering runs on the filter's worker thread and builds a new array, leaving
		 * originalData untouched.
		 */
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			// Matching is a case-insensitive substring test on outletname, so an empty constraint
			// keeps every row and "abc" matches "XABCY".
			String filterString = constraint.toString().toLowerCase();

			FilterResults results = new FilterResults();
			try {
				JSONArray listArray = originalData;
				int count = listArray.length();

				JSONArray nlist = new JSONArray();

				for (int i = 0; i < count; i++) {
					JSONObject distObj = originalData.getJSONObject(i);
					String name = distObj.getString("outletname");
					if (name.toLowerCase().contains(filterString)) {
						nlist.put(distObj);
					}
				}
				results.values = nlist;
				results.count = nlist.length();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return results;
		}

		/**
		 * publishResults runs on the UI thread, replaces the filtered array and tells the list to
		 * redraw.
		 */
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			filteredData = (JSONArray) results.values;
			notifyDataSetChanged();
		}
	}

}
