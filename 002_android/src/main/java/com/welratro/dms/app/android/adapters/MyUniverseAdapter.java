/*
 * Lists entity types for a selected entity, each row showing a type name and its count, with a
 * button to add a customer of that type. Each row is a string map read by the keys entityTypeName,
 * numberCount and entityType, while m_selEntityMap describes the selected parent and is read
 * through keys starting with selEntity. Tapping a type name whose count is above zero opens
 * DmsEntity, and the button opens Create_Customer. Both send the parent's fields as parentEntity
 * extras along with the chosen type name and type.
 */
package com.welratro.dms.app.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.ui.Create_Customer;
import com.welratro.dms.app.android.ui.DmsEntity;

import java.util.List;
import java.util.Map;

public class MyUniverseAdapter extends BaseAdapter 
{
	private LayoutInflater inflater = null;
	
	Activity m_selActivity = null;
	
	Map<String, String> m_selEntityMap = null;
	
	List<Map<String, String>> m_lstEntityUniverse = null;
	
	/**
	 * Shared across getView calls and reset to the current row's holder each time, so it refers
	 * only to the row being bound.
	 */
	Holder holder;	
	
	
	public MyUniverseAdapter(Activity selActivity, Map<String, String> selEntityMap, List<Map<String, String>> lstEntityUniverse) {
		super();
	
		m_selActivity = selActivity;
		m_selEntityMap = selEntityMap;
		m_lstEntityUniverse = lstEntityUniverse;
		
		if (m_selActivity != null) 
			inflater = (LayoutInflater) m_selActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return m_lstEntityUniverse.size();
	}
	
	@Override
	public Object getItem(int position) {
		return m_lstEntityUniverse.size();
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int index = position;
		View rowView = convertView;
		// A recycled row keeps its Holder in its tag, so views are looked up only when a row is
		// first inflated.
		if (rowView == null) {
			holder = new Holder();
			rowView = inflater.inflate(R.layout.my_universe_adapter,null);
	
			holder.entityname = (TextView) rowView.findViewById(R.id.entity_names);
			holder.numbercounts = (TextView) rowView.findViewById(R.id.entity_numbercounts);
			holder.add_new_cust = (Button) rowView.findViewById(R.id.add_new_cust);
			
			rowView.setTag(holder);
		}
		else
		{
			holder = (Holder) rowView.getTag();
		}
		
		// Missing keys give null from get, and the text view then shows nothing.
		holder.entityname.setText(m_lstEntityUniverse.get(position).get("entityTypeName"));
		holder.numbercounts.setText(m_lstEntityUniverse.get(position).get("numberCount"));
		
		// Listeners are reattached on each bind and read the list at the captured index, so a
		// recycled row acts on its current position.
		holder.entityname.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The type name comes from the view's text, set from entityTypeName above.
				final String strSelTypeName = ((TextView) v).getText().toString();
				final String strSelType = m_lstEntityUniverse.get(index).get("entityType");
				final String strCount = m_lstEntityUniverse.get(index).get("numberCount");
				// numberCount must be a decimal integer string: "3" opens the type list, "0" does
				// nothing, and a missing or non-numeric value throws NumberFormatException.
				int NumCount = Integer.parseInt(strCount);
				if (NumCount > 0) {
					processCustomerTypeNameClicked(strSelTypeName, strSelType);
				}
			}
		});
		
		holder.add_new_cust.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				final String strSelTypeName = m_lstEntityUniverse.get(index).get("entityTypeName");
				final String strSelType = m_lstEntityUniverse.get(index).get("entityType");
			
				processAddNewCustomerClicked(strSelTypeName, strSelType);
			}
		});
		
		return rowView;
	}
	
	public void processCustomerTypeNameClicked(String strSelTypeName, String strSelType)
	{
		Intent intent  = new Intent(m_selActivity, DmsEntity.class);
		// Unlike processAddNewCustomerClicked, this does not forward the parent's stock flag.
		intent.putExtra("parentEntityId", m_selEntityMap.get("selEntityId"));
		intent.putExtra("parentEntityName", m_selEntityMap.get("selEntityName"));
		intent.putExtra("parentEntityType", m_selEntityMap.get("selEntityType"));
		intent.putExtra("parentEntityTypeName", m_selEntityMap.get("selEntityTypeName"));
		intent.putExtra("parentEntityZoneName", m_selEntityMap.get("selEntityZoneName"));

		intent.putExtra("selCustomerTypeName", strSelTypeName);
		intent.putExtra("selCustomerType", strSelType);
			
		m_selActivity.startActivity(intent);
		
	}
	
	public void processAddNewCustomerClicked(String strSelTypeName, String strSelType)
	{
		Intent intent = new Intent(m_selActivity, Create_Customer.class);
		intent.putExtra("parentEntityId", m_selEntityMap.get("selEntityId"));
		intent.putExtra("parentEntityName", m_selEntityMap.get("selEntityName"));
		intent.putExtra("parentEntityType", m_selEntityMap.get("selEntityType"));
		intent.putExtra("parentEntityTypeName", m_selEntityMap.get("selEntityTypeName"));
		intent.putExtra("parentEntityZoneName", m_selEntityMap.get("selEntityZoneName"));
		// This path also sends the parent stock flag and a fixed Customerflag value of
		// "DmsCustomer", which the type-list path does not.
		intent.putExtra("parentEntityStockFlag", m_selEntityMap.get("selEntityStockFlag"));

		intent.putExtra("selCustomerTypeName", strSelTypeName);
		intent.putExtra("selCustomerType", strSelType);
		intent.putExtra("Customerflag", "DmsCustomer");

		m_selActivity.startActivity(intent);
	}
	
	/**
	 * Caches a row's views; stored in the row's tag for reuse.
	 */
	public class Holder 
	{
		TextView entityname, numbercounts;
		Button add_new_cust;
	}
	
}
