/*
 * Lets the user turn an existing sales order, passed as JSON in the launching intent, into a new
 * sales order or a sales invoice, depending on the "callingIntent" extra. Line items live in
 * finalOrderDataMapObj as JSON strings keyed by itemmasterrowkey. The source order, the stock item
 * pickers and the long-press update and delete dialogs all write into that map, and each of them
 * then calls redrawOrderStockItems. That method recomputes line amounts, writes them back into the
 * map, totals them with taxes and rebuilds the list from lstRowItems. On submit the header and
 * renamed line fields are sent in one request. A 501 rejection marks the rejected items OnHold and
 * sets DmsGlobal.strOnholdCheck, which changes what the next successful submit does.
 */
package com.welratro.dms.app.android.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.adapters.CreateOrderInvoiceItemAdapter;
import com.welratro.dms.app.android.adapters.OrderInvoiceUpdateRowItemDialog;
import com.welratro.dms.app.android.dmsutils.Common;
import com.welratro.dms.app.android.dmsutils.DmsGlobal;
import com.welratro.dms.app.android.dmsutils.DmsScrollListItem;
import com.welratro.dms.app.android.dmsutils.DmsSearchableDialog;
import com.welratro.dms.app.android.dmsutils.DmsSqlLiteManager;
import com.welratro.dms.app.android.dmsutils.OrderAddItemsDialog;
import com.welratro.dms.app.android.dmsutils.StringWithTag;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderInovoice extends AppCompatActivity {
    private String TAG = Create_Order.class.getName();

    ImageView imgUser, cancelNav;
    TextView txtUsername;

    LinearLayout layout_spldiscount,btn_layout2;
    RelativeLayout item_layout;

    String strUserLoginId, strUserLoginToken, strUserTenantId;
    String strUserEntityId, strUserEntityName, strUserParentOrgType;
    String strUserEntityType, strUserEntityTypeName, strUserEntityZoneName, strUserEntityStockFlag;

    ProgressDialog pdialog;
    TextView totalamount, item_name, qtylable_name;

    /**
     * Working set of line items, one JSON string per itemmasterrowkey, so adding an item whose key
     * is already present replaces that line instead of duplicating it. It is the source both for
     * the rendered rows and for the submitted line items.
     */
    Map<String, String> finalOrderDataMapObj = new HashMap<String, String>();

    String strSelCustType, strSelCustTypeName;

    String strAmountd;
    String strCallingIntent;
    EditText spinnerType;
    Spinner customer_type;

    Button cancel, submit,btnScrolldown,btnScrollup;

    SearchableSpinner route_name;

    ListView create_order_list;

    String selected_route, sel_route_id, item_comenttype;

    Map<String, String> routeMapObj = new HashMap<String, String>();

    DmsSqlLiteManager dbMgr;
    String cust_ser_id;

    CreateOrderInvoiceItemAdapter orderItemAdapter;

    List<String> route_name_sp = new ArrayList<String>();
    /**
     * lstRowItems holds the rendered rows in the map's iteration order, and list positions from
     * clicks index directly into it. It stays null until the first redraw, so a failed parse of
     * the source order leaves it null, and submit then treats that as no items.
     */
    List<String> lstRowItems, lstRowLineItems;
    String strcustName = "", strcustType = "",strViewType="";
    ArrayAdapter<String> dataAdapterType;

    String strcreateOrderinvoiceData = "",strTypeview = "";
    String strReference = "";
    /**
     * Returned from the long-click handler, and both row dialogs set it to true, so the long click
     * is consumed and no regular item click follows it.
     */
    boolean bStatus = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_order_inovoice);

        // Clears the shared on-hold flag so that an on-hold state left over from an earlier screen
        // does not make this screen's first successful submit refresh master data instead of
        // closing.
        DmsGlobal.strOnholdCheck = "false";

        final Intent entityIntent = getIntent();
        // Both extras are required. processFirstSalesOrder parses the order data as JSON, and
        // strCallingIntent has equals called on it in many places, so a missing "callingIntent"
        // fails here.
        strcreateOrderinvoiceData = entityIntent.getStringExtra("createOrderinvoiceData");
        strCallingIntent = entityIntent.getStringExtra("callingIntent");

        // The thread policy is relaxed to permit everything, so the request helper called from the
        // submit click handler can run and return its result directly on this thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        pdialog = new ProgressDialog(this);
        Common.showDataFetchingDialog(this);

        // Get User Details from Shared Preferences
        SharedPreferences pref = getSharedPreferences("login_preference", MODE_PRIVATE);

        dbMgr = new DmsSqlLiteManager(this);

        strUserLoginId = pref.getString("userid", null);
        strUserLoginToken = pref.getString("logintoken", null);
        strUserTenantId = pref.getString("tenantid", null);

        strUserEntityId = pref.getString("orgid", null);
        strUserEntityName = pref.getString("orgName", null);
        strUserParentOrgType = pref.getString("parentOrgType", null);
        strUserEntityType = pref.getString("type", null);
        strUserEntityTypeName = pref.getString("orgTypeName", null);
        strUserEntityZoneName = pref.getString("orgZoneName", null);
        strUserEntityStockFlag = pref.getString("orgStockFlag", null);

        qtylable_name = (TextView) findViewById(R.id.qtylablename);

        // Only the invoice case changes the title and the quantity label. A sales order keeps the
        // layout's defaults.
        if (strCallingIntent.equals("Invoice")) {
            setTitle("Sales Invoice");
            qtylable_name.setText("Billing Qty");
        }

        btnScrolldown = (Button) findViewById(R.id.btn_scrolling_down);
        btnScrollup = (Button) findViewById(R.id.btn_scrolling_up);

        totalamount = (TextView) findViewById(R.id.toolbarTextView);
        spinnerType = (EditText) findViewById(R.id.spinnertype);

        item_name = (TextView) findViewById(R.id.sp_item_name);
        item_name.setText("Select Items");

        item_layout = (RelativeLayout) findViewById(R.id.linears);
        btn_layout2 = (LinearLayout) findViewById(R.id.linearLayout);

        layout_spldiscount = (LinearLayout) findViewById(R.id.spldiscount_layoutview);

        create_order_list = (ListView) findViewById(R.id.create_order_list);

        submit = (Button) findViewById(R.id.submit);

        // Runs only after the list, layouts, scroll buttons and total view are bound, because the
        // redraw it triggers writes to all of them.
        processFirstSalesOrder(strcreateOrderinvoiceData);

        item_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Map<String, String> dbParameters = new HashMap<String, String>();

                    dbParameters.put("tenantid", strUserTenantId);
                    dbParameters.put("orgid", strUserEntityId);
                    dbParameters.put("dialogtitle", "Stock Items");
                    dbParameters.put("dialoghinttext", "Enter Stock Item Name");
                    dbParameters.put("tablename", "dmsstockitems");

                    // The searchable dialog lists rows from the local "dmsstockitems" table,
                    // filtered by tenant and org. A pick whose value is the "Select Items"
                    // placeholder is ignored, and any other pick loads that stock item by its key.
                    DmsSearchableDialog searchDlg = new DmsSearchableDialog(CreateOrderInovoice.this, dbParameters) {
                        @Override
                        public void onDmsListItemSelection(StringWithTag listData) {
                            dismiss();
                            String strDmsItemName = listData.getValue(); //selected item
                            String strDmsItemId = listData.getKey();
                            if (!strDmsItemName.equals("Select Items")) {
                                System.out.println("strDmsItemId :"+strDmsItemId);
                                selectStockItemData(strDmsItemId);
                            }
                        }
                    };
                    searchDlg.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // A long press parses the row's JSON from the adapter. Rows the server marked with
        // txnstatus OnHold only offer Delete, while other rows offer Update and Delete.
        create_order_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    view.setSelected(true);

                    String strLstInv = create_order_list.getItemAtPosition(position).toString();
                    final JSONObject tempRowItem = new JSONObject(strLstInv);

                    String strTxnStatus = "";
                    if (tempRowItem.has("txnstatus")) {
                        strTxnStatus = tempRowItem.getString("txnstatus");
                    }

                    // Items put on hold by the server can only be deleted
                    if (strTxnStatus.equals("OnHold")) {
                        bStatus = processRowItemDelete(position);
                    } else {
                        bStatus = processRowItemUpdateDelete(position);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return bStatus;
            }
        });

        // The comment text is read from spinnerType at the moment of submit. Submit is refused
        // while lstRowItems is null or empty, for example after every line has been deleted.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item_comenttype = spinnerType.getText().toString();
                if (lstRowItems == null || lstRowItems.isEmpty()) {
                    Common.showToastMsg(CreateOrderInovoice.this, "No Items is selected.");
                } else {
                    processCreateOrderInvoice();
                }
            }
        });

        cancel = (Button) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard, then returns to the dashboard. FLAG_ACTIVITY_CLEAR_TOP
                // removes this screen and any others above an existing dashboard instance.
                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(spinnerType.getWindowToken(), 0);
                Intent i = new Intent(CreateOrderInovoice.this, DashBoard.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
    }

    /**
     * Loads the customer, the source order id and the line items from the order JSON. The map is
     * cleared first, so calling this again replaces the items rather than merging them. Any parse
     * failure is only printed, which leaves the map partly filled and skips the redraw.
     */
    public void processFirstSalesOrder(String strDataInfoJson) {
        try {

            finalOrderDataMapObj.clear();

            JSONObject mJsonObject = new JSONObject(strDataInfoJson);
            strcustName = mJsonObject.getString("customername");
            cust_ser_id = mJsonObject.getString("customerid");
            strcustType = mJsonObject.getString("customertype");
            JSONObject idRowItemObj = mJsonObject.getJSONObject("_id");
            // The source order's Mongo-style id, read from "_id"."$oid", is kept in strReference.
            strReference = idRowItemObj.getString("$oid");

            // "lineItem" is read as a string and then parsed, so it must hold the array's JSON
            // text or an array that getString renders as such.
            JSONArray arLineItems = new JSONArray(mJsonObject.getString("lineItem"));

            for (int i = 0; i < arLineItems.length(); i++) {

                JSONObject itemDataObj = arLineItems.getJSONObject(i);

                // Applies the item discount to the stored amount. For example, actqtyamount 200
                // with itemdiscountpercent 10 gives 200 - 20 = "180.0", and a zero discount keeps
                // "200.0". redrawOrderStockItems later recomputes this amount from quantity and
                // rate anyway.
                if (itemDataObj.has("actqtyamount")) {

                    String strdiscountd = itemDataObj.getString("itemdiscountpercent");
                    Double dbldiscountd = Common.getDoubleValue(strdiscountd);
                    String stramountd = itemDataObj.getString("actqtyamount");
                    Double dblamountd = Double.parseDouble(stramountd);

                    String stramounttotal;
                    if (dbldiscountd.equals(0.0)) {
                        // No discount - keep the amount as it is
                        stramounttotal = String.valueOf(dblamountd);

                    } else {
                        Double amountwithPercentage = (dblamountd * (dbldiscountd / 100));
                        double finalamt_double = dblamountd - amountwithPercentage;
                        stramounttotal = String.valueOf(finalamt_double);
                    }
                    itemDataObj.remove("actqtyamount");
                    itemDataObj.put("actqtyamount", stramounttotal);
                }

                // When special discounts are shown, a missing itemspldiscpercent is set to "0".
                // That sends the line through the special-discount branch of the redraw without
                // changing its amount.
                if (DmsGlobal.strSplDiscountView.equals("visible")) {

                    String strSplDisc = "0";

                    if (!itemDataObj.has("itemspldiscpercent")) {
                        itemDataObj.put("itemspldiscpercent", strSplDisc);
                    }
                }

                // If two lines share an itemmasterrowkey, the later one overwrites the earlier one
                // in the map.
                String strItemKey = itemDataObj.getString("itemmasterrowkey");

                finalOrderDataMapObj.put(strItemKey, itemDataObj.toString());

            }

            strTypeview ="direct";
            redrawOrderStockItems();

        } catch (Exception ex) {
            System.out.println("error - " + ex.getMessage());
        }
    }

    /**
     * Fetches the chosen stock item's rows from the local database and converts them to a JSON
     * array string with Common.getDataInfoArrayJson. A null or empty result only shows a toast.
     * Otherwise the first row decides whether the add dialog shows item parameters.
     */
    public void selectStockItemData(String strDmsItemId) {
        try {
            String strDataInfoJson = dbMgr.getSelStockItems(strUserTenantId, strUserEntityId, strDmsItemId);
            String strStockItemJson = Common.getDataInfoArrayJson(strDataInfoJson);
            if (strStockItemJson==null || strStockItemJson.isEmpty()){
                Common.showToastMsg(CreateOrderInovoice.this, "No Stock Items found");
            } else {

                JSONArray arSelItems = new JSONArray(strStockItemJson);
                boolean bShowParams = false;
                if (arSelItems.getJSONObject(0).has("itemparameters")) {
                    bShowParams = true;
                }
                showAddParameterItemsDialog(arSelItems, bShowParams);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the map's key set to the dialog. This is a live view of finalOrderDataMapObj, so it
     * reflects later changes to the map. strCallFrom tells the dialog whether it is building a
     * sales order or an invoice line.
     */
    private void showAddParameterItemsDialog(JSONArray arSelItems, boolean bShowParams) {
        final Set<String> stFinalItemKeys = finalOrderDataMapObj.keySet();
        String strCallFrom = "SalesOrder"; // (Orders Type - SalesOrder, Invoice)
        if (strCallingIntent.equals("Invoice")) {
            strCallFrom = "Invoice";
        }
        OrderAddItemsDialog addParamItemsDlg = new OrderAddItemsDialog(CreateOrderInovoice.this, cust_ser_id, bShowParams, arSelItems, stFinalItemKeys, strCallFrom) {
            @Override
            public void addSelectedStockItems(Map<String, String> selOrderItemDataObj) {
                dismiss();

                InputMethodManager imm = (InputMethodManager) CreateOrderInovoice.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                try {

                    for (Map.Entry<String, String> tempEntry : selOrderItemDataObj.entrySet()) {

                        String strItemKey = tempEntry.getKey();
                        String strKeyData = tempEntry.getValue();

                        JSONObject tempDataObj = new JSONObject(strKeyData);
                        if (bShowParams) {

                            // Drop the parameter columns from the item data
                            JSONArray parmcols = tempDataObj.getJSONArray("parameterfields");
                            int parmColCount = parmcols.length();
                            for (int i = 0; i < parmColCount; i++) {
                                String strColName = parmcols.getString(i);
                                tempDataObj.remove(strColName);
                            }
                        }

                        finalOrderDataMapObj.put(strItemKey, tempDataObj.toString());
                    }

                    strTypeview = "indirect";
                    redrawOrderStockItems();
                } catch (JSONException ex) {
                    ex.getMessage();
                }
            }
        };
        addParamItemsDlg.show();

    }

    /**
     * Rebuilds the rows and the total from the map. Lines that carry actqtyamount are repriced
     * from billing quantity times pkgunitrate, and their new amount and billing quantity are
     * written back into the map entry. Lines without it use their own "amount" and "quantity"
     * unchanged. Each line needs an "itemtaxfields" object and a "ratecategory".
     */
    public void redrawOrderStockItems(){

        try {

            // An empty map hides the item area and resets lstRowItems to an empty list. The
            // adapter is not rebuilt in this branch.
            if (finalOrderDataMapObj.isEmpty()) {
                item_layout.setVisibility(View.GONE);
                lstRowItems = new ArrayList<String>();

            } else {

                item_layout.setVisibility(View.VISIBLE);

                if (DmsGlobal.strSplDiscountView.equals("visible")) {
                    layout_spldiscount.setVisibility(View.VISIBLE);
                } else {
                    layout_spldiscount.setVisibility(View.GONE);
                }

                lstRowItems = new ArrayList<String>();

                Double sum = 0.0;

                for ( Map.Entry<String, String> tempEntry : finalOrderDataMapObj.entrySet() ) {
                    String key = tempEntry.getKey();
                    String strKeyData = tempEntry.getValue();

                    JSONObject tempDataObj = new JSONObject(strKeyData);
                    JSONObject taxRowItemObj = tempDataObj.getJSONObject("itemtaxfields");

                    // Collects the taxpercent of every entry in itemtaxfields. These are only
                    // added to the total when the rate category is ExclusiveAllTaxes.
                    Iterator<String> keys = taxRowItemObj.keys();
                    String key1;
                    List<String> hsnNumb = new ArrayList<String>();

                    while (keys.hasNext()) {

                        key1 = keys.next();
                        JSONObject taxRowItemObjVal = taxRowItemObj.getJSONObject(key1);
                        hsnNumb.add(taxRowItemObjVal.getString("taxpercent"));
                    }

                    String strAmt;
                    String strquantity ;
                    if (tempDataObj.has("actqtyamount")) {

                        int in_bilqtyval;

                        // A stored actbillqty takes precedence. Otherwise the quantity still to
                        // bill is ordered minus already billed, for example actqtypkgunits 10 and
                        // billedqtypkgunits 4 give 6. Because actbillqty is written back below,
                        // every later redraw reuses that quantity instead of recomputing it.
                        if (tempDataObj.has("actbillqty")) {
                            String strBilledqty = tempDataObj.getString("actbillqty");
                            in_bilqtyval = Common.getIntegerValue(strBilledqty);

                        } else {

                            // Remaining quantity still to be billed
                            String strBilledqty1 = tempDataObj.getString("billedqtypkgunits");
                            String strquantity1 = tempDataObj.getString("actqtypkgunits");

                            int in_bilqtyval1 = Common.getIntegerValue(strBilledqty1);
                            int in_orderqtyval1 = Common.getIntegerValue(strquantity1);

                            in_bilqtyval = in_orderqtyval1 - in_bilqtyval1;
                        }

                        // Each redraw starts again from quantity times rate, so discounts are
                        // never compounded across redraws. For example, 6 × 25 = 150.0.
                        double db_rateval = Common.getDoubleValue(tempDataObj.getString("pkgunitrate"));
                        strAmt = String.valueOf(in_bilqtyval * db_rateval);
                        strquantity = tempDataObj.getString("actqtypkgunits");

                        Double dblamountd = Double.parseDouble(strAmt);
                        Double dbldiscountd = Common.getDoubleValue(tempDataObj.getString("itemdiscountpercent"));

                        // The special discount applies to the amount after the normal discount.
                        // For example, 150 with 10% gives 135, and then 5% special gives 135 -
                        // 6.75 = 128.25. Without itemspldiscpercent only the normal discount
                        // applies, giving 135.
                        if (tempDataObj.has("itemspldiscpercent")) {

                            Double dblspldiscountd = Common.getDoubleValue(tempDataObj.getString("itemspldiscpercent"));

                            Double amountwithPercentage = (dblamountd * (dbldiscountd / 100));
                            double finalamt_double2 = dblamountd - amountwithPercentage;

                            // Special discount is applied on the already discounted amount
                            Double amountwithspldiscPerc = (finalamt_double2 * (dblspldiscountd / 100));

                            double finalamt_double = finalamt_double2-amountwithspldiscPerc;

                            strAmt = String.valueOf(finalamt_double);

                        } else  {
                            Double amountwithPercentage = (dblamountd * (dbldiscountd / 100));
                            strAmt = String.valueOf(dblamountd - amountwithPercentage);
                        }

                        // The recomputed amount and the billing quantity replace the stored ones
                        // in the map too, so they are what gets submitted.
                        tempDataObj.remove("actqtyamount");
                        tempDataObj.put("actqtyamount", strAmt);
                        tempDataObj.put("actbillqty", String.valueOf(in_bilqtyval));
                        // setValue on the entry updates the map during iteration without changing
                        // its structure, which HashMap allows.
                        tempEntry.setValue(tempDataObj.toString());

                    } else{
                        strAmt = tempDataObj.getString("amount");
                        strquantity = tempDataObj.getString("quantity");
                    }

                    String strpkgunitrate = tempDataObj.getString("pkgunitrate");

                    double dTempAmt = Common.getDoubleValue(strAmt);
                    sum = sum + dTempAmt;
                    String strRatecategory = tempDataObj.getString("ratecategory");

                    // Exclusive rates add each tax on the line amount separately, not compounded.
                    // For example, 128.25 with taxes 5 and 12 adds 6.4125 and 15.39, for 150.0525.
                    // Other rate categories add only the line amount.
                    if (strRatecategory.equals("ExclusiveAllTaxes")) {

                        for (int i = 0; i < hsnNumb.size(); i++) {

                            Double amountwithTax = (dTempAmt * (Common.getDoubleValue(hsnNumb.get(i)) / 100));
                            sum = sum + amountwithTax;
                        }
                    }

                    System.out.println(sum + "");
                    lstRowItems.add(tempDataObj.toString());

                }

                System.out.println("Sum of amount is:" + sum);
                // The total is rounded to two decimals for display, so 150.0525 shows as "150.05".
                // Formatting uses the default locale.
                String strAmount = String.format("%.2f", sum);
                totalamount.setText("  " + strAmount);

                // A new adapter is created on every redraw over the fresh lstRowItems, so list
                // positions and lstRowItems indexes stay aligned.
                orderItemAdapter = new CreateOrderInvoiceItemAdapter(CreateOrderInovoice.this, lstRowItems);
                create_order_list.setAdapter(orderItemAdapter);
                orderItemAdapter.notifyDataSetChanged();
                DmsScrollListItem scrollUtilObj = new DmsScrollListItem(create_order_list, btnScrolldown, btnScrollup);
                scrollUtilObj.checkScroll();
            }
        } catch (JSONException ex) {
            System.out.println("error - " + ex.getMessage());
        }

    }

    // Create Order Json Data
    private void processCreateOrderInvoice() {

        // Builds the order or invoice header and hands it to createOrderInvoice. Without a
        // customer id it only shows a toast and nothing is sent.
        if (cust_ser_id != null && !cust_ser_id.isEmpty()) {

            try {
                JSONObject orderData = new JSONObject();
                orderData.put("userid", strUserLoginId);

                orderData.put("orgid", strUserEntityId);
                orderData.put("orgname", strUserEntityName);

                orderData.put("orgtype", strUserEntityType);

                orderData.put("customertype", strcustType);
                orderData.put("customerid", cust_ser_id);

                orderData.put("customername", strcustName);

                // Empty strings are sent for route id and name whenever they are null or empty, so
                // both keys are present in every header.
                if (sel_route_id != null && !sel_route_id.isEmpty()) {
                    orderData.put("routeid", sel_route_id);
                } else {
                    orderData.put("routeid", "");
                }

                if (selected_route != null && !selected_route.isEmpty()) {
                    orderData.put("routename", selected_route);

                } else {
                    orderData.put("routename", "");
                }

                // The date is the current time in epoch milliseconds, sent as a string. Its key is
                // invoicedate for invoices and orderdate for sales orders, and only sales orders
                // get failedorder "false".
                String strOrderDate = "" + new Date().getTime();

                if (strCallingIntent.equals("Invoice")) {
                    orderData.put("type", "Invoice");
                    orderData.put("invoicedate", strOrderDate);
                } else {
                    orderData.put("type", "SalesOrder");
                    orderData.put("orderdate", strOrderDate);
                    orderData.put("failedorder", "false");
                }

                // If the shared location object prints as "{}" or as an empty string, a location
                // holding only an address1 message is sent instead. Either way the value is
                // reparsed into a JSONObject before it is attached.
                String strLoc = DmsGlobal.geolocObj.toString();
                if (strLoc == null || strLoc.equals("{}") || strLoc.isEmpty()) {
                    JSONObject objLocaEmpty = new JSONObject();
                    objLocaEmpty.put("address1", "Device Doesn't Found Location");
                    strLoc = objLocaEmpty.toString();
                }

                JSONObject objLoca = new JSONObject(strLoc);

                orderData.put("geolocation", objLoca);

                orderData.put("comments", item_comenttype);

                createOrderInvoice(orderData);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Common.showToastMsg(this, "no customer id.");
        }

    }

    // Create the sales order or invoice on the server
    public void createOrderInvoice(JSONObject salesOrderDataObj) {
        try {

            String strOrderJson = salesOrderDataObj.toString();
            Map<String, Object> orderDataMap = new Gson().fromJson(strOrderJson, new TypeToken<HashMap<String, Object>>() {}.getType());

            List<String> lstLineItemText = new ArrayList<String>(finalOrderDataMapObj.values());
            List<Map<String, Object>> lstLineItems = new ArrayList<Map<String, Object>>();
            for (String strDataJson : lstLineItemText) {
                JSONObject mJsonObject = new JSONObject(strDataJson);
                // Each line's own "_id" is removed, so the submitted lines carry no id from the
                // source order.
                if (mJsonObject.has("_id")) {
                    mJsonObject.remove("_id");
                }
                strDataJson = mJsonObject.toString();

                Map<String, Object> tempObj = new Gson().fromJson(strDataJson,  new TypeToken<Map<String, Object>>() {}.getType());
                lstLineItems.add(tempObj);
            }

            // Invoice lines get oldstockflag "false" and freeqty "0", and a "reference" field
            // moves to "dmsorderrefid". For a repriced line with actbillqty, that value becomes
            // billedqtypkgunits and actqtyamount becomes billqtyamount. actqtypkgunits and
            // actbillqty are removed, and actqtyamount is kept.
            if (strCallingIntent.equals("Invoice")) {
                for (Map<String, Object> tempObj : lstLineItems) {
                    tempObj.put("oldstockflag", "false");
                    tempObj.put("freeqty", "0");

                    if (tempObj.containsKey("reference")) {
                        tempObj.put("dmsorderrefid", tempObj.get("reference").toString());
                        tempObj.remove("reference");
                    }

                    if (tempObj.containsKey("actqtyamount")) {

                        if (tempObj.containsKey("actbillqty")) {
                            tempObj.remove("actqtypkgunits");
                            tempObj.put("billedqtypkgunits", tempObj.get("actbillqty").toString());
                            tempObj.put("billqtyamount", tempObj.get("actqtyamount").toString());

                            tempObj.remove("actbillqty");

                        } else {
                            tempObj.put("billedqtypkgunits", tempObj.get("actqtypkgunits").toString());
                            tempObj.put("billqtyamount", tempObj.get("actqtyamount").toString());

                            tempObj.remove("actqtypkgunits");
                            tempObj.remove("actqtyamount");
                        }
                    } else {
                        // For lines without actqtyamount, a stored actbillqty wins over "quantity"
                        // as the billed quantity. The "amount" field must be present.
                        Object billedQty = tempObj.containsKey("actbillqty") ? tempObj.remove("actbillqty") : tempObj.get("quantity");
                        tempObj.put("billedqtypkgunits", billedQty.toString());
                        tempObj.put("billqtyamount", tempObj.get("amount").toString());

                        tempObj.remove("quantity");
                        tempObj.remove("amount");
                    }
                }
            } else {
                // Sales order lines move "quantity" and "amount" to actqtypkgunits and
                // actqtyamount. Every line must carry both fields, otherwise the whole submit
                // falls into the catch and nothing is sent.
                for (Map<String, Object> tempObj : lstLineItems) {
                    tempObj.put("actqtypkgunits", tempObj.get("quantity").toString());
                    tempObj.put("actqtyamount", tempObj.get("amount").toString());

                    tempObj.remove("quantity");
                    tempObj.remove("amount");
                }
            }
            orderDataMap.put("lineitem", lstLineItems);

            List<Object> lstOrderData = new ArrayList<Object>();
            lstOrderData.add(orderDataMap);

            // Prepare Final Payload
            Map<String, Object> inputLineItemDataMap = new HashMap<String, Object>();
            if (strCallingIntent.equals("Invoice")) {
                inputLineItemDataMap.put("invoicedetail", lstOrderData);
            } else {
                inputLineItemDataMap.put("orderdetail", lstOrderData);
            }
            String strTransactionData = new Gson().toJson(inputLineItemDataMap);

            Map<String, String> reqParams = new HashMap<String, String>();
            reqParams.put("userid", strUserLoginId);
            reqParams.put("logintoken", strUserLoginToken);
            reqParams.put("entityid", strUserEntityId);
            if (strCallingIntent.equals("Invoice")) {
                reqParams.put("datasource", "invoice-create");
            } else {
                reqParams.put("datasource", "salesorder-create");
            }

            System.out.println("strTransactionData :"+strTransactionData);
            // The result's first element is "true" on success. Otherwise its second element is
            // read below as the server's JSON response.
            String[] arRetData = Common.sendJsonRequestData(reqParams, strTransactionData);

            if (arRetData[0].equals("true")) {

                if (strCallingIntent.equals("Invoice")) {
                    Common.showToastMsg(CreateOrderInovoice.this, "Invoice created successfully.");

                } else {
                    Common.showToastMsg(CreateOrderInovoice.this, "Order created successfully.");
                }
                // After an earlier rejection, a successful submit refreshes master data, clears
                // the flag and leaves the screen open. Without a prior rejection the screen simply
                // closes.
                String strCheck = DmsGlobal.strOnholdCheck;
                if (strCheck.equals("true")) {
                    Map<String, String> loginParamsMap = new HashMap<String, String>();
                    loginParamsMap.put("userid", strUserLoginId);
                    loginParamsMap.put("logintoken", strUserLoginToken);

                    Common.refreshMasterData(CreateOrderInovoice.this, loginParamsMap, strUserTenantId, strUserEntityId, dbMgr);

                    DmsGlobal.strOnholdCheck = "false";

                }else{
                    onBackPressed();
                }

            } else {

                JSONArray distArray, distArrayA;
                JSONObject distObj = new JSONObject(arRetData[1]);

                // Only the first detail entry is inspected. Any status code other than "501", or a
                // 501 without an invalid-items list, shows the server message and keeps the items
                // unchanged.
                if (strCallingIntent.equals("Invoice")) {

                    distArray = distObj.getJSONArray("invoicedetail");

                    JSONObject distObjA = distArray.getJSONObject(0);

                    String strStatusCode = distObjA.getString("statuscode");
                    String strStatusmsg = distObjA.getString("statusmsg");

                    if (!strStatusCode.equals("501")) {

                        Common.showToastMsg(CreateOrderInovoice.this, strStatusmsg);
                        return;

                    } else {
                        if (!distObjA.has("invalidInvoices")) {

                            Common.showToastMsg(CreateOrderInovoice.this, strStatusmsg);
                            return;

                        }
                        DmsGlobal.strOnholdCheck = "true";
                        Common.showToastMsg(CreateOrderInovoice.this, DmsGlobal.msgFailed);

                        distArrayA = distObjA.getJSONArray("invalidInvoices");
                    }
                } else {
                    distArray = distObj.getJSONArray("orderdetail");

                    JSONObject distObjA = distArray.getJSONObject(0);
                    String strStatusCode = distObjA.getString("statuscode");
                    String strStatusmsg = distObjA.getString("statusmsg");

                    if (!strStatusCode.equals("501")) {

                        Common.showToastMsg(CreateOrderInovoice.this, strStatusmsg);
                        return;

                    } else {
                        if (!distObjA.has("invalidOrders")) {

                            Common.showToastMsg(CreateOrderInovoice.this, strStatusmsg);
                            return;

                        }
                        DmsGlobal.strOnholdCheck = "true";

                        Common.showToastMsg(CreateOrderInovoice.this, DmsGlobal.msgFailed);
                        distArrayA = distObjA.getJSONArray("invalidOrders");
                    }
                }

                List<String> lstItems = new ArrayList<String>();
                int lstCount = create_order_list.getCount();
                for (int i = 0; i < lstCount; i++) {
                    String strLstInv = create_order_list.getItemAtPosition(i).toString();
                    final JSONObject tempRowItem = new JSONObject(strLstInv);
                    String strItmMasterKey = tempRowItem.getString("itemmasterrowkey");
                    lstItems.add(strItmMasterKey);
                }

                // Mark the items rejected by the server as on hold
                String strAllData = lstRowItems.toString();
                JSONArray distDataArray = new JSONArray(strAllData);
                for (int j = 0; j < distArrayA.length(); j++) {

                    JSONObject distObjB = distArrayA.getJSONObject(j);
                    String strItmMasterKey = distObjB.getString("itemmasterrowkey");

                    for (int k = 0; k < lstRowItems.size(); k++) {

                        JSONObject distDataObjB = distDataArray.getJSONObject(k);
                        String strDataItmMasterKey = distDataObjB.getString("itemmasterrowkey");

                        if (strItmMasterKey.equals(strDataItmMasterKey)) {
                            distDataObjB.remove("txnstatus");
                            distDataObjB.put("txnstatus", "OnHold");
                        }

                    }
                }
                // The map is rebuilt from the rendered rows, so it keeps their repriced values and
                // the new OnHold marks. The redraw then shows the marks, and long presses on those
                // rows offer only Delete.
                finalOrderDataMapObj.clear();
                for (int i = 0; i < distDataArray.length(); i++) {

                    JSONObject itemDataObj = distDataArray.getJSONObject(i);
                    String strItemKey = itemDataObj.getString("itemmasterrowkey");
                    finalOrderDataMapObj.put(strItemKey, itemDataObj.toString());

                }
                redrawOrderStockItems();

            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Restarts this screen with the same intent, including both extras.
     */
    public void reload() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    /**
     * Unlike the cancel button, this also finishes this activity explicitly after starting the
     * dashboard.
     */
    public void goBack() {
        Intent intent = new Intent(this, DashBoard.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Offers Update (index 0) and Delete (index 1) for the row at the given position. The item key
     * is read from lstRowItems at that position. Delete removes the key from the map and redraws,
     * and the method returns true at once, before any choice is made.
     */
    public boolean processRowItemUpdateDelete(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(new CharSequence[]{"Update", "Delete"},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            String strSelRowItemJson = lstRowItems.get(position);
                            JSONObject tempRowItem = new JSONObject(strSelRowItemJson);
                            String strItemKey = tempRowItem.getString("itemmasterrowkey");
                            switch (which) {
                                case 0:
                                    processUpdateRowItem(position, strItemKey);
                                    break;
                                case 1:
                                    finalOrderDataMapObj.remove(strItemKey);
                                    strTypeview = "indirect";
                                    redrawOrderStockItems();
                                    break;
                            }
                        } catch (JSONException ex) {
                            System.out.println("error - " + ex.getMessage());
                        }
                    }
                });
        builder.create().show();
        return true;
    }

    /**
     * Same as processRowItemUpdateDelete but with Delete as the only choice, used for OnHold rows.
     */
    public boolean processRowItemDelete(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(new CharSequence[]{"Delete"},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            String strSelRowItemJson = lstRowItems.get(position);
                            JSONObject tempRowItem = new JSONObject(strSelRowItemJson);
                            String strItemKey = tempRowItem.getString("itemmasterrowkey");
                            switch (which) {
                                case 0:
                                    finalOrderDataMapObj.remove(strItemKey);
                                    strTypeview = "indirect";
                                    redrawOrderStockItems();
                                    break;
                            }
                        } catch (JSONException ex) {
                            System.out.println("error - " + ex.getMessage());
                        }
                    }
                });
        builder.create().show();
        return true;
    }

    /**
     * Edits the map's current JSON for the key. That JSON is the repriced version, so it includes
     * actbillqty. The updated JSON replaces both the list row and the map entry, with invoice
     * lines getting freeqty "0" and oldstockflag "false". The redraw then recomputes the amount
     * from the edited values.
     */
    public void processUpdateRowItem(final int position, final String strItemKey) {

        String strSelItemJson = finalOrderDataMapObj.get(strItemKey);

        OrderInvoiceUpdateRowItemDialog updateDlg = new OrderInvoiceUpdateRowItemDialog(CreateOrderInovoice.this, strSelItemJson) {
            @Override
            public void updateRowItem(String strUpdatedRowItemJson) {

                dismiss();
                lstRowItems.set(position, strUpdatedRowItemJson);
                try {

                    JSONObject updatedRowItem = new JSONObject(strUpdatedRowItemJson);

                    if (strCallingIntent.equals("Invoice")) {

                        updatedRowItem.put("freeqty","0");
                        updatedRowItem.put("oldstockflag","false");
                    }

                    // Update final map data
                    finalOrderDataMapObj.put(strItemKey, updatedRowItem.toString());
                    strTypeview = "indirect";
                    redrawOrderStockItems();

                    InputMethodManager imm = (InputMethodManager) CreateOrderInovoice.this.getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
        updateDlg.show();
    }

    /**
     * Called after a successful submit to close the screen. It only delegates to the default
     * behaviour.
     */
    @Override public void onBackPressed() {
        super.onBackPressed();
    }
}
