package com.welratro.dms.app.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.dmsutils.DmsSearchableOrderNumDialog;
import com.welratro.dms.app.android.dmsutils.StringWithTag;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists order, invoice or visit numbers, narrows them to the typed text, and hands the tapped one
 * back to the owning dialog.
 */
public class DmsSearchOrderNumItemAdapter extends BaseAdapter implements Filterable {
	Activity m_SelActivity;

	private LayoutInflater inflater = null;

	List<StringWithTag> m_OriginalNames = null;

	List<StringWithTag> m_LstSearchNames = null;

	DmsSearchableOrderNumDialog m_SearchDlg = null;

	private final ItemFilter mFilter = new ItemFilter();

	public DmsSearchOrderNumItemAdapter(Activity selActivity,
			List<StringWithTag> lstSearchItems, DmsSearchableOrderNumDialog dlgObj) {
		super();
		m_SelActivity = selActivity;

		m_OriginalNames = lstSearchItems;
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
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = inflater.inflate(R.layout.dms_search_item_adapter, null);
		rowView.setLongClickable(true);

		final StringWithTag tempRowItem = (StringWithTag) getItem(position);
		TextView txtSearchName = (TextView) rowView.findViewById(R.id.name1);
		txtSearchName.setText(tempRowItem.getValue());

		txtSearchName.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				m_SearchDlg.onDmsListItemSelection(tempRowItem);
			}
		});

		return rowView;
	}

	@Override
	public Filter getFilter() {
		return mFilter;
	}

	private class ItemFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// A case-insensitive substring test on the shown text, always over the original
			// rows; an empty constraint matches every row.
			String filterString = constraint.toString().toLowerCase();

			List<StringWithTag> nlist = new ArrayList<StringWithTag>();
			for (StringWithTag tempItem : m_OriginalNames) {
				if (tempItem.getValue().toLowerCase().contains(filterString)) {
					nlist.add(tempItem);
				}
			}
			FilterResults results = new FilterResults();
			results.values = nlist;
			results.count = nlist.size();
			return results;
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void publishResults(CharSequence constraint, FilterResults results) {
			m_LstSearchNames = (List<StringWithTag>) results.values;
			notifyDataSetChanged();
		}
	}
}
