/*
 * Shows a favourites screen with a period spinner and a list fed by three parallel string lists of
 * item names, quantities and rates. Choosing any spinner entry refills those lists with the same
 * fixed rows and asks the adapter to redraw. The Submit and Cancel buttons only show a toast.
 */
package com.welratro.dms.app.android.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.adapters.MyFavouritesAdapter;
import com.welratro.dms.app.android.dmsutils.Common;

import java.util.ArrayList;
import java.util.List;

public class MyFavourites extends Fragment {

	Button cancel;
	Button submit;
	Spinner my_fav;
	ListView lv;
	MyFavouritesAdapter myfavAdapter;
	/**
	 * These row lists hold the adapter's data; the search_ lists below are staging lists refilled
	 * on each selection. The listener fills all of them in step, so index i in each list belongs
	 * to the same row.
	 */
	List<String> iteml1 = new ArrayList<>();
	List<String> qty1 = new ArrayList<>();
	List<String> rate1 = new ArrayList<>();
	List<String> search_item_spm = new ArrayList<>();
	List<String> search_qty_sp = new ArrayList<>();
	List<String> search_rate_sp= new ArrayList<>();
	String selecteditem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
									final Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.my_favourites, container,
				false);

		submit = rootView.findViewById(R.id.submitnm);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submit only shows a toast; nothing from the list is read or sent.
				Common.showToastMsg(getActivity(),"Submit Succesdfully");

			}
		});

		cancel = rootView.findViewById(R.id.cancelnm);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Common.showToastMsg(getActivity(),"Cancel Succesdfully");

			}
		});
		// Entry 0 is a prompt, but selecting it still fills the list like any other entry.
		List<String> list = new ArrayList<>();
		list.add("Select Any Favourite");
		list.add("Last 30 days");
		list.add("Last 60 days");
		list.add("Last 90 days");

		my_fav = rootView.findViewById(R.id.fav);

// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, list);

// Drop down layout style
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

// attaching data adapter to spinner
		my_fav.setAdapter(dataAdapter);
		lv = rootView.findViewById(R.id.myfav_list);

		// Android also calls this for the initial selection. Each call refills the search lists
		// with the same four entries, copies them into the row lists and tells the list.
		my_fav.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The chosen label is kept in selecteditem, yet the rows filled below are the same
				// for every position.
				selecteditem = parent.getItemAtPosition(position).toString();
				search_item_spm.clear();
				search_qty_sp.clear();
				search_rate_sp.clear();
				// Clearing first keeps repeated selections from appending duplicates: after any
				// number of selections each list holds exactly four entries.
				iteml1.clear();
				qty1.clear();
				rate1.clear();

				search_item_spm.add("Item_1");
				search_item_spm.add("Item_2");
				search_item_spm.add("Item_3");
				search_item_spm.add("Item_4");

				search_qty_sp.add("5");
				search_qty_sp.add("10");
				search_qty_sp.add("20");
				search_qty_sp.add("30");

				search_rate_sp.add("20");
				search_rate_sp.add("40");
				search_rate_sp.add("80");
				search_rate_sp.add("100");

				iteml1.addAll(search_item_spm);
				qty1.addAll(search_qty_sp);
				rate1.addAll(search_rate_sp);
				myfavAdapter.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// The arguments are items, then rate1, then qty1, which differs from the field order; keep
		// that order when changing this call.
		myfavAdapter = new MyFavouritesAdapter(getActivity(), iteml1,rate1,qty1);
		myfavAdapter.notifyDataSetChanged();
		lv.setAdapter(myfavAdapter);

		return rootView;
	}}
