/*
 * Shows the selected stock rows in a list so each can be given old and new fresh quantities and
 * rates, then filters them into a map of rows to add. onCreate resets the quantity and rate fields
 * on the JSON objects held in arSelItems and hands those same objects to
 * ClosingStockAddItemsAdapter. The add button calls getSelectedStockItems, which reads those
 * fields back from arSelItems. The dialog must therefore be created before getSelectedStockItems
 * runs, or the getString calls for the quantity fields would throw. A subclass decides what to do
 * with the result by implementing addSelectedStockItems.
 */
package com.welratro.dms.app.android.dmsutils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TableLayout;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.adapters.ClosingStockAddItemsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ClosingStockAddItemsDialog extends Dialog {
    /**
     * Activity that owns the dialog; also used as the context for toasts and the list adapter.
     */
    Activity selActivity;
    /**
     * When false the parameter table is hidden; the flag is also passed to the adapter.
     */
    boolean bShowParams;

    ListView add_items_list;
    JSONArray arSelItems;
    /**
     * Item master row keys already chosen by the caller; getSelectedStockItems drops any match
     * from its result.
     */
    Set<String> stExistingItemKeys;
    Button btnScrolldown;
    Button btnScrollup;

    public ClosingStockAddItemsDialog(Activity selActivity, boolean bShowParams, JSONArray arSelItems, Set<String> stFinalItemKeys) {
        super(selActivity);
        this.selActivity = selActivity;
        this.bShowParams = bShowParams;
        this.arSelItems = arSelItems;
        this.stExistingItemKeys = stFinalItemKeys;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.closing_stock_add_items_dialog);
        this.setCancelable(true);

        add_items_list = (ListView) this.findViewById(R.id.closing_stock_list2);
        btnScrolldown=(Button)findViewById(R.id.scroll_down);
        btnScrollup=(Button)findViewById(R.id.scroll_up);

        Button btn_add_items = (Button) this.findViewById(R.id.btn_update);
        Button btn_cancel = (Button) this.findViewById(R.id.btn_cancelup);
        final TableLayout table_layout=(TableLayout)findViewById(R.id.tableLayout_values);
        try {

            // With bShowParams false the parameter table takes no space in the layout.
            if(!bShowParams)  table_layout.setVisibility(View.GONE);
            List<JSONObject> lstRowItems = new ArrayList<JSONObject>();

            for (int index = 0; index < arSelItems.length(); index++) {
                JSONObject tempObj = arSelItems.getJSONObject(index);
                if (bShowParams)
                {
                }

                // getJSONObject returns the object held by the array, so these puts change
                // arSelItems itself: quantities start empty and both rates start at the item's
                // package unit rate.
                tempObj.put("olditemfreshqty", "");
                tempObj.put("newitemfreshqty", "");
                tempObj.put("olditemrate", tempObj.getString("pkgunitrate"));
                tempObj.put("newitemrate", tempObj.getString("pkgunitrate"));
                lstRowItems.add(tempObj);
            }
            ClosingStockAddItemsAdapter addItemsAdapter = new ClosingStockAddItemsAdapter(selActivity, lstRowItems, bShowParams);
            add_items_list.setAdapter(addItemsAdapter);
            addItemsAdapter.notifyDataSetChanged();

            btn_add_items.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> selOrderItemDataObj = getSelectedStockItems();
                    // An empty map means nothing passed validation, so the subclass callback is
                    // skipped and the dialog stays open.
                    if(!selOrderItemDataObj.isEmpty()) addSelectedStockItems(selOrderItemDataObj);
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });


            // Links the scroll up and down buttons to the list.
            DmsScrollListItem dmsListScroll = new DmsScrollListItem(add_items_list, btnScrolldown, btnScrollup);
            dmsListScroll.checkScroll();


        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Builds a map from item master row key to the row's JSON text for every row that has a usable
     * quantity and rate. Rows are first keyed by itemmasterrowkey, so if two rows share a key the
     * later one wins. A blank quantity is set to "0" when the other side is filled: old "5" with
     * new "" becomes new "0". Rows whose parsed quantities are both zero are left out. A row is
     * also left out when a non-zero quantity has a zero rate. For example, old qty 5 with old rate
     * "0" is rejected even if the new side is valid.
     */
    public Map<String, String> getSelectedStockItems() {
        Map<String, String> stockItemsDataMapObj = new HashMap<String, String>();
        Map<String, String> selItemsDataMapObj = new HashMap<String, String>();

        try {
            int itemCount = this.arSelItems.length();
            for (int i = 0; i < itemCount; i++) {
                JSONObject tempItemObj = this.arSelItems.getJSONObject(i);
                String strItemRowKey = tempItemObj.getString("itemmasterrowkey");
                stockItemsDataMapObj.put(strItemRowKey, tempItemObj.toString());
            }

            for (Map.Entry<String, String> tempEntry : stockItemsDataMapObj.entrySet()) {
                String strItemKey = tempEntry.getKey();
                String strKeyData2 = tempEntry.getValue();
                JSONObject tempObj2 = new JSONObject(strKeyData2);
                String strOldStockQty2 = tempObj2.getString("olditemfreshqty");
                String strNewStockQty2 = tempObj2.getString("newitemfreshqty");

                // Making Qty as Zero if data is empty
                if (!strOldStockQty2.isEmpty() && strNewStockQty2.isEmpty()) {
                    tempObj2.remove("newitemfreshqty");
                    tempObj2.put("newitemfreshqty", "0");
                }
                if (strOldStockQty2.isEmpty() && !strNewStockQty2.isEmpty()) {
                    tempObj2.remove("olditemfreshqty");
                    tempObj2.put("olditemfreshqty", "0");
                }

                String strKeyData = tempObj2.toString();

                // Reparses the adjusted JSON so the checks below read the "0" values filled in
                // above.
                JSONObject tempObj = new JSONObject(strKeyData);
                int iOldQty = Common.getIntegerValue(tempObj.getString("olditemfreshqty"));
                int iNewQty = Common.getIntegerValue(tempObj.getString("newitemfreshqty"));

                if (iOldQty == 0 && iNewQty == 0) {

                } else {
                    // Check both old & new qty should have valid rate
                    boolean bAddFlag = true;

                    if (iOldQty != 0) if (Common.getDoubleValue(tempObj.getString("olditemrate")) == 0) bAddFlag = false;
                    if (iNewQty != 0) if (Common.getDoubleValue(tempObj.getString("newitemrate")) == 0) bAddFlag = false;

                    if (bAddFlag) selItemsDataMapObj.put(strItemKey, strKeyData);
                }
            }

            // Making sure that, Items Selected are not already Selected
            boolean bExistingItem=false;
            // Each key already in stExistingItemKeys is removed from the result, with one toast
            // per match. Any other selected rows are still returned.
            for (String strExistingKey:stExistingItemKeys) {
                if(selItemsDataMapObj.containsKey(strExistingKey)) {
                    Common.showToastMsg(this.selActivity, "Items are already added.");
                    bExistingItem = true;
                    selItemsDataMapObj.remove(strExistingKey);
                }
            }

            // Closes the dialog when a duplicate was found; the empty-result toast is shown only
            // when there was no duplicate.
            if(bExistingItem) this.dismiss();
            else if(selItemsDataMapObj.isEmpty()) Common.showToastMsg(this.selActivity, "No valid item qty / rate selected");
        } catch (JSONException ex) {
            System.out.println("error - " + ex.getMessage());
        }
        return selItemsDataMapObj;
    }

    /**
     * Receives the filtered map only when it is non-empty. Keys are item master row keys and
     * values are the row JSON strings.
     */
    public abstract void addSelectedStockItems(Map<String, String> selItemsDataMap);
}
