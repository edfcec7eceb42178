/*
 * Lists entity customers from a JSON array, one row per object, with the customer's name and a
 * stock button. getView reuses recycled rows through the Holder kept in each row's tag and fills
 * them from the JSON object at that position. Tapping the name opens MyUniverse with the row's
 * organisation fields as extras and "DmsEntity" as actname. Tapping the enabled button opens
 * ClosingStock with the row's orgid. The button is disabled when the row's orgstockflag string is
 * exactly "false".
 */
package com.welratro.dms.app.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.ui.ClosingStock;
import com.welratro.dms.app.android.ui.MyUniverse;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DmsEntityAdapter extends BaseAdapter {

	private JSONArray m_arSelEntityCustomers;
	private Activity m_selActivity;

	private LayoutInflater inflater = null;

	/**
	 * Shared across getView calls, and each call overwrites it with the holder of the row being
	 * bound before using it, so it only ever refers to the current row.
	 */
	Holder holder;

	private Map<String, String> m_parentEntityMap;
	
	public DmsEntityAdapter(Activity selActivity, Map<String, String> parentEntityMap, JSONArray arEntityCustomers) {
		super();
		m_selActivity = selActivity;
		m_parentEntityMap = parentEntityMap;
		m_arSelEntityCustomers = arEntityCustomers;
			
		// A null activity leaves the inflater null, so getView needs a non-null activity to
		// inflate a new row.
		if (m_selActivity != null) 
			inflater = (LayoutInflater) m_selActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		int countSize = 0;
		countSize = m_arSelEntityCustomers.length();
		return countSize;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when the position holds no JSON object or is out of range, since
		// getJSONObject then throws and the exception is only printed.
		JSONObject customerObj = null;
		try {
			customerObj = m_arSelEntityCustomers.getJSONObject(position);
		} 	
		catch (JSONException ex) {
			System.out.println("error - " + ex.getMessage());
		}

		return customerObj;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View rowView = convertView;
		// Only a fresh row is inflated and has its views looked up; a recycled row already carries
		// its Holder in the tag set below.
		if (rowView == null) {
			holder = new Holder();
			rowView = inflater.inflate(R.layout.dms_entity_adapter, null);
			
			holder.customerName = (TextView) rowView
					.findViewById(R.id.viewCust_customer_name);
			holder.updateStock = (Button) rowView
					.findViewById(R.id.btn_update_stock);
			// Clearing the transformation method shows the label exactly as set, without the
			// button's default text transformation such as all caps.
			holder.updateStock.setTransformationMethod(null);
			rowView.setTag(holder);
		} else {
			holder = (Holder) rowView.getTag();
		}

		final JSONObject customerRowItem = (JSONObject) getItem(position);

		try {
			holder.customerName.setText(customerRowItem.getString("name"));
			// Only the exact string "false" disables the button, so "true", "False" or any other
			// value leaves it enabled; a missing key throws and lands in the catch below.
			if (customerRowItem.getString("orgstockflag").equals("false")) {
				holder.updateStock.setText("No Stock");
				holder.updateStock.setBackgroundColor(Color.GRAY);
				holder.updateStock.setTextColor(Color.BLACK);
				// Both branches set text, colours and enabled state, because a recycled row may
				// still carry the other branch's settings.
				holder.updateStock.setEnabled(false);
			} else {
				holder.updateStock.setText("Update Stock");
				holder.updateStock.setBackgroundColor(Color.WHITE);
				holder.updateStock.setTextColor(Color.BLACK);
				holder.updateStock.setEnabled(true);
			}
		} catch (JSONException ex) {
			System.out.println("ex - " + ex.getMessage());
			// When name or flag is missing, the incoming convertView is returned and no listeners
			// are attached for this position.
			return convertView;
		}

		// Listeners are reattached on every bind so that a recycled row acts on the object for its
		// current position, captured here as customerRowItem.
		holder.customerName.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// The name comes from the view's text, which was set from the row's name field
				// above.
				String strSelEntityName = ((TextView) v).getText().toString();
				try {

					String strSelEntityId = customerRowItem.getString("orgid");
					String strSelEntityType = customerRowItem.getString("type");
					String strSelEntityTypeName = customerRowItem.getString("orgtypename");

					String strSelEntityZoneName = customerRowItem.getString("zoneName");
					String strStockFlag = customerRowItem.getString("orgstockflag");

					// All five fields must be present; if any getString throws, the exception is
					// printed and no activity is started.
					Intent entityIntent = new Intent(m_selActivity, MyUniverse.class);
					entityIntent.putExtra("selEntityId", strSelEntityId);
					entityIntent.putExtra("selEntityName", strSelEntityName);
					entityIntent.putExtra("selEntityType", strSelEntityType);
					entityIntent.putExtra("selEntityTypeName", strSelEntityTypeName);
					entityIntent.putExtra("selEntityZoneName", strSelEntityZoneName);
					entityIntent.putExtra("selEntityStockFlag", strStockFlag);
					entityIntent.putExtra("actname", "DmsEntity");

					m_selActivity.startActivity(entityIntent);

				} catch (JSONException ex) {
					System.out.println("ex - " + ex.getMessage());
				}
			}
		});

		holder.updateStock.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				try {

					String strCustomerId = customerRowItem.getString("orgid");

					// The parent map must hold a parentEntityId entry, otherwise get returns null
					// and toString throws before ClosingStock is started.
					final String strParentEntityId = m_parentEntityMap.get("parentEntityId").toString();

					Intent i = new Intent(m_selActivity, ClosingStock.class);

					i.putExtra("customerId", strCustomerId);

					m_selActivity.startActivity(i);
				}

				catch (JSONException ex) {
					System.out.println("ex - " + ex.getMessage());
				}

			}

		});

		return rowView;
	}
	
	
	/**
	 * Caches a row's view lookups; this adapter assigns only customerName and updateStock.
	 */
	public class Holder {
		
		TextView customerName;
		
		Button updateStock;
		LinearLayout layout_parent_name;
		LinearLayout layout_parent_type;
		LinearLayout layout_parent_zone;
		TextView ParentName;
		TextView ParentType;
		TextView parentZone;

	}
	

}
