/*
 * Fills a list with five rows of scheme details, and each row shows the same fixed text in every
 * field regardless of position.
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

public class View_Scheme_adapter extends  BaseAdapter 

{
	Activity context;
	private LayoutInflater inflater = null;
	List<String> qtylist;
	String qtys;
	public View_Scheme_adapter(Activity view_scheme) {
		context = view_scheme;
		if( context !=null ){
			inflater = (LayoutInflater)context. 
					getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		}
	}

	@Override
	public int getCount() {
		// The row count is fixed at five and no data source is read, so getView ignores its
		// position.
		return 5;
	}

	@Override
	public Object getItem(int position) {
		// Every position returns the integer 5 rather than a row object.
		return 5;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public class Holder
	{
		TextView from,to,amount,qty,discount,scheme_name,scheme_qty;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder=new Holder();
		View rowView;
		// Each call inflates a new row and ignores convertView, so nothing is recycled; the
		// inflater must be non-null, which needs a non-null activity in the constructor.
		rowView = inflater.inflate(R.layout.view_scheme_adapter, null);
		
		holder.from=(TextView) rowView.findViewById(R.id.from);
		holder.to=(TextView) rowView.findViewById(R.id.to);
		holder.amount=(TextView) rowView.findViewById(R.id.amounts);
		holder.qty=(TextView) rowView.findViewById(R.id.quan);
		holder.scheme_qty=(TextView) rowView.findViewById(R.id.scheme_qty);
		holder.discount=(TextView) rowView.findViewById(R.id.discount);
	
		holder.scheme_name=(TextView) rowView.findViewById(R.id.scheme_name);
		// Each of the seven fields receives a constant string, so all five rows look identical.
		holder.scheme_name.setText("Scheme");
		holder.from.setText("1/1/2016");
		holder.to.setText("2/2/2016");
		holder.amount.setText("50000");
		holder.qty.setText("8");
		holder.scheme_qty.setText("8");
		holder.discount.setText("90%");
		
		return rowView;
	}

	

}
