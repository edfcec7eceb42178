/*
 * Lets the user enter quantities for a set of stock items and returns the filled rows to a
 * subclass through addSelectedStockItems. onCreate clears each item's quantity, discount and
 * amount, applies the customer's margin rate, and shows the same JSONObjects in an
 * OrderAddItemsAdapter. getSelectedStockItems later reads the same objects, so it sees only values
 * written into these shared rows. Rows whose keys are already in the caller's set are dropped.
 */
package com.welratro.dms.app.android.dmsutils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.adapters.OrderAddItemsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class OrderAddItemsDialog extends Dialog{
	
	Activity selActivity;
	
	Button btnScrolldown;
	Button btnScrollup;
	
	ListView order_add_items_list;

	boolean bShowParams = false;

	JSONArray arSelItems;

	String strCustomerId="";

	ScrollView mainScrollView;
	/**
	 * Row keys of items the caller already holds; matching rows are removed from the result in
	 * getSelectedStockItems.
	 */
	Set<String> stExistingItemKeys;

	/**
	 * Picks the dialog title: "SalesOrder", "Invoice" or "purchase"; any other value keeps the
	 * layout's title.
	 */
	String strCallFrom = "";
	
	public OrderAddItemsDialog(Activity invSelActivity,String strCust,boolean showparams,JSONArray arsel,Set<String> stFinalItemKeys, String tempCallFrom) {
		super(invSelActivity);
		selActivity = invSelActivity;
		strCustomerId  = strCust;
		bShowParams = showparams;
		arSelItems = arsel;
		stExistingItemKeys = stFinalItemKeys;
		strCallFrom = tempCallFrom;
	}
	
	public abstract void addSelectedStockItems(Map<String, String> selectedItems);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_add_items_dialog);
		setCancelable(true);

		order_add_items_list =  (ListView)findViewById(R.id.order_add_items_list);

		btnScrolldown = (Button)findViewById(R.id.scrolling_down);
		btnScrollup = (Button)findViewById(R.id.scrolling_up);

		Button btn_add_stock_items = (Button)findViewById(R.id.btn_add_stock_items);
		TableLayout table_layout = (TableLayout) findViewById(R.id.tableLayout_val);
		mainScrollView = (ScrollView)findViewById(R.id.scrollin);

		TextView txt_add_title = (TextView) findViewById(R.id.txt_salestitle);
		if (strCallFrom.equals("SalesOrder")) {
			txt_add_title.setText("Create Order");
		}
		else if (strCallFrom.equals("Invoice")) {
			txt_add_title.setText("Create Invoice");
		}
		else if (strCallFrom.equals("purchase")) {
			txt_add_title.setText("Purchase Req");
		}

		Button btn_cancel_add_stock_items=(Button)findViewById(R.id.bt_cancel_values);
		
		LinearLayout layout_spldiscount = (LinearLayout) findViewById(R.id.spldiscount_layoutview);
		if(DmsGlobal.strSplDiscountView.equals("visible"))
		{
			layout_spldiscount.setVisibility(View.VISIBLE);
		}
		else
		{
			layout_spldiscount.setVisibility(View.GONE);
		}
		
		try {
			if(!bShowParams) {
				table_layout.setVisibility(View.GONE);
			}
			List<JSONObject> lstRowsDataObj = new ArrayList<JSONObject>();
			for (int index = 0; index < arSelItems.length(); index++) {
				JSONObject tempObj = arSelItems.getJSONObject(index);
				if(bShowParams) {

				}
				// These puts change the caller's arSelItems objects in place, so values left over
				// from an earlier opening of the dialog are cleared.
				tempObj.put("quantity", "");
				tempObj.put("itemdiscountpercent", "");
				tempObj.put("amount", "");

				// Use the customer's margin price when it differs from the base rate
				String strOriginalItemRate = tempObj.getString("pkgunitrate");
				String strMarginItemRate = Common.getCustomerMarginPrice(strCustomerId, tempObj, "new");
				if(!strOriginalItemRate.equals(strMarginItemRate))
				{
					// Only writes when the rate differs, so the stored pkgunitrate is the price
					// actually used when rows are checked for a non-zero rate.
					tempObj.put("pkgunitrate", strMarginItemRate);
				}

				lstRowsDataObj.add(tempObj);
			}

			OrderAddItemsAdapter addItemsAdapter = new OrderAddItemsAdapter(selActivity, strCustomerId, lstRowsDataObj, bShowParams);
			order_add_items_list.setAdapter(addItemsAdapter);
			addItemsAdapter.notifyDataSetChanged();
			
			btn_add_stock_items.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Map<String, String> selOrderItemDataObj = getSelectedStockItems();
				// An empty result (nothing filled in, or everything already added) never reaches
				// the subclass.
				if(!selOrderItemDataObj.isEmpty()) {
					addSelectedStockItems(selOrderItemDataObj);
				}
			}
		});


		btn_cancel_add_stock_items.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {	
				OrderAddItemsDialog.this.dismiss();
			}
		});		
			
		new DmsScrollListItem(order_add_items_list, btnScrolldown, btnScrollup).checkScroll();
	} catch (JSONException ex) {
		ex.printStackTrace();
	}
	}


	/**
	 * Returns row key to row JSON text for rows with a non-zero quantity and rate, minus keys
	 * already in stExistingItemKeys. Example: rows A (qty 2, rate 10), B (qty 0) and C (qty 1,
	 * rate 5) with existing {C} give {A}, show a toast and dismiss the dialog. On a JSONException
	 * it returns the rows gathered so far.
	 */
	public Map<String, String> getSelectedStockItems() {
		Map<String,String> stockItemsDataMapObj = new HashMap<String,String>();
		Map<String,String> selItemsDataMapObj = new HashMap<String,String>();

		int itemCount = 0;
		try {
			itemCount = arSelItems.length();
			for (int i = 0; i < itemCount; i++) {
				JSONObject tempItemObj = arSelItems.getJSONObject(i);
				String strItemRowKey = tempItemObj.getString("itemmasterrowkey");

				// Keyed by itemmasterrowkey, so when two rows share a key the later row replaces
				// the earlier one.
				stockItemsDataMapObj.put(strItemRowKey, tempItemObj.toString());
			}

			// Keep only rows with a non-zero quantity and rate
			for (Map.Entry<String, String> tempEntry : stockItemsDataMapObj.entrySet()) {
				String strItemKey = tempEntry.getKey();
				String strKeyData = tempEntry.getValue();
				JSONObject tempObj = new JSONObject(strKeyData);
				if(Common.getIntegerValue(tempObj.getString("quantity")) != 0 && Common.getDoubleValue(tempObj.getString("pkgunitrate")) != 0)
				{
					selItemsDataMapObj.put(strItemKey, strKeyData);
				}
			}


			boolean bExistingItem = false;
			for (String strExistingKey : stExistingItemKeys) {
				if(selItemsDataMapObj.containsKey(strExistingKey))
				{
					// The toast is shown once for each already-added key found, not once overall.
					Common.showToastMsg(selActivity, "Items are already added.");
					bExistingItem = true;
					selItemsDataMapObj.remove(strExistingKey);
				}
			}

			// Any duplicate closes the dialog even when other new rows remain; those rows are
			// still returned and handed to addSelectedStockItems by the click handler.
			if(bExistingItem)
			{
				dismiss();
			}
			else
			{
				if(selItemsDataMapObj.isEmpty()) {
					Common.showToastMsg(selActivity, "Please provide qty/rate atleast in one row item");
				}
			}

		} catch (JSONException ex) {
			System.out.println("error - " + ex.getMessage());
		}

		return selItemsDataMapObj;

	}
}
