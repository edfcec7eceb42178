/*
 * Fragment with a spinner of distance ranges and a list of top-selling items paired with
 * quantities. The list data is four fixed item names with four fixed quantities. Every spinner
 * selection rebuilds the list from those same pairs, whichever option was chosen. Submit and
 * Cancel only show toasts. itemnames and qtys are the adapter's lists, refilled from
 * search_item_sp and search_qty_sp so that positions pair an item with its quantity.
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
import com.welratro.dms.app.android.adapters.TopSellingItemsAdapter;
import com.welratro.dms.app.android.dmsutils.Common;

import java.util.ArrayList;
import java.util.List;

public class TopSellingItems extends Fragment {
    /**
     * itemnames and qtys are parallel by index: qtys.get(i) is the quantity shown for
     * itemnames.get(i).
     */
    List<String> itemnames = new ArrayList<String>();
    List<String> qtys = new ArrayList<String>();
    Button submit, cancel;
    String selecteditem;
    /**
     * Source lists copied into itemnames and qtys on each selection; they must stay the same
     * length.
     */
    List<String> search_item_sp = new ArrayList<String>();
    List<String> search_qty_sp = new ArrayList<String>();
    Spinner selling_item;
    ListView slv;
    TopSellingItemsAdapter seladapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_sellingitems, container, false);
        List<String> list = new ArrayList<String>();
        list.add("Select Selling Item");
        list.add("With in 5km ");
        list.add("With in 15km ");
        list.add("With in 100km ");
        list.add("User defined");
        submit = (Button) rootView.findViewById(R.id.submitnm1);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.showToastMsg(getActivity(), "Submit Succesdfully");
            }
        });
        cancel = (Button) rootView.findViewById(R.id.cancelnm2);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.showToastMsg(getActivity(), "Cancel Succesdfully");
            }
        });
        selling_item = (Spinner) rootView.findViewById(R.id.selling);

        ArrayAdapter<String> dataAdapter;
        dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        selling_item.setAdapter(dataAdapter);

        // The fields outlive the view, so clearing before refilling keeps a recreated view from
        // doubling the source lists to eight entries.
        search_item_sp.clear();
        search_qty_sp.clear();
        search_item_sp.add("Item_1");
        search_item_sp.add("Item_2");
        search_item_sp.add("Item_3");
        search_item_sp.add("Item_4");

        search_qty_sp.add("5");
        search_qty_sp.add("10");
        search_qty_sp.add("20");
        search_qty_sp.add("30");

        slv = (ListView) rootView.findViewById(R.id.selling_list);

        selling_item.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On selecting a spinner item
                selecteditem = parent.getItemAtPosition(position).toString();

                // Clearing before addAll keeps a repeated selection at four rows instead of
                // growing to eight, twelve and so on.
                itemnames.clear();
                qtys.clear();
                itemnames.addAll(search_item_sp);
                qtys.addAll(search_qty_sp);

                seladapter = new TopSellingItemsAdapter(getActivity(), itemnames, qtys);
                slv.setAdapter(seladapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Binds an adapter straight away; on first creation the lists are still empty, so the list
        // stays blank until a selection fills them.
        seladapter = new TopSellingItemsAdapter(getActivity(), itemnames, qtys);
        slv.setAdapter(seladapter);
        return rootView;
    }

}
