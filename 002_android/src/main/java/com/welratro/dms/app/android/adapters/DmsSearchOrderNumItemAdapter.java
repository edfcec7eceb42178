package com.welratro.dms.app.android.adapters;

import android.app.Activity;
import android.widget.Filter;
import android.widget.Filterable;

import com.welratro.dms.app.android.dmsutils.DmsSearchableOrderNumDialog;
import com.welratro.dms.app.android.dmsutils.StringWithTag;

import java.util.ArrayList;
import java.util.List;

/**
 * DmsSearchItemAdapter's rows for order, invoice or visit numbers: narrows them to the typed text
 * and hands the tapped one back to the owning number dialog.
 */
public class DmsSearchOrderNumItemAdapter extends DmsSearchItemAdapter implements Filterable {

	List<StringWithTag> m_OriginalNames = null;

	DmsSearchableOrderNumDialog m_OrderNumDlg = null;

	private final ItemFilter mFilter = new ItemFilter();

	public DmsSearchOrderNumItemAdapter(Activity selActivity,
			List<StringWithTag> lstSearchItems, DmsSearchableOrderNumDialog dlgObj) {
		super(selActivity, lstSearchItems, null);
		m_OriginalNames = lstSearchItems;
		m_OrderNumDlg = dlgObj;
	}

	@Override
	protected void onRowSelected(StringWithTag tempRowItem) {
		m_OrderNumDlg.onDmsListItemSelection(tempRowItem);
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
