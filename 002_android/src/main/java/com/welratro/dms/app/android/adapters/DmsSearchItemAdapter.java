/*
 * Shows StringWithTag items as plain text rows for a DmsSearchableDialog and reports the tapped
 * item back to it. Each getView call inflates a new row, sets its text to the item's value and
 * attaches a click listener that passes the item to onRowSelected, which hands it to the dialog's
 * onDmsListItemSelection.
 */
package com.welratro.dms.app.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.dmsutils.DmsSearchableDialog;
import com.welratro.dms.app.android.dmsutils.StringWithTag;

import java.util.List;

public class DmsSearchItemAdapter extends BaseAdapter {
	Activity m_SelActivity;

	private LayoutInflater inflater = null;

	List<StringWithTag> m_LstSearchNames = null;

	DmsSearchableDialog m_SearchDlg = null;

	public DmsSearchItemAdapter(Activity selActivity,
			List<StringWithTag> lstSearchItems, DmsSearchableDialog dlgObj) {
		super();
		m_SelActivity = selActivity;

		m_LstSearchNames = lstSearchItems;

		m_SearchDlg = dlgObj;

		if (m_SelActivity != null)
			inflater = (LayoutInflater) m_SelActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return m_LstSearchNames.size();
	}

	public Object getItem(int position) {

		return m_LstSearchNames.get(position);

	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a fresh layout is inflated on every call, so this Holder only
		// groups the view lookup for the current row.
		Holder holder = new Holder();
		View rowView;
		rowView = inflater.inflate(R.layout.dms_search_item_adapter, null);
		rowView.setLongClickable(true);

		final StringWithTag tempRowItem = (StringWithTag) getItem(position);
		holder.txtSearchName = (TextView) rowView.findViewById(R.id.name1);
		holder.txtSearchName.setText(tempRowItem.getValue());

		// Only taps on the text view are handled; the row is marked long-clickable but gets no
		// listener here.
		holder.txtSearchName.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				onRowSelected(tempRowItem);
			}

		});

		return rowView;
	}

	/** Hands the tapped row to the owning dialog. */
	protected void onRowSelected(StringWithTag tempRowItem) {
		// Needs the dialog passed to the constructor to be non-null; subclasses may override this
		// to handle the selection themselves.
		m_SearchDlg.onDmsListItemSelection(tempRowItem);
	}

	public class Holder {

		TextView txtSearchName;
	}

}
