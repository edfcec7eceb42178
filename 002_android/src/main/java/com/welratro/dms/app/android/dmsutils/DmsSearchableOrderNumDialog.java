/*
 * Shows a searchable pick-list of orders, invoices, failed visits, in-transit invoices or
 * customers, chosen by the "tablename" entry in the parameter map. The constructor picks the JSON
 * list to use, and onCreate builds the views and passes that JSON to processDataInfoAdapterCall.
 * processDataInfoAdapterCall turns each JSON row into an id-to-label map, and refreshListItems
 * wraps it in a DmsSearchOrderNumItemAdapter. Text typed in the search box is lower-cased, trimmed
 * and sent to that adapter's filter. Subclasses implement onDmsListItemSelection, and the dialog
 * passes itself to the adapter.
 */
package com.welratro.dms.app.android.dmsutils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.adapters.DmsSearchOrderNumItemAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DmsSearchableOrderNumDialog extends Dialog {

    /**
     * Activity the dialog was opened from; it also serves as the context for the adapter built in
     * refreshListItems.
     */
    Activity m_SelActivity;

    ListView searchDataList;
    /**
     * Replaced by a new adapter on every refreshListItems call, so the text watcher always filters
     * the current list; it stays null if onCreate fails before the list is built.
     */
    DmsSearchOrderNumItemAdapter adapterItemstype;

    TextView txtSearchTitle;

    EditText searchTextData;


    String strDialogTitle;
    String strDialogHintText;
    String strCustomerType;

    String strTableName;
    String strTenantId;
    String strEntityId;
    /**
     * Raw JSON array text for the list; it stays null when "tablename" matches none of the handled
     * values.
     */
    String strOrderDataInfoJson;

    Map<String, String> dbParameters;

    Button btn_ClearText;

    DmsSqlLiteManager dbMgr;

    /**
     * Reads every setting from the map once, so the map must hold "tablename" before the dialog is
     * built; the other keys may be missing and just leave their fields null.
     */
    public DmsSearchableOrderNumDialog(Activity invSelActivity, Map<String, String> tempDbParameters) {
        super(invSelActivity);
        m_SelActivity = invSelActivity;

        dbMgr = new DmsSqlLiteManager(invSelActivity);

        dbParameters = tempDbParameters;

        strTenantId = tempDbParameters.get("tenantid");
        strEntityId = tempDbParameters.get("orgid");

        strTableName = tempDbParameters.get("tablename");

        strDialogTitle = tempDbParameters.get("dialogtitle");
        strDialogHintText = tempDbParameters.get("dialoghinttext");
        // The customer type is read only for the customer table; for every other table
        // strCustomerType stays null.
        if(strTableName.equals("dmsentitycustomers"))
        {
            strCustomerType =  tempDbParameters.get("customertype");
        }

        // The list data comes in a different parameter for each search type
        if(strTableName.isEmpty())
        {
            // An empty table name means a customer list, which is read from "orderdata" and parsed
            // by customer id and name in processDataInfoAdapterCall.
            strOrderDataInfoJson = tempDbParameters.get("orderdata");
        }
        else
        {
            if(strTableName.equals("salesOrderNum"))
            {
                strOrderDataInfoJson = tempDbParameters.get("ordernumdata");
            }
            else if(strTableName.equals("salesInvoiceNum"))
            {
                strOrderDataInfoJson = tempDbParameters.get("invoicenumdata");
            }
            else if(strTableName.equals("salesFailedVisitNum"))
            {
                strOrderDataInfoJson = tempDbParameters.get("failedvisitdata");
            }
            else if(strTableName.equals("salesIntransitNum"))
            {
                strOrderDataInfoJson = tempDbParameters.get("intransitdata");
            }
        }

    }

    public abstract void onDmsListItemSelection(StringWithTag selectedItem);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dms_searchable_dialog);
        setCancelable(true);
        try {
            txtSearchTitle = (TextView) findViewById(R.id.txt_salestitle);
            txtSearchTitle.setText(strDialogTitle);


            searchTextData = (EditText) findViewById(R.id.editTextData);
            searchTextData.setHint(strDialogHintText);

            btn_ClearText = (Button) findViewById(R.id.clearTextData);

            searchDataList = (ListView) findViewById(R.id.editTextDatalist);
            View emptyView = (View) findViewById(R.id.hidebtnview);

            TextView emptyViewText = (TextView)findViewById(R.id.txt_add_cust);

            // Every branch shows the same empty view; only the order search changes its text, to
            // "No Orders Found", and the others keep the layout's own text.
            if(strTableName.isEmpty()){
                searchDataList.setEmptyView(emptyView);
            }
            else
            {
                if (strTableName.equals("salesOrderNum")) {
                    searchDataList.setEmptyView(emptyView);
                    emptyViewText.setText("No Orders Found");
                }
                else if (strTableName.equals("salesInvoiceNum")) {
                    searchDataList.setEmptyView(emptyView);
                }
                else if (strTableName.equals("salesFailedVisitNum")) {
                    searchDataList.setEmptyView(emptyView);
                }
                else if (strTableName.equals("salesIntransitNum")) {
                    searchDataList.setEmptyView(emptyView);
                }
            }

            searchDataList.setTextFilterEnabled(true);

            btn_ClearText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchTextData.setText("");
                }
            });

            // An empty filter string is still passed to the adapter so clearing the box brings
            // back the full list; only the clear button's visibility differs between the two
            // branches.
            searchTextData.addTextChangedListener(new DmsTextWatcher() {
                public void afterTextChanged(Editable editCharSeq) {
                    String strFilterText = editCharSeq.toString().toLowerCase();
                    strFilterText = strFilterText.trim();
                    if (strFilterText.isEmpty()) {
                        btn_ClearText.setVisibility(View.GONE);
                        if (adapterItemstype != null) {
                            adapterItemstype.getFilter().filter(strFilterText);
                        }
                    } else {
                        btn_ClearText.setVisibility(View.VISIBLE);
                        if (adapterItemstype != null) {
                            adapterItemstype.getFilter().filter(strFilterText);
                        }
                    }
                }
            });

            // Starts as "" so a table name outside the handled set builds an empty list rather
            // than parsing null.
            String strDataInfoJson = "";
            if(strTableName.isEmpty()) {
                strDataInfoJson = strOrderDataInfoJson;
            }
            else
            {
                if (strTableName.equals("salesOrderNum")) {
                    strDataInfoJson = strOrderDataInfoJson;
                }
                else if (strTableName.equals("salesInvoiceNum")) {
                    strDataInfoJson = strOrderDataInfoJson;
                }
                else if (strTableName.equals("salesFailedVisitNum")) {
                    strDataInfoJson = strOrderDataInfoJson;
                }
                else if (strTableName.equals("salesIntransitNum")) {
                    strDataInfoJson = strOrderDataInfoJson;
                }
            }

            processDataInfoAdapterCall(strDataInfoJson);

        }catch (JSONException jEx)
        {
            jEx.printStackTrace();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The map is ordered by DmsMapUtils.sortByValue before conversion, so the list order comes
     * from the labels, not from the JSON order.
     */
    private void refreshListItems(Map<String,String> freshDataMap) throws JSONException {
        Map<String, String> sortedNamesMap = DmsMapUtils.sortByValue(freshDataMap);
        List<StringWithTag> lstSearchItems =  Common.getListItems(sortedNamesMap);
        adapterItemstype = new DmsSearchOrderNumItemAdapter(m_SelActivity, lstSearchItems, DmsSearchableOrderNumDialog.this);
        searchDataList.setAdapter(adapterItemstype);
        adapterItemstype.notifyDataSetChanged();
    }

    public void processAddNewCustomer(String strSelCustType)
    {

    }

    /**
     * Builds a map from record id to display label for the current table type, then always calls
     * refreshListItems, so null or empty JSON gives an empty list and shows the empty view.
     * Because it is a HashMap, a repeated id keeps only the last row. For example, an order with
     * "_id" {"$oid": "a1"} and dmsorderno "SO12" becomes the entry a1 -> "SO12_" followed by its
     * orderdate formatted as dd-MMM-yyyy.
     */
    public void processDataInfoAdapterCall(String strSearchDataJson) throws JSONException {
        Map<String,String> namesDataMap = new HashMap<>();
        if(strSearchDataJson!=null && !strSearchDataJson.isEmpty()) {
            JSONArray arSearchItems = new JSONArray(strSearchDataJson);
            // Customer rows use plain "customerid" and "customername" fields, with no date in the
            // label.
            if(strTableName.isEmpty())
            {
                for (int i = 0; i < arSearchItems.length(); i++) {
                    JSONObject tempObj = arSearchItems.getJSONObject(i);
                    String strCustomerId = tempObj.getString("customerid");
                    String strCustomerName = tempObj.getString("customername");
                    namesDataMap.put(strCustomerId, strCustomerName);
                }
            }
            else
            {
                if (strTableName.equals("salesOrderNum")) {
                    for (int i = 0; i < arSearchItems.length(); i++) {
                        JSONObject tempObj = arSearchItems.getJSONObject(i);
                        // Order rows take their id from the nested "_id" object's "$oid" field; a
                        // row without it throws JSONException and stops the whole list from
                        // loading.
                        String strOrderId = tempObj.getJSONObject("_id").getString("$oid");
                        String strorderdate = Common.getDateStringFromMilliSec(tempObj.getString("orderdate"), "dd-MMM-yyyy");
                        String strorderNum = tempObj.getString("dmsorderno");
                        namesDataMap.put(strOrderId, strorderNum + "_" + strorderdate);
                    }
                }
                else if (strTableName.equals("salesInvoiceNum")) {
                    for (int i = 0; i < arSearchItems.length(); i++) {
                        JSONObject tempObj = arSearchItems.getJSONObject(i);
                        String strinvoiceId = tempObj.getJSONObject("_id").getString("$oid");
                        String strinvoicedate = Common.getDateStringFromMilliSec(tempObj.getString("invoicedate"), "dd-MMM-yyyy");
                        String strinvoiceNum = tempObj.getString("dmsinvoiceno");
                        namesDataMap.put(strinvoiceId, strinvoiceNum + "_" + strinvoicedate);
                    }
                }
                else if (strTableName.equals("salesFailedVisitNum")) {
                    // Failed visits are read the same way as orders: id, order number and order
                    // date.
                    for (int i = 0; i < arSearchItems.length(); i++) {
                        JSONObject tempObj = arSearchItems.getJSONObject(i);
                        String strOrderId = tempObj.getJSONObject("_id").getString("$oid");
                        String strorderdate = Common.getDateStringFromMilliSec(tempObj.getString("orderdate"), "dd-MMM-yyyy");
                        String strorderNum = tempObj.getString("dmsorderno");
                        namesDataMap.put(strOrderId, strorderNum + "_" + strorderdate);
                    }
                }
                else if (strTableName.equals("salesIntransitNum")) {
                    // In-transit rows are read the same way as invoices: id, invoice number and
                    // invoice date.
                    for (int i = 0; i < arSearchItems.length(); i++) {
                        JSONObject tempObj = arSearchItems.getJSONObject(i);
                        String strinvoiceId = tempObj.getJSONObject("_id").getString("$oid");
                        String strinvoicedate = Common.getDateStringFromMilliSec(tempObj.getString("invoicedate"), "dd-MMM-yyyy");
                        String strinvoiceNum = tempObj.getString("dmsinvoiceno");
                        namesDataMap.put(strinvoiceId, strinvoiceNum + "_" + strinvoicedate);
                    }
                }
            }
        }

        refreshListItems(namesDataMap);
    }

}
