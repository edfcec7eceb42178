/*
 * Renders order line items in a list, one row per JSON string in the supplied list, and parses
 * that string again on each getView call. Each row shows the serial number, the description, tax
 * names from itemtaxfields, the package unit, the discount, the rate, the quantity and a net
 * amount worked out from quantity, rate and up to two percentage discounts. The view type chooses
 * whether the quantity comes from actqtypkgunits or billedqtypkgunits. The global
 * DmsGlobal.strSplDiscountView decides whether the special discount column is shown.
 */
package com.welratro.dms.app.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.dmsutils.Common;
import com.welratro.dms.app.android.dmsutils.DmsGlobal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewOrderLineItemAdapter extends BaseAdapter {

	Context context;
	List<String> lstRowItems;
	/**
	 * Only the exact value "vieworder" selects the actual quantity; any other value, including an
	 * empty string, uses the billed quantity.
	 */
	String strViewType;

	public ViewOrderLineItemAdapter(Context context, List<String> list ,String strViewType) {
		this.context = context;
		this.lstRowItems = list;
		this.strViewType = strViewType;
	}

	/*private view holder class*/
	private class ViewHolder {
		TextView sl_no;
		TextView item_desc; 
		TextView hsn_number; 
		TextView pkg_unit;
		TextView order_qty; 
		TextView rate;
		TextView amount;
		TextView disc;
		TextView spldisc;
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
		// Every row reports id 0, so callers cannot tell rows apart by id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Views are inflated and looked up only once, then the holder is stored as the tag so
		// recycled rows skip findViewById.
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.view_orderlineitems_adapter, null);
			convertView.setLongClickable(true);
			holder = new ViewHolder();	

			holder.sl_no = (TextView) convertView.findViewById(R.id.view_lineitem_slno);
			holder.item_desc = (TextView) convertView.findViewById(R.id.view_lineitem_dec);
			holder.hsn_number = (TextView) convertView.findViewById(R.id.view_lineitem_hsn);
			holder.pkg_unit = (TextView) convertView.findViewById(R.id.view_lineitem_pkgunit);
			holder.order_qty = (TextView) convertView.findViewById(R.id.view_lineitem_ordqty);
			holder.rate = (TextView) convertView.findViewById(R.id.view_lineitem_rate);
			holder.amount = (TextView) convertView.findViewById(R.id.view_lineitem_amount);
			holder.disc = (TextView) convertView.findViewById(R.id.view_lineitem_disc);
			holder.spldisc = (TextView) convertView.findViewById(R.id.view_lineitem_spldisc);

			// Visibility is set only when the row is first inflated, so a recycled view keeps the
			// setting it had then.
			if (DmsGlobal.strSplDiscountView.equals("visible")) {
				holder.spldisc.setVisibility(View.VISIBLE);
			} 
			else {
				holder.spldisc.setVisibility(View.GONE);
			}
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		String strRowItemData= lstRowItems.get(position);
		try {
			JSONObject tempRowItem = new JSONObject(strRowItemData);
			holder.sl_no.setText(tempRowItem.getString("slno"));
			holder.item_desc.setText(tempRowItem.getString("itemdescription"));
			
			JSONObject taxRowItemObj =  tempRowItem.getJSONObject("itemtaxfields");
			Iterator< String> keys = taxRowItemObj.keys();
			ArrayList<JSONObject> arHsnlist = new ArrayList();
			List<String> hsnNumb = new ArrayList<String>();
			while( keys.hasNext() )
			{
				String key = keys.next();
				JSONObject taxRowItemObjVal =  taxRowItemObj.getJSONObject(key);
				arHsnlist.add(taxRowItemObjVal);
				hsnNumb.add(taxRowItemObjVal.getString("taxname"));
			}
			// List.toString joins the tax names with ", " inside brackets, and the brackets are
			// stripped, so names A and B show as "A, B"; an empty itemtaxfields object leaves the
			// cell blank.
			holder.hsn_number.setText(hsnNumb.toString().replace("[", "").replace("]", ""));
			holder.pkg_unit.setText(tempRowItem.getString("pkgunit"));
			Double dbldiscountd=Common.getDoubleValue(tempRowItem.getString("itemdiscountpercent"));
			String strDiscount = String.format("%.2f", dbldiscountd );
			holder.disc.setText(strDiscount);

			String strRate = tempRowItem.getString("pkgunitrate");
			String strpkgunits ="";

			if(strViewType.equals("vieworder")) {
				strpkgunits = tempRowItem.getString("actqtypkgunits");
			}
			else {
				strpkgunits = tempRowItem.getString("billedqtypkgunits");
			}

			double db_pkgunits = Common.getDoubleValue(strpkgunits);
			double db_rateval = Common.getDoubleValue(strRate);
			double db_Amountval = db_pkgunits * db_rateval;
			// The regular discount is a percentage of the gross amount: 10 packages at 25.00 give
			// 250.00, and 10 percent off leaves 225.00.
			double finalamt_double = db_Amountval - (dbldiscountd/100 * db_Amountval);
			String stramounttotal ="";	
			// With the column shown, a missing special discount defaults to "0.00", so the cell
			// reads 0.00 and the amount is unchanged.
			if (DmsGlobal.strSplDiscountView.equals("visible")) {
				if(!tempRowItem.has("itemspldiscpercent")) {
					tempRowItem.put("itemspldiscpercent","0.00");
				}
			}
			// When the key exists it is applied even if the column is hidden, and it compounds on
			// the already discounted amount: 5 percent off 225.00 leaves 213.75.
			if(tempRowItem.has("itemspldiscpercent")) {
				Double dblspldiscountd=Common.getDoubleValue(tempRowItem.getString("itemspldiscpercent"));
				String strSplDiscount = String.format("%.2f", dblspldiscountd );
				holder.spldisc.setText(strSplDiscount);
				double finalamt_doubleT = finalamt_double - (dblspldiscountd/100 * finalamt_double);
				stramounttotal = String.format("%.2f", finalamt_doubleT );
			}
			else {
				stramounttotal = String.format("%.2f", finalamt_double );
			}

			double dRate = Common.getDoubleValue(strRate);
			strRate = String.format("%.2f", dRate );

			holder.rate.setText(strRate);
			// Quantity is shown as its raw string, while rate and amount are formatted to two
			// decimals.
			holder.order_qty.setText(strpkgunits);
			holder.amount.setText(stramounttotal);			
		}
		catch(JSONException ex) {
			System.out.println("error - "+ex.getMessage());
		}
		return convertView;
	}

}
