/*
 * Builds either a sales order or a direct sales invoice for one customer, chosen by the
 * "callingIntent" extra ("Invoice" or anything else), and offers a menu to browse earlier orders,
 * invoices, in-transit invoices and failed visits. The user picks a customer type, customer, route
 * and stock items through searchable dialogs, and each picked line is kept as JSON text in
 * finalOrderDataMapObj, keyed by its "itemmasterrowkey". After every change redrawOrderStockItems
 * rebuilds the list rows and the running total from that map. Submitting turns the map into a Gson
 * payload sent through Common.sendJsonRequestData; success saves the lines in SQLite as the
 * customer's last order or invoice, while a rejection marks the refused lines "OnHold". The browse
 * flow runs fetchOrderCustomerDetails, then fetchOrderNumberDetailsNew, then fetchOrderNumberData
 * or fetchVisitOrderNumData, all steered by the shared strViewType field and the cached JSON in
 * strOrderDataInfoJson and strOrderDataJson.
 */
package com.welratro.dms.app.android.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.RequiresApi;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.adapters.CreateOrderItemAdapter;
import com.welratro.dms.app.android.adapters.ViewOrderLineItemAdapter;
import com.welratro.dms.app.android.dmsutils.Common;
import com.welratro.dms.app.android.dmsutils.DmsAsyncHttpClient;
import com.welratro.dms.app.android.dmsutils.DmsGlobal;
import com.welratro.dms.app.android.dmsutils.DmsJsonHandler;
import com.welratro.dms.app.android.dmsutils.DmsScrollListItem;
import com.welratro.dms.app.android.dmsutils.DmsSearchableDialog;
import com.welratro.dms.app.android.dmsutils.DmsSearchableOrderNumDialog;
import com.welratro.dms.app.android.dmsutils.DmsSqlLiteManager;
import com.welratro.dms.app.android.dmsutils.OrderAddItemsDialog;
import com.welratro.dms.app.android.dmsutils.OrderUpdateRowItemDialog;
import com.welratro.dms.app.android.dmsutils.StringWithTag;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.lang.reflect.Type;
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

/**
 * Implements the drawer's item listener so that onNavigationItemSelected can hand menu choices to
 * Common, along with the login token and the database manager.
 */
public class Create_Order extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    Spinner customer_type;
    RelativeLayout item_layout;
    LinearLayout layout_spldiscount;
    LinearLayout comments_layout;
    LinearLayout layout_failedvisitspnr;
    LinearLayout layout_failedvisitedit;
    LinearLayout btn_layout2;
    ListView create_order_list;
    SearchableSpinner route_name;
    Spinner spinnerTypeFailed;
    EditText spinnerType;
    EditText editTypeComment;
    TextView txtUsername, totalamount,itemname_text,failedvisit_text;
    TextView txtCustomerData,qtylable_name;
    TextView item_name;
    TextView lastsaleorder;
    Button btnScrolldown, btnScrollup;
    Button cancel, submit;
    ProgressDialog pdialog;
    CheckBox chkFailedvisit;
    /**
     * strCallingIntent is compared with "Invoice" throughout, so it must hold a non-null extra;
     * item_comenttype carries the comment text that processCreateSalesOrder sends as "comments".
     */
    String strCallingIntent,item_comenttype;
    /**
     * lstRowItems mirrors the adapter rows in the order of the last redraw, so list positions from
     * long presses index into it; lstRowLineItems holds only the rows of the read-only line-item
     * viewer.
     */
    List<String> lstRowItems, lstRowLineItems;
    CreateOrderItemAdapter orderItemAdapter;

    /**
     * The working cart, mapping an item master row key to that line's JSON text; a key can hold
     * only one line, so adding the same item again replaces the earlier line.
     */
    Map<String, String> finalOrderDataMapObj = new HashMap<String, String>();

    DmsSqlLiteManager dbMgr;

    /**
     * progressDlg covers the browse requests and progressDlgCreate covers a submit; each is
     * created anew per request and dismissed by the code that handles the result.
     */
    ProgressDialog progressDlg = null, progressDlgCreate = null;

    /**
     * Login values come from shared preferences in onCreate; strSelCustType holds the selected
     * customer-type key, cust_ser_id the chosen customer's key, and sel_route_id the key of the
     * chosen route.
     */
    String strUserLoginId, strUserLoginToken, strUserTenantId, strUserEntityId, strUserParentOrgType,
            strUserEntityName, strUserEntityType, strUserEntityTypeName, strUserEntityZoneName,
            strUserEntityStockFlag, strSelCustType, strSelCustTypeName, strCusomerTypeJson, strUsername,cust_ser_id,sel_route_id;
    String selected_route;

    /**
     * Both fields refer to the order-number dialog of the browse flow; the Delete action reassigns
     * OrdernumDialog alone when it reopens a plain searchable dialog.
     */
    Dialog OrdernumDialog;
    DmsSearchableOrderNumDialog OrdernumDialog2;
    /**
     * Route key to display name, filled by populateRouteNames; the route spinner shows only the
     * names, so the selection listener looks the key up again from this map.
     */
    Map<String, String> routeMapObj = new HashMap<String, String>();
    /**
     * Backing list of the route spinner's adapter; it is cleared and refilled in place each time
     * populateRouteNames runs.
     */
    List<String> route_name_sp = new ArrayList<String>();

    ProgressDialog progressDialog;
    ImageView imgUser, cancelNav;
    ArrayAdapter<String> dataAdapterType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_order);

        // permitAll switches off StrictMode checks on the UI thread; createSalesOrder reads the
        // reply of Common.sendJsonRequestData straight from a click handler, so that call runs on
        // this thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        pdialog = new ProgressDialog(Create_Order.this);
        Common.showDataFetchingDialog(this);

        // Starts cleared; createSalesOrder sets it to "true" when the server rejects lines, and
        // the next successful submit then refreshes master data rather than reloading the screen.
        DmsGlobal.strOnholdCheck = "false";

        dbMgr = new DmsSqlLiteManager(this);

        // retrive the common data values from the shared preferences..
        SharedPreferences prefs = getApplicationContext()
                .getSharedPreferences("login_preference", Context.MODE_PRIVATE);
        // getString returns null for any key the login did not store, so these fields can be null
        // when they reach request parameters and database queries.
        strUserLoginId = prefs.getString("userid", null);
        strUserLoginToken = prefs.getString("logintoken", null);
        strUserTenantId = prefs.getString("tenantid", null);
        strUserEntityId = prefs.getString("orgid", null);
        strUserEntityName = prefs.getString("orgName", null);
        strUserParentOrgType = prefs.getString("parentOrgType", null);
        strUserEntityType = prefs.getString("type", null);
        strUserEntityTypeName = prefs.getString("orgTypeName", null);
        strUserEntityZoneName = prefs.getString("orgZoneName", null);
        strUserEntityStockFlag = prefs.getString("orgStockFlag", null);
        String strlastloginid = prefs.getString("lastloginid", null);

        Intent entityIntent=getIntent();
       strCallingIntent=entityIntent.getStringExtra("callingIntent");
        // JSON object whose keys are customer-type codes and whose values are display names;
        // fillCustomerTypeDropdown shows the values and selectCustomerType maps a name back to its
        // key.
        strCusomerTypeJson=entityIntent.getStringExtra("selEntityCusomerTypeJson");

        lastsaleorder= (TextView)findViewById(R.id.btn_last_so);
        qtylable_name=(TextView)findViewById(R.id.qtylablename);
        layout_failedvisitspnr=(LinearLayout)findViewById(R.id.hidefailedvisitspinner);
        layout_failedvisitedit=(LinearLayout)findViewById(R.id.edittypelayout);
        failedvisit_text=(TextView)findViewById(R.id.failedvisit_txt);
        chkFailedvisit=(CheckBox)findViewById(R.id.failed_chkbox);

        // Invoice mode relabels the screen and hides the failed-visit checkbox, since
        // processCreateSalesOrder sends the "failedorder" flag only for sales orders.
        if(strCallingIntent.equals("Invoice")){
            this.setTitle("Sales Invoice");
            lastsaleorder.setText("LAST SALES INVOICE");
            qtylable_name.setText("Invoice Qty");
            chkFailedvisit.setVisibility(View.GONE);
            failedvisit_text.setVisibility(View.GONE);
        }else {
            chkFailedvisit.setVisibility(View.VISIBLE);
            failedvisit_text.setVisibility(View.VISIBLE);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's home button to the drawer, and syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // The toolbar text view doubles as the order total, which redrawOrderStockItems writes as
        // a two-decimal figure.
        totalamount = (TextView) findViewById(R.id.toolbarTextView);

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The header's views are looked up through getHeaderView(0), because they are not part of
        // the activity's own content view.
        View nav_header = navigationView.getHeaderView(0);

        imgUser = (ImageView) nav_header.findViewById(R.id.imageView);
        imgUser.setImageResource(R.drawable.usericon);

        cancelNav = (ImageView) nav_header.findViewById(R.id.cancelimage);
        cancelNav.setImageResource(R.drawable.navcancel);

        cancelNav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                drawer.closeDrawers();

            }

        });

        txtUsername = (TextView) nav_header.findViewById(R.id.profiletext);
        txtUsername.setText(strlastloginid);

        // Despite its name this is an EditText; on a normal submit its text becomes the order
        // comment.
        spinnerType=(EditText)findViewById(R.id.spinnertype);
        editTypeComment = (EditText)findViewById(R.id.editcomenttype);

        spinnerTypeFailed =(Spinner)findViewById(R.id.spinnertypefiled);
        // Reasons for a failed visit come from Common.getListItemsComments; the submit handler
        // treats "Select One" as no reason chosen and "Other Reason" as needing free text.
        List<String> IssueType= Common.getListItemsComments();
        dataAdapterType = new ArrayAdapter<String>(this,R.layout.spinner_item, IssueType);
        spinnerTypeFailed.setAdapter(dataAdapterType);
        spinnerTypeFailed.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selection overwrites item_comenttype; picking "Other Reason" reveals the
                // free-text box whose contents the submit handler appends to the reason.
                item_comenttype=parent.getItemAtPosition(position).toString();
                if(item_comenttype.equals("Other Reason")){
                    layout_failedvisitedit.setVisibility(View.VISIBLE);
                }else{
                    layout_failedvisitedit.setVisibility(View.GONE);
                }

                System.out.println(""+item_comenttype);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnScrolldown = (Button) findViewById(R.id.btn_scrolling_down);
        btnScrollup = (Button) findViewById(R.id.btn_scrolling_up);
        txtCustomerData = (TextView) findViewById(R.id.txt_customer_name);

        txtCustomerData.setText("Select Customer");

        customer_type = (Spinner) findViewById(R.id.sp_customer_type);

        route_name = (SearchableSpinner) findViewById(R.id.sp_route_name);
        route_name.setTitle("Select Route");
        // An empty string loads only the "Select Route" placeholder, which matches no key in
        // routeMapObj, so sel_route_id stays empty until real routes are loaded.
        populateRouteNames("");
        route_name.setSelection(0);

        item_name = (TextView) findViewById(R.id.sp_item_name);
        item_name.setText("Select Items");

        itemname_text = (TextView) findViewById(R.id.itemname_txt);

        item_layout = (RelativeLayout) findViewById(R.id.linears);
        btn_layout2 = (LinearLayout) findViewById(R.id.linearLayout);

        comments_layout=(LinearLayout)findViewById(R.id.spinnertypelayout);

        layout_spldiscount=(LinearLayout)findViewById(R.id.spldiscount_layoutview);

        // Ticking the box switches to failed-visit mode: item picking is hidden and the button bar
        // shown, so a submit can go through with no items at all.
        chkFailedvisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(chkFailedvisit.isChecked()){
                    btn_layout2.setVisibility(View.VISIBLE);
                    lastsaleorder.setVisibility(View.GONE);
                    itemname_text.setVisibility(View.GONE);
                    item_name.setVisibility(View.GONE);
                    item_layout.setVisibility(View.GONE);
                    layout_failedvisitspnr.setVisibility(View.VISIBLE);
                    comments_layout.setVisibility(View.GONE);
                }else{
                    // Unticking drops every picked line; redrawing an empty map with the box
                    // unticked hides the item list, buttons and comments and brings back the
                    // last-order button.
                    finalOrderDataMapObj.clear();
                    redrawOrderStockItems();
                    btn_layout2.setVisibility(View.GONE);
                    layout_failedvisitspnr.setVisibility(View.GONE);
                    lastsaleorder.setVisibility(View.VISIBLE);
                    itemname_text.setVisibility(View.VISIBLE);
                    item_name.setVisibility(View.VISIBLE);
                    layout_failedvisitedit.setVisibility(View.GONE);

                }
            }
        });

        create_order_list = (ListView) findViewById(R.id.create_order_list);
        submit = (Button) findViewById(R.id.submit);

        // A customer type change resolves the type key, resets the customer label to its
        // placeholder and empties the cart, because customers and their lines belong to one type.
        customer_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                strSelCustTypeName = parent.getItemAtPosition(position).toString();

                selectCustomerType(strSelCustTypeName);

                txtCustomerData.setText("Select Customer");

                finalOrderDataMapObj.clear();
                redrawOrderStockItems();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Opens a searchable dialog over the local "dmsentitycustomers" table, filtered by tenant,
        // organisation and the selected customer-type key.
        txtCustomerData.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Map<String, String> dbParameters = new HashMap<String, String>();
                dbParameters.put("tenantid", strUserTenantId);
                dbParameters.put("orgid", strUserEntityId);
                dbParameters.put("customertype", strSelCustType);

                dbParameters.put("dialogtitle", "Customers");
                dbParameters.put("dialoghinttext", "Enter Customer Name/Contact No");
                dbParameters.put("tablename", "dmsentitycustomers");

                DmsSearchableDialog searchDlg = new DmsSearchableDialog(Create_Order.this, dbParameters) {
                    @Override
                    public void onDmsListItemSelection(StringWithTag listData) {

                        // The keyboard is hidden through the window token of whichever view
                        // currently has focus.
                        InputMethodManager imm = (InputMethodManager) Create_Order.this.getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);


                        dismiss();
                        String strcustNm = txtCustomerData.getText().toString();
                        String strCustomerName = listData.getValue();
                        String strCustomerId = listData.getKey();
                        // The cart is cleared only when a different customer name is chosen;
                        // picking the same customer again keeps the current lines.
                        if (!(strcustNm.equals(strCustomerName))) {
                            finalOrderDataMapObj.clear();
                            redrawOrderStockItems();
                        }
                        txtCustomerData.setText(strCustomerName);
                        // cust_ser_id is the key that processCreateSalesOrder checks before
                        // submitting and that last-order lookups filter by.
                        cust_ser_id=strCustomerId;

                        // Asks Common to fetch the routes of the chosen customer, passing this
                        // activity along with the customer key.
                        Common.fetchEntityRouteNames(Create_Order.this,strCustomerId);
                    }

                    @Override
                    public void processAddNewCustomer(String strCustType) {
                        processAddNewEntity(strCustType);
                        dismiss();
                    }
                };
                searchDlg.show();
            }
        });

        // Maps the chosen route name back to its key by scanning routeMapObj; for example, with
        // {"r1":"North"} choosing "North" sets sel_route_id to "r1", while the placeholder finds
        // no match and leaves it empty.
        route_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selected_route = parent.getItemAtPosition(position).toString();
                sel_route_id = "";
                Set<String> stRouteKey = routeMapObj.keySet();
                for (String strKey : stRouteKey) {
                    String route_name = routeMapObj.get(strKey);
                    if (route_name.equals(selected_route)) {
                        sel_route_id = strKey;
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Items can be added only once a customer is chosen; the stock dialog reads the local
        // "dmsstockitems" table and hands the picked item's key to selectStockItemData.
        item_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txtCustomerData.getText().toString().equals("Select Customer")) {
                    Common.showToastMsg(Create_Order.this, "Please Select Customers.");
                } else {
                    try {
                        Map<String, String> dbParameters = new HashMap<String, String>();
                        dbParameters.put("tenantid", strUserTenantId);
                        dbParameters.put("orgid", strUserEntityId);

                        dbParameters.put("dialogtitle", "Stock Items");
                        dbParameters.put("dialoghinttext", "Enter Stock Item Name");
                        dbParameters.put("tablename", "dmsstockitems");

                        DmsSearchableDialog searchDlg = new DmsSearchableDialog(Create_Order.this, dbParameters) {
                            @Override
                            public void onDmsListItemSelection(StringWithTag listData) {
                                dismiss();
                                String strDmsItemName = listData.getValue();
                                String strDmsItemId = listData.getKey();
                                // The placeholder entry carries no item, so choosing it does
                                // nothing.
                                if (!strDmsItemName.equals("Select Items")) {
                                    System.out.println("strDmsItemId :" + strDmsItemId);
                                    selectStockItemData(strDmsItemId);
                                }
                            }

                        };
                        searchDlg.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });



        // Filling the type spinner after its listener is attached lets the spinner's first
        // automatic selection go through selectCustomerType and set strSelCustType.
        fillCustomerTypeDropdown();
        lastsaleorder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                processLastSalesOrder();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        });

        // Lines the server put on hold offer only Delete, while other lines offer Update or
        // Delete; both helpers return true, and a parse failure returns whatever bStatus last
        // held.
        create_order_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long id) {
                try {
                    arg1.setSelected(true);
                    String strLstInv = create_order_list.getItemAtPosition(position).toString();
                    JSONObject tempRowItem = new JSONObject(strLstInv);
                    // The row's JSON must contain "txnstatus"; otherwise getString throws and the
                    // catch below skips both dialogs.
                    String strTxnStatus = tempRowItem.getString("txnstatus");

                    if(strTxnStatus.equals("OnHold")){
                        bStatus = processRowItemDelete(position);
                    }else{
                        bStatus = processRowItemUpdateDelete(position);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return bStatus;
            }
        });

        // Checks run in this order: a customer must be chosen; in failed-visit mode a reason is
        // required, and "Other Reason" also needs text; in normal mode at least one line must be
        // listed.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (txtCustomerData.getText().toString().equals("Select Customer")) {
                    Common.showToastMsg(Create_Order.this, "Please Select Customers.");
                } else {

                    if(chkFailedvisit.isChecked()){
                        if(item_comenttype.equals("Select One")){
                            Common.showToastMsg(Create_Order.this, "please select your comments for failed order");

                        }else{

                            if(item_comenttype.equals("Other Reason")){
                                String item_comenttype1=editTypeComment.getText().toString();
                                if(item_comenttype1.isEmpty()){
                                    Common.showToastMsg(Create_Order.this, "please enter your comments for failed order");
                                    return;
                                }else{
                                    // The typed text is folded into the reason, so entering "Shop
                                    // closed" sends the comment "Other Reason - Shop closed".
                                    item_comenttype="Other Reason - "+item_comenttype1;
                                }

                            }

                            progressDlgCreate = new ProgressDialog(Create_Order.this);
                            progressDlgCreate.setTitle("Loading");
                            progressDlgCreate.setMessage("Please Wait....");
                            progressDlgCreate.show();
                            System.out.println(""+item_comenttype);
                            processCreateSalesOrder(progressDlgCreate);
                        }
                    }else{
                        // In normal mode the free-text field becomes the comment, replacing any
                        // failed-visit reason picked earlier.
                        item_comenttype=spinnerType.getText().toString();
                        if (lstRowItems.isEmpty()) {
                            Common.showToastMsg(Create_Order.this, "No Items is selected.");
                        } else {
                            progressDlgCreate = new ProgressDialog(Create_Order.this);
                            progressDlgCreate.setTitle("Loading");
                            progressDlgCreate.setMessage("Please Wait....");
                            progressDlgCreate.show();
                            processCreateSalesOrder(progressDlgCreate);
                        }
                    }

                }
            }
        });

        // Cancel hides the keyboard and returns to the dashboard; FLAG_ACTIVITY_CLEAR_TOP clears
        // activities above an existing dashboard instance.
        cancel = (Button) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(editTypeComment.getWindowToken(), 0);
                Intent i = new Intent(Create_Order.this, DashBoard.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

            }
        });
    }

    /**
     * Replaces the cart with the lines saved locally after the customer's previous successful
     * order or invoice, read from the table that matches the current mode.
     */
    public void processLastSalesOrder() {
        if (txtCustomerData.getText().toString().equals("Select Customer")) {
            Common.showToastMsg(Create_Order.this, "Please Select Customers");
        }else{
            try {
                String strErrorMsg = "No Last Sale Order found, Please Select Items";
                String strDataInfoJson;
                if(strCallingIntent.equals("Invoice")){
                    strDataInfoJson = dbMgr.getLastInvoiceData(strUserTenantId, strUserEntityId, strSelCustType, cust_ser_id, "");
                    strErrorMsg = "No Last Sale Invoice found, Please Select Items";
                }else{
                    strDataInfoJson = dbMgr.getLastSalesOrderData(strUserTenantId, strUserEntityId, strSelCustType, cust_ser_id, "");
                }
                // Common.getDataInfoArrayJson pulls the array text out of the database reply; a
                // null or empty result means nothing was saved for this customer.
                String lastso_response = Common.getDataInfoArrayJson(strDataInfoJson);
                if (lastso_response != null && !lastso_response.isEmpty()) {
                    finalOrderDataMapObj.clear();
                    JSONArray arFetchLastOrderDataObj = new JSONArray(lastso_response);
                    // Each saved line is keyed by "itemmasterrowkey", so if two saved lines share
                    // a key only the later one stays in the cart.
                    for (int i = 0; i < arFetchLastOrderDataObj.length(); i++) {

                        JSONObject itemDataObj = arFetchLastOrderDataObj.getJSONObject(i);

                        String strItemKey = itemDataObj.getString("itemmasterrowkey");
                        finalOrderDataMapObj.put(strItemKey, itemDataObj.toString());
                    }
                    redrawOrderStockItems();
                }  else {
                    Common.showToastMsg(Create_Order.this, strErrorMsg);
                }
            } catch (Exception ex) {
                System.out.println("error - " + ex.getMessage());
            }
        }
    }

    /**
     * Opens the customer-creation screen, passing the parent organisation's details and the chosen
     * customer type so the new customer is created under them.
     */
    public void processAddNewEntity(String strSelType) {
        Intent entityIntent = new Intent(this, Create_Customer.class);

        entityIntent.putExtra("parentEntityId", strUserEntityId);
        entityIntent.putExtra("parentEntityName", strUserEntityName);
        entityIntent.putExtra("parentEntityType", strUserEntityType);
        entityIntent.putExtra("parentEntityTypeName", strUserEntityTypeName);
        entityIntent.putExtra("parentEntityZoneName", strUserEntityZoneName);
        entityIntent.putExtra("parentEntityStockFlag", strUserEntityStockFlag);
        entityIntent.putExtra("selCustomerTypeName", strSelCustTypeName);
        entityIntent.putExtra("selCustomerType", strSelType);
        entityIntent.putExtra("Customerflag", "DmsCustomer");

        startActivity(entityIntent);
    }

    /**
     * Loads the chosen stock item's records from SQLite and opens the add dialog; only the first
     * record decides whether the dialog shows item parameters.
     */
    public void selectStockItemData(String strDmsItemId) {
        try {
            String strDataInfoJson = dbMgr.getSelStockItems(strUserTenantId, strUserEntityId, strDmsItemId);
            String strStockItemJson = Common.getDataInfoArrayJson(strDataInfoJson);
            if (strStockItemJson != null && !strStockItemJson.isEmpty()) {
                JSONArray arSelItems = new JSONArray(strStockItemJson);
                boolean bShowParams = false;
                if (arSelItems.getJSONObject(0).has("itemparameters")) {
                    bShowParams = true;
                }
                showAddParameterItemsDialog(arSelItems, bShowParams);
            }
            else {
                Common.showToastMsg(Create_Order.this, "No Stock Items found");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The current cart keys go to the dialog together with the mode name ("Invoice" or
     * "SalesOrder"), so the dialog knows which items are already in the cart.
     */
    private void showAddParameterItemsDialog(JSONArray arSelItems, boolean bShowParams) {

        Set<String> stFinalItemKeys = finalOrderDataMapObj.keySet();

        String strCallFrom="SalesOrder";
        if(strCallingIntent.equals("Invoice")){
            strCallFrom="Invoice";
        }

        OrderAddItemsDialog addParamItemsDlg = new OrderAddItemsDialog(this,cust_ser_id, bShowParams, arSelItems, stFinalItemKeys,strCallFrom) {

            // Each line the dialog returns overwrites the cart entry with the same key; a
            // JSONException stops the loop, leaving lines added before the failure in place and
            // skipping the redraw.
            public void addSelectedStockItems(Map<String, String> selOrderItemDataObj) {
                dismiss();
                ((InputMethodManager) Create_Order.this.getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                try {
                    for (Map.Entry<String, String> tempEntry : selOrderItemDataObj.entrySet()) {
                        String strItemKey = tempEntry.getKey();
                        String strKeyData = tempEntry.getValue();
                        JSONObject tempDataObj = new JSONObject(strKeyData);

                        // When parameters were shown, every column named in "parameterfields" is
                        // removed from the line; for example, a list ["size","colour"] deletes
                        // both keys before the line is stored.
                        if (bShowParams) {
                            JSONArray parmcols = tempDataObj.getJSONArray("parameterfields");
                            int parmColCount = parmcols.length();
                            for (int i = 0; i < parmColCount; i++) {
                                String strColName = parmcols.getString(i);
                                tempDataObj.remove(strColName);
                            }
                        }
                        finalOrderDataMapObj.put(strItemKey, tempDataObj.toString());
                    }
                    redrawOrderStockItems();
                } catch (JSONException ex) {
                }
            }
        };
        addParamItemsDlg.show();
    }

    /**
     * Shared state of the browse flow: the full list fetched for the chosen menu entry, and the
     * subset that belongs to one customer.
     */
    String strOrderDataInfoJson = "";
    String strOrderDataJson = "";
    /**
     * Rebuilds the list rows, total and layout from finalOrderDataMapObj and is called after every
     * cart change. An empty map hides the item area only when failed-visit mode is off; the total
     * text and list adapter are updated only in the non-empty branch.
     */
    public void redrawOrderStockItems() {
        try {
            if (finalOrderDataMapObj.isEmpty()){
                if(!chkFailedvisit.isChecked()){
                    item_layout.setVisibility(View.GONE);
                    btn_layout2.setVisibility(View.GONE);
                    comments_layout.setVisibility(View.GONE);
                    lastsaleorder.setVisibility(View.VISIBLE);
                }

            }
            else {
                item_layout.setVisibility(View.VISIBLE);
                lastsaleorder.setVisibility(View.GONE);
                btn_layout2.setVisibility(View.VISIBLE);
                comments_layout.setVisibility(View.VISIBLE);
                if (DmsGlobal.strSplDiscountView.equals("visible")) { layout_spldiscount.setVisibility(View.VISIBLE); } else { layout_spldiscount.setVisibility(View.GONE); }
                // lstRowItems is created afresh and filled in HashMap iteration order, which is
                // not the order in which lines were added.
                lstRowItems = new ArrayList<String>();

                 Double sum =0.0;
                for (Map.Entry<String, String> tempEntry : finalOrderDataMapObj.entrySet()) {



                    String key = tempEntry.getKey();
                    String strKeyData = tempEntry.getValue();

                    JSONObject tempDataObj = new JSONObject(strKeyData);
                    // A line must contain "itemtaxfields" with a "taxpercent" in each entry, plus
                    // "amount", "quantity", "pkgunitrate" and "ratecategory"; a missing key
                    // throws, and the catch at the bottom stops the rest of the redraw.
                    JSONObject taxRowItemObj = tempDataObj.getJSONObject("itemtaxfields");

                    Iterator<String> keys = taxRowItemObj.keys();

                    // Collects one tax percentage per tax entry of the line; the percentages are
                    // applied to the line amount further down.
                    List<String> hsnNumb = new ArrayList<String>();
                    while( keys.hasNext() ) {
                        String key1 = keys.next();

                        JSONObject taxRowItemObjVal = taxRowItemObj.getJSONObject(key1);

                        String strTaxPercent = taxRowItemObjVal.getString("taxpercent");

                        hsnNumb.add(strTaxPercent);

                    }
                    // get total amount value
                    String strAmt = tempDataObj.getString("amount");
                    // get qty value
                    String strquantity=tempDataObj.getString("quantity");

                    String strpkgunitrate=tempDataObj.getString("pkgunitrate");



                    // Every line's base amount is added to the total whatever its rate category.
                    double dTempAmt=Common.getDoubleValue(strAmt);
                    sum += dTempAmt;

                    String strRatecategory=tempDataObj.getString("ratecategory");
                    // For "ExclusiveAllTaxes" lines each tax is worked out on the base amount and
                    // added separately, not compounded: an amount of 100 with taxes 9 and 9 adds
                    // 100 + 9 + 9 = 118; other categories add just 100.
                    if (strRatecategory.equals("ExclusiveAllTaxes")) {
                        // add each tax percentage of the amount on top of the amount
                        for (int i = 0; i < hsnNumb.size(); i++) {
                            double amountwithTax = dTempAmt * (Common.getDoubleValue(hsnNumb.get(i)) / 100);
                           sum += amountwithTax;
                        }
                    }

                     System.out.println("" + sum);

                    lstRowItems.add(strKeyData);
                }
                //calculate whole sum
                System.out.println("Sum of amount is:" + sum);

                // Rounds to two decimals for display, so 118.0 shows as "118.00"; the total is
                // recomputed from the map on every redraw, never kept between calls.
                String strAmount=String.format("%.2f", sum);
                totalamount.setText("  "+ strAmount);

                // A new adapter is built over the fresh row list each time, so list positions from
                // long presses match lstRowItems only until the next redraw.
                orderItemAdapter = new CreateOrderItemAdapter(Create_Order.this, lstRowItems);
                create_order_list.setAdapter(orderItemAdapter);
                orderItemAdapter.notifyDataSetChanged();

                lastsaleorder.setVisibility(View.GONE);
                // Sets up the up and down scroll buttons for the list now that its adapter holds
                // the new rows.
                DmsScrollListItem _barot = new DmsScrollListItem(create_order_list, btnScrolldown, btnScrollup);
                _barot.checkScroll();
            }
        } catch (JSONException ex) {
            System.out.println("error - " + ex.getMessage());
        }
    }

    /**
     * Parses a JSON object of route key to name with Gson and shows the names; when data is
     * present no placeholder is added, so the spinner starts on the first real route.
     */
    public void populateRouteNames(String strRespData) {
        route_name_sp.clear();
        if (strRespData != null && !strRespData.isEmpty()) {

            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            // routeMapObj is replaced only when data arrives; an empty call leaves the previous
            // map in place but shows only the placeholder.
            routeMapObj = new Gson().fromJson(strRespData, type);
            route_name_sp.addAll(routeMapObj.values());
        } else {
            route_name_sp.add("Select Route");
        }
        ArrayAdapter<String> route_name_adapter = new ArrayAdapter<String>(Create_Order.this,
                android.R.layout.simple_spinner_item, route_name_sp);
        route_name_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        route_name.setAdapter(route_name_adapter);

    }

    /**
     * Shows the display names from strCusomerTypeJson in key iteration order; a parse failure
     * leaves the spinner with no adapter, so no type can be selected.
     */
    private void fillCustomerTypeDropdown() {
        List<String> lstCustomerNames = new ArrayList<String>();
        try {
            JSONObject jobj = new JSONObject(strCusomerTypeJson);
            Iterator<String> keys = jobj.keys();
            while (keys.hasNext()) {
                String strKey = keys.next();
                String strKeyValue = jobj.getString(strKey);
                lstCustomerNames.add(strKeyValue);
            }
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(Create_Order.this,
                    android.R.layout.simple_spinner_item, lstCustomerNames);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // attaching data adapter to spinner
            customer_type.setAdapter(dataAdapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds the order or invoice header and hands it to createSalesOrder; without a customer key
     * it only shows a toast, and the caller's progress dialog stays open.
     */
    private void processCreateSalesOrder(final ProgressDialog progressDlgCreate) {

        if (cust_ser_id != null && !cust_ser_id.isEmpty()) {
            String strcustName = txtCustomerData.getText().toString();

            try {
                JSONObject orderData = new JSONObject();
                orderData.put("userid", strUserLoginId);
                orderData.put("orgid", strUserEntityId);
                orderData.put("orgname", strUserEntityName);
                orderData.put("orgtype", strUserEntityType);
                orderData.put("customertype", strSelCustType);
                orderData.put("customerid", cust_ser_id);
                orderData.put("customername", strcustName);

                // A route that was never chosen is sent as an empty id and name, never as null.
                if (sel_route_id == null) {
                    sel_route_id = "";
                }
                orderData.put("routeid", sel_route_id);

                if (selected_route == null) {
                    selected_route = "";
                }
                orderData.put("routename", selected_route);

                // The order or invoice date is the current time in milliseconds since the epoch,
                // written as a decimal string.
                String strOrderDate = "" + (new Date()).getTime();
                if(strCallingIntent.equals("Invoice")){
                    orderData.put("type", "DirectInvoice");
                    orderData.put("invoicedate", strOrderDate);
                }else{
                    orderData.put("type", "SalesOrder");
                    orderData.put("orderdate", strOrderDate);
                    // Only sales orders carry the "failedorder" flag, sent as the string "true" or
                    // "false" rather than a JSON boolean.
                    if(chkFailedvisit.isChecked()){
                        orderData.put("failedorder", "true");
                    }else{
                        orderData.put("failedorder", "false");
                    }
                }


                // When no location has been recorded ("{}" or empty), an object whose "address1"
                // holds DmsGlobal.msgDeviceLocationNotFound is sent instead.
                String strLoc = DmsGlobal.geolocObj.toString();
                if (strLoc == null || strLoc.equals("{}") || strLoc.isEmpty()) {
                    JSONObject objLocaEmpty = new JSONObject();
                    objLocaEmpty.put("address1", DmsGlobal.msgDeviceLocationNotFound);
                    strLoc = objLocaEmpty.toString();
                }

                // The location text is parsed back into an object so the payload nests it as JSON
                // rather than as a quoted string.
                JSONObject objLoca = new JSONObject(strLoc);
                orderData.put("geolocation", objLoca);

                orderData.put("comments", item_comenttype);

                // Miscellaneous charges, PO details and additional discounts are always sent as
                // empty objects from this screen.
                JSONObject emptyObj = new JSONObject();
                orderData.put("miscellaneouscharges", emptyObj);

                JSONObject podetailsObj = new JSONObject();
                orderData.put("podetails", podetailsObj);


                JSONObject additionaldiscountsObj = new JSONObject();
                orderData.put("additionaldiscounts", additionaldiscountsObj);

                createSalesOrder(orderData, progressDlgCreate);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Common.showToastMsg(Create_Order.this, "no customer id.");
        }
    }

    /**
     * Turns the header and cart into the request body, sends it, and either records the success or
     * marks the lines the server rejected.
     */
    public void createSalesOrder(JSONObject salesOrderDataObj, final ProgressDialog progressDlgCreate) {

        try {
            String strOrderJson = salesOrderDataObj.toString();

            // Gson reads untyped JSON numbers as Double, so a numeric quantity of 5 later becomes
            // "5.0" when toString is applied below, while string values pass through as they are.
            Map<String, Object> orderDataMap = new Gson().fromJson(strOrderJson,
                    new TypeToken<HashMap<String, Object>>() {
                    }.getType());

            // lstLineItemText keeps the cart lines as stored, with "quantity" and "amount" still
            // present; this is the form saved as the last order and reloaded by
            // processLastSalesOrder.
            List<String> lstLineItemText = new ArrayList<String>(finalOrderDataMapObj.values());

            List<Map<String, Object>> lstLineItems = new ArrayList<Map<String, Object>>();
            for (String strDataJson : lstLineItemText) {

                Map<String, Object> tempObj = new Gson().fromJson(strDataJson, new TypeToken<Map<String, Object>>() {
                }.getType());
                lstLineItems.add(tempObj);
            }

            // Invoice lines move quantity and amount into "billedqtypkgunits" and "billqtyamount"
            // and get a free quantity of "0" and an old-stock flag of "false"; order lines use
            // "actqtypkgunits" and "actqtyamount". A line without quantity or amount throws, and
            // the outer catch ends the submit.
            if(strCallingIntent.equals("Invoice")){
                for(Map<String, Object> tempObj : lstLineItems){
                    tempObj.put("oldstockflag", "false");
                    tempObj.put("freeqty", "0");
                    tempObj.put("billedqtypkgunits", tempObj.get("quantity").toString());
                    tempObj.put("billqtyamount", tempObj.get("amount").toString());
                    tempObj.remove("quantity");
                    tempObj.remove("amount");
                }
            }else{
                for(Map<String, Object> tempObj : lstLineItems){
                    tempObj.put("actqtypkgunits", tempObj.get("quantity").toString());
                    tempObj.put("actqtyamount", tempObj.get("amount").toString());
                    tempObj.remove("quantity");
                    tempObj.remove("amount");
                }
            }

            // The header with its "lineitem" list is wrapped in a one-element list under
            // "invoicedetail" or "orderdetail", the same key the rejection branch reads back.
            orderDataMap.put("lineitem", lstLineItems);

            List<Object> lstOrderData=new ArrayList<Object>();
            lstOrderData.add(orderDataMap);

            Map<String, Object> inputLineItemDataMap = new HashMap<String, Object>();

            if(strCallingIntent.equals("Invoice")){
                inputLineItemDataMap.put("invoicedetail", lstOrderData);
            }else{  inputLineItemDataMap.put("orderdetail", lstOrderData); }


            String strTransactionData = new Gson().toJson(inputLineItemDataMap);
            // The body travels with the login id, token and entity id; "datasource" tells the
            // server whether this is an invoice or a sales-order create.
            Map<String, String> reqParams = new HashMap<String, String>();
            reqParams.put("userid", strUserLoginId);
            reqParams.put("logintoken", strUserLoginToken);
            reqParams.put("entityid", strUserEntityId);

            if (strCallingIntent.equals("Invoice")) {
                reqParams.put("datasource", "invoice-create");
            } else {
                reqParams.put("datasource", "salesorder-create");
            }
            System.out.println("strTransactionData :" + strTransactionData);


            // Element 0 is "true" on success; in any other case element 1 must hold the server's
            // JSON reply, which is parsed below.
            String[] arRetData = Common.sendJsonRequestData(reqParams, strTransactionData);
            if (arRetData[0].equals("true")) {
                if(strCallingIntent.equals("Invoice")){ Common.showToastMsg(Create_Order.this, "Invoice created successfully."); }else{   Common.showToastMsg(Create_Order.this, "Order created successfully.");}
                progressDlgCreate.dismiss();

                try {
                    // Saves the submitted lines as the customer's last order or invoice, updating
                    // an existing record or adding one that also stores the customer name. A List
                    // of JSON strings prints as "[a, b]", which is valid JSON array text.
                    String strCustomerId = salesOrderDataObj.getString("customerid");
                    String strRouteId = salesOrderDataObj.optString("routeid");
                    if (strRouteId == null) {
                        strRouteId = "";
                    }
                    String strCustomerName = txtCustomerData.getText().toString();

                    String strDataInfoJson;
                    if(strCallingIntent.equals("Invoice")) {
                        strDataInfoJson = dbMgr.getLastInvoiceData(strUserTenantId, strUserEntityId, strSelCustType, cust_ser_id, "");
                    } else {
                        strDataInfoJson = dbMgr.getLastSalesOrderData(strUserTenantId, strUserEntityId, strSelCustType, cust_ser_id, "");
                    }

                    String lastso_response = Common.getDataInfoArrayJson(strDataInfoJson);
                    if (lastso_response != null && !lastso_response.isEmpty()) {
                        if(strCallingIntent.equals("Invoice")){
                            dbMgr.updateLastInvoiceData(strUserTenantId, strUserEntityId, strSelCustType, strCustomerId, strRouteId, lstLineItemText.toString());
                        }else{
                            dbMgr.updateLastSalesOrderData(strUserTenantId, strUserEntityId, strSelCustType, strCustomerId, strRouteId, lstLineItemText.toString());
                        }
                    } else {
                        if(strCallingIntent.equals("Invoice")){
                            dbMgr.addLastInvoiceData(strUserTenantId, strUserEntityId, strSelCustType, strCustomerId, strRouteId, lstLineItemText.toString(), strCustomerName);
                        }else{
                            dbMgr.addLastSalesOrderData(strUserTenantId, strUserEntityId, strSelCustType, strCustomerId, strRouteId, lstLineItemText.toString(), strCustomerName);
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                // After a submit that followed a rejection, master data is refreshed through
                // Common and the flag cleared; otherwise reload restarts the screen with an empty
                // cart.
                String strCheck = DmsGlobal.strOnholdCheck;
                if (strCheck.equals("true")) {
                    Map<String, String> loginParamsMap = new HashMap<String, String>();
                    loginParamsMap.put("userid", strUserLoginId);
                    loginParamsMap.put("logintoken", strUserLoginToken);
                    Common.refreshMasterData(this, loginParamsMap, strUserTenantId, strUserEntityId, dbMgr);
                    DmsGlobal.strOnholdCheck = "false";
                } else {
                    reload();
                }

            } else {
                // Only a "501" status carrying an "invalidOrders" or "invalidInvoices" array leads
                // to marking lines; any other failure shows the server's "statusmsg" and keeps the
                // cart unchanged.
                progressDlgCreate.dismiss();
                JSONObject distObj = new JSONObject(arRetData[1]);

                JSONObject distObjA;
                JSONArray distArrayA;

                if(strCallingIntent.equals("Invoice")){
                    distObjA = distObj.getJSONArray("invoicedetail").getJSONObject(0);

                    String strStatusCode = distObjA.getString("statuscode");
                    String strStatusmsg = distObjA.getString("statusmsg");
                    if (!strStatusCode.equals("501")) {
                        Common.showToastMsg(Create_Order.this, strStatusmsg);
                        return;
                    }

                    if (!distObjA.has("invalidInvoices")) {
                        Common.showToastMsg(Create_Order.this, strStatusmsg);
                        return;
                    }

                    DmsGlobal.strOnholdCheck = "true";
                    Common.showToastMsg(Create_Order.this, DmsGlobal.msgFailed);

                    distArrayA = distObjA.getJSONArray("invalidInvoices");
                }else{
                    distObjA = distObj.getJSONArray("orderdetail").getJSONObject(0);

                    String strStatusCode = distObjA.getString("statuscode");
                    String strStatusmsg = distObjA.getString("statusmsg");
                    if (!strStatusCode.equals("501")) {
                        Common.showToastMsg(Create_Order.this, strStatusmsg);
                        return;
                    }

                    if (!distObjA.has("invalidOrders")) {
                        Common.showToastMsg(Create_Order.this, strStatusmsg);
                        return;
                    }
                    DmsGlobal.strOnholdCheck = "true";
                    Common.showToastMsg(Create_Order.this, DmsGlobal.msgFailed);

                    distArrayA = distObjA.getJSONArray("invalidOrders");
                }

                List<String> lstItems = new ArrayList<String>();
                int lstCount = create_order_list.getCount();
                for (int i = 0; i < lstCount; i++) {
                    String strLstInv = create_order_list.getItemAtPosition(i).toString();
                    JSONObject tempRowItem = new JSONObject(strLstInv);

                    String strItmMasterKey = tempRowItem.getString("itemmasterrowkey");
                    lstItems.add(strItmMasterKey);
                }
                // The current rows are turned into one JSONArray so their "txnstatus" can be
                // edited in place; each rejected key is compared with every row's
                // "itemmasterrowkey".
                String strAllData = lstRowItems.toString();
                JSONArray distDataArray = new JSONArray(strAllData);

                // mark the rejected line items as on hold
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

                // The cart is rebuilt from the marked rows so the "OnHold" status persists; after
                // the redraw, long presses on those rows offer only Delete.
                finalOrderDataMapObj.clear();
                for (int i = 0; i < distDataArray.length(); i++) {

                    JSONObject itemDataObj = distDataArray.getJSONObject(i);

                    String strItemKey = itemDataObj.getString("itemmasterrowkey");
                    finalOrderDataMapObj.put(strItemKey, itemDataObj.toString());
                }

                progressDlgCreate.dismiss();

                redrawOrderStockItems();

            }
        } catch (Exception e1) {
            e1.printStackTrace();
            progressDlgCreate.dismiss();
        }
    }
    /**
     * Restarts this activity with its original intent, so the mode and customer-type extras
     * survive while every field and the cart start fresh.
     */
    public void reload(){
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }
    /**
     * Starts the dashboard first, then either closes an open drawer or runs the default back
     * handling, which finishes this activity.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(Create_Order.this, DashBoard.class);
        startActivity(i);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Navigation choices go to Common with the login credentials and the database manager, then
     * the drawer closes; Common's result tells the framework whether the item was handled.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Map<String, String> loginParamsMap = new HashMap<String, String>();
        loginParamsMap.put("userid", strUserLoginId);
        loginParamsMap.put("logintoken", strUserLoginToken);

        boolean bRetStatus = Common.processSelectedNavigationItem(this, item,
                loginParamsMap, strUserTenantId, strUserEntityId, dbMgr);
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        return bRetStatus;
    }

    /**
     * The back key goes straight to the dashboard with FLAG_ACTIVITY_CLEAR_TOP and finishes this
     * screen before the default key handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent loginscreen = new Intent(Create_Order.this, DashBoard.class);
            loginscreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(loginscreen);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reverse lookup from display name to type key; for example, {"C1":"Retailer"} with "Retailer"
     * sets strSelCustType to "C1", and an unknown name leaves the previous key in place.
     */
    public void selectCustomerType(String strCustTypeName) {
        try {
            JSONObject jsonObject = new JSONObject(strCusomerTypeJson);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String strKey = keys.next();
                String strKeyValue = jsonObject.getString(strKey);
                if (strKeyValue.equals(strCustTypeName)) {
                    strSelCustType = strKey;
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning true consumes the long press; the chosen action runs later from the dialog, using
     * the row at this position in lstRowItems to find the item key.
     */
    public boolean processRowItemUpdateDelete(final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final CharSequence[] alertItem = new CharSequence[]{"Update", "Delete"};
        builder.setItems(alertItem, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                try {
                    String strSelRowItemJson = lstRowItems.get(position);
                    String strItemKey = new JSONObject(strSelRowItemJson).getString("itemmasterrowkey");

                    switch (which) {
                        case 0:
                            // Update opens the line editor; Delete drops the line from the cart by
                            // its key and redraws.
                            processUpdateRowItem(position, strItemKey);
                            break;

                        case 1:
                            finalOrderDataMapObj.remove(strItemKey);
                            redrawOrderStockItems();
                            break;
                    }
                } catch (JSONException ex) {
                    System.out.println("error - " + ex.getMessage());
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        return true;
    }

    /**
     * Offered for lines the server put on hold; its only action removes the line from the cart by
     * its key and redraws.
     */
    public boolean processRowItemDelete(final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final CharSequence[] alertItem = new CharSequence[]{"Delete"};
        builder.setItems(alertItem, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                try {
                    String strSelRowItemJson = lstRowItems.get(position);
                    String strItemKey = new JSONObject(strSelRowItemJson).getString("itemmasterrowkey");

                    switch (which) {


                        case 0:
                            finalOrderDataMapObj.remove(strItemKey);
                            redrawOrderStockItems();
                            break;
                    }
                } catch (JSONException ex) {
                    System.out.println("error - " + ex.getMessage());
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        return true;
    }


    /**
     * Edits one cart line in a dialog seeded with its stored JSON; the result replaces the cart
     * entry, and in invoice mode it also gets "freeqty" "0" and "oldstockflag" "false".
     */
    public void processUpdateRowItem(final int position,final String strItemKey) {
        final String strSelItemJson = finalOrderDataMapObj.get(strItemKey);

        OrderUpdateRowItemDialog updateDlg = new OrderUpdateRowItemDialog(this,strSelItemJson) {

            public void updateRowItem(String strUpdatedRowItemJson) {
                dismiss();

               // replace update item json list
                lstRowItems.set(position, strUpdatedRowItemJson);

                try {
                    JSONObject updatedRowItem = new JSONObject(strUpdatedRowItemJson);
                    if(strCallingIntent.equals("Invoice")){
                        updatedRowItem.put("freeqty","0");
                        updatedRowItem.put("oldstockflag","false");
                    }

                    finalOrderDataMapObj.put(strItemKey, updatedRowItem.toString());
                    redrawOrderStockItems();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        updateDlg.show();
    }
    /**
     * The item ids 0 to 3 are the ones onOptionsItemSelected switches on, so order, invoice,
     * in-transit and failed-visit views must keep these ids.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // groupId, itemId, order, title
        menu.add(0, 0, 0, "View Order");
        menu.add(0, 1, 1, "View Invoice");
        menu.add(0, 2, 2, "View InTransit");
        menu.add(0, 3, 3, "View Failed Visit");

        return true;
    }

    /**
     * strViewType records which browse view is open; the request, dialog settings and later
     * callbacks branch on it, so it must be set before fetchOrderCustomerDetails runs.
     */
    boolean bStatus = false;
    String strViewType = "";

    /**
     * Each entry sets the view type and shows a progress dialog that the fetch callbacks dismiss
     * on success or failure.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case 0:
                strViewType = "vieworder";
                progressDlg = new ProgressDialog(Create_Order.this);
                progressDlg.setTitle("Loading");
                progressDlg.setMessage("Please Wait....");
                progressDlg.show();
                fetchOrderCustomerDetails(progressDlg);
                break;

            case 1:
                strViewType = "viewinvoice";
                progressDlg = new ProgressDialog(Create_Order.this);
                progressDlg.setTitle("Loading");
                progressDlg.setMessage("Please Wait....");
                progressDlg.show();
                fetchOrderCustomerDetails(progressDlg);
                break;

            case 2:
                strViewType = "viewintransit";
                progressDlg = new ProgressDialog(Create_Order.this);
                progressDlg.setTitle("Loading");
                progressDlg.setMessage("Please Wait....");
                progressDlg.show();
                fetchOrderCustomerDetails(progressDlg);
                break;

            case 3:
                strViewType = "viewfailedvisit";
                progressDlg = new ProgressDialog(Create_Order.this);
                progressDlg.setTitle("Loading");
                progressDlg.setMessage("Please Wait....");
                progressDlg.show();
                fetchOrderCustomerDetails(progressDlg);
                break;


        }
        return false;
    }

    /**
     * Maps the view type to a service and status: orders use FetchOrderList with "openOrPending",
     * failed visits FetchOrderList with "Failed", invoices FetchInvoiceList with "Delivered", and
     * in-transit FetchInvoiceList with "InTransit", all for every customer and source.
     */
    public void fetchOrderCustomerDetails(final ProgressDialog progressDlg) {
        String strServiceName = "";
        RequestParams params = new RequestParams();
        params.put("userid", strUserLoginId);
        params.put("logintoken", strUserLoginToken);
        params.put("orgId", strUserEntityId);
        params.put("customerId", "All");
        params.put("txnSource", "All");
        if (strViewType.equals("vieworder")) {
            params.put("status", "openOrPending");
            strServiceName = "FetchOrderList";
        } else if (strViewType.equals("viewfailedvisit")) {
            params.put("status", "Failed");
            strServiceName = "FetchOrderList";
        } else if (strViewType.equals("viewinvoice")) {
            params.put("status", "Delivered");
            strServiceName = "FetchInvoiceList";
        } else if (strViewType.equals("viewintransit")) {
            params.put("status", "InTransit");
            strServiceName = "FetchInvoiceList";
        }


        DmsAsyncHttpClient.processDmsJsonPostRequest(strServiceName, params, new DmsJsonHandler(Create_Order.this) {
            @Override
            public void onDmsSuccess(final String strRespData) {

                System.out.println("FetchOrderList - strRespData " + strRespData);
                try {
                    // Order and failed-visit replies are objects whose values are records; they
                    // are flattened into an array so the later filtering can loop over them, while
                    // invoice replies are stored as received.
                    if (strViewType.equals("vieworder")) {
                        JSONObject tempRowItem = new JSONObject(strRespData);
                        Iterator<String> keys = tempRowItem.keys();
                        JSONArray jarray = new JSONArray();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            JSONObject taxRowItemObjVal = tempRowItem.getJSONObject(key);
                            jarray.put(taxRowItemObjVal);
                        }

                        strOrderDataInfoJson = jarray.toString();
                    } else if (strViewType.equals("viewfailedvisit")) {
                        JSONObject tempRowItem = new JSONObject(strRespData);
                        Iterator<String> keys = tempRowItem.keys();
                        JSONArray jarray = new JSONArray();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            JSONObject taxRowItemObjVal = tempRowItem.getJSONObject(key);
                            jarray.put(taxRowItemObjVal);
                        }

                        strOrderDataInfoJson = jarray.toString();
                    } else if (strViewType.equals("viewintransit")) {
                        strOrderDataInfoJson = strRespData;
                    } else if (strViewType.equals("viewinvoice")) {
                        strOrderDataInfoJson = strRespData;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Closes the progress dialog and opens a customer picker that gets the fetched
                // data under "orderdata" and an empty table name, with title and data source set
                // by view type.
                progressDlg.dismiss();
                Map<String, String> dbParameters = new HashMap<String, String>();
                dbParameters.put("tenantid",strUserTenantId);
                dbParameters.put("orgid", strUserEntityId);
                dbParameters.put("customertype", strSelCustType);

                dbParameters.put("dialoghinttext", "Enter Customer Name");
                dbParameters.put("tablename", "");
                dbParameters.put("orderdata",strOrderDataInfoJson);

                if (strViewType.equals("vieworder")) {
                    dbParameters.put("dialogtitle", "salesorder");
                    dbParameters.put("datasource", "salesorder");
                } else if (strViewType.equals("viewfailedvisit")) {
                    dbParameters.put("dialogtitle", "failedvisit");
                    dbParameters.put("datasource", "failedvisit");
                } else if (strViewType.equals("viewintransit")) {
                    dbParameters.put("dialogtitle", "intransit");
                    dbParameters.put("datasource", "intransit");
                } else if (strViewType.equals("viewinvoice")) {
                    dbParameters.put("dialogtitle", "salesinvoice");
                    dbParameters.put("datasource", "salesinvoice");
                }

                DmsSearchableDialog searchDlg = new DmsSearchableDialog(Create_Order.this, dbParameters) {
                    @Override
                    public void onDmsListItemSelection(StringWithTag listData) {
                        dismiss();

                        String strCustomerName = listData.getValue();
                        String strCustomerId = listData.getKey();

                        // The picked customer's key narrows the cached list down to that
                        // customer's records.
                        fetchOrderNumberDetailsNew(strCustomerId, strOrderDataInfoJson);

                    }

                    @Override
                    public void processAddNewCustomer(String strCustType) {
                        processAddNewEntity(strCustType);
                        dismiss();
                    }
                };
                searchDlg.show();


            }

            @Override
            public void onDmsFailure(final String strRespData) {
                System.out.println("FetchOrderList - strRespData " + strRespData);
                Common.showToastMsg(Create_Order.this, "No data Found ");
                progressDlg.dismiss();


            }


        });
    }

    /**
     * Keeps only the records whose "customerid" matches and caches them both here and in
     * DmsGlobal.strFailedVisitData, which fetchVisitOrderNumData reads later; a record without
     * "customerid" ends the scan early.
     */
    public void fetchOrderNumberDetailsNew(String strCustomerId, String strOrderDataInfoJson) {

        JSONArray arSearchItems2 = new JSONArray();

        try {
            JSONArray arSearchItems = new JSONArray(strOrderDataInfoJson);
            for (int i = 0; i < arSearchItems.length(); i++) {
                JSONObject tempObj = arSearchItems.getJSONObject(i);
                String strCustomerIdnew = tempObj.getString("customerid");
                if (strCustomerIdnew.equals(strCustomerId)) {
                    arSearchItems2.put(tempObj);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        strOrderDataJson = arSearchItems2.toString();
        DmsGlobal.strFailedVisitData=strOrderDataJson;
        if (strOrderDataJson.equals("{}")) {
            OrdernumDialog.dismiss();

        } else {

            // Each view type passes its filtered records under its own key ("ordernumdata",
            // "failedvisitdata", "intransitdata" or "invoicenumdata") along with its title and
            // data source.
            Map<String, String> dbParameters = new HashMap<String, String>();
            dbParameters.put("tenantid", strUserTenantId);
            dbParameters.put("orgid", strUserEntityId);
            dbParameters.put("customertype", strSelCustType);
            if (strViewType.equals("vieworder")) {
                dbParameters.put("dialogtitle", "SalesOrderNumbers");
                dbParameters.put("dialoghinttext", "Enter Order Number");
                dbParameters.put("tablename", "salesOrderNum");
                dbParameters.put("datasource", "ordernum");
                dbParameters.put("ordernumdata", strOrderDataJson);
            } else if (strViewType.equals("viewfailedvisit")) {
                dbParameters.put("dialogtitle", "SalesFailedVisitNumbers");
                dbParameters.put("dialoghinttext", "Enter FailedVisit Number");
                dbParameters.put("tablename", "salesFailedVisitNum");
                dbParameters.put("datasource", "failedvisitnum");
                dbParameters.put("failedvisitdata", strOrderDataJson);
            } else if (strViewType.equals("viewintransit")) {
                dbParameters.put("dialogtitle", "SalesIntransitNumbers");
                dbParameters.put("dialoghinttext", "Enter Intransit Number");
                dbParameters.put("tablename", "salesIntransitNum");
                dbParameters.put("datasource", "intransitnum");
                dbParameters.put("intransitdata", strOrderDataJson);
            } else if (strViewType.equals("viewinvoice")) {
                dbParameters.put("dialogtitle", "SalesInvoiceNumbers");
                dbParameters.put("dialoghinttext", "Enter invoice Number");
                dbParameters.put("tablename", "salesInvoiceNum");
                dbParameters.put("datasource", "invoicenum");
                dbParameters.put("invoicenumdata", strOrderDataJson);
            }

            // Both fields point to the same dialog, so the later Create Invoice, View and Delete
            // actions can dismiss it through either one.
            OrdernumDialog = OrdernumDialog2 = new DmsSearchableOrderNumDialog(Create_Order.this, dbParameters) {
                @Override
                public void onDmsListItemSelection(StringWithTag listData) {

                    String strOrderId = listData.getKey();
                    String strOrderVal = listData.getValue();
                    // The displayed value must contain "_"; the part before the first underscore
                    // is the number, so "SO12_North" yields "SO12".
                    String strOrderNo = strOrderVal.substring(0,strOrderVal.indexOf("_"));
                    System.out.println("" + strOrderId);
                    // Failed visits show their stored comments without a request; all other view
                    // types fetch the full record from the server.
                    if (strViewType.equals("viewfailedvisit")) {
                        fetchVisitOrderNumData(strOrderId, strOrderNo);
                    } else {
                        fetchOrderNumberData(strOrderId);
                    }

                }

                @Override
                public void processAddNewCustomer(String strCustType) {
                    processAddNewEntity(strCustType);
                    dismiss();
                }
            };
            OrdernumDialog2.show();
        }
    }

    /**
     * Finds the cached failed-visit record whose "dmsorderno" equals the chosen number (the last
     * match wins) and shows its "comments"; with no match the empty object throws and no dialog
     * appears.
     */
    public void fetchVisitOrderNumData(String strOrderId, String strOrderNo) {

        try {

            String strFailedVisitOrder= DmsGlobal.strFailedVisitData;
            JSONArray arSearchItems= new JSONArray(strFailedVisitOrder);
            JSONObject tempObjResp= new JSONObject();

            for (int i = 0; i < arSearchItems.length(); i++) {
                JSONObject tempObj = arSearchItems.getJSONObject(i);
                String strDmsOrderNo = tempObj.getString("dmsorderno");
                if (strOrderNo.equals(strDmsOrderNo)) {
                    tempObjResp = tempObj;

                }
            }

            String strDmsOrderDetails = tempObjResp.getString("comments");
            System.out.println("strFailedVisitOrder :" + strDmsOrderDetails);


            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            LayoutInflater inflater = this.getLayoutInflater();
            final View dialogView = inflater.inflate(R.layout.view_failedvisit_comments_dialog, null);
            dialogBuilder.setView(dialogView);

            TextView view = (TextView) dialogView.findViewById(R.id.txt_commentstitle);
            TextView commentsTypetxt = (TextView) dialogView.findViewById(R.id.txt_comments);
            commentsTypetxt.setText(strDmsOrderDetails);
            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Orders and failed visits fetch details by "orderid" from FetchOrderDetails; invoices and
     * in-transit records fetch by "invoiceId" from PrintInvoice.
     */
    public void fetchOrderNumberData(String strOrderId) {
        String strServiceName = "";
        RequestParams params = new RequestParams();
        params.put("userid", strUserLoginId);
        params.put("logintoken", strUserLoginToken);

        if (strViewType.equals("vieworder")) {
            params.put("orderid", strOrderId);
            strServiceName = "FetchOrderDetails";
        }
        if (strViewType.equals("viewfailedvisit")) {
            params.put("orderid", strOrderId);
            strServiceName = "FetchOrderDetails";
        }
        if (strViewType.equals("viewintransit")) {
            params.put("invoiceId", strOrderId);
            strServiceName = "PrintInvoice";
        }
        if (strViewType.equals("viewinvoice")) {
            params.put("invoiceId", strOrderId);
            strServiceName = "PrintInvoice";
        }

        DmsAsyncHttpClient.processDmsJsonPostRequest(strServiceName, params, new DmsJsonHandler(Create_Order.this) {
            @Override
            public void onDmsSuccess(final String strRowItemData) {

                System.out.println("FetchOrderList - strRespData " + strRowItemData);


                // Orders get three actions and the other views two, so the index "which" means
                // different actions in the two switch blocks below.
                final CharSequence alertItem[];
                if (strViewType.equals("viewfailedvisit")) {
                }
                if (strViewType.equals("vieworder")) {
                    alertItem = new CharSequence[]{"Create Invoice", "View", "Delete"};
                } else {
                    alertItem = new CharSequence[]{"View", "Delete"};
                }


                AlertDialog.Builder builder = new AlertDialog.Builder(Create_Order.this);
                builder.setItems(alertItem, new DialogInterface.OnClickListener() {

                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (strViewType.equals("vieworder")) {
                            switch (which) {
                                // Create Invoice hands the raw order reply to the invoice screen
                                // in "Invoice" mode and closes the order-number dialog.
                                case 0:

                                    Intent invoiceIntent = new Intent(Create_Order.this, CreateOrderInovoice.class);
                                    invoiceIntent.putExtra("createOrderinvoiceData", strRowItemData);
                                    invoiceIntent.putExtra("callingIntent","Invoice");
                                    startActivity(invoiceIntent);
                                    OrdernumDialog2.dismiss();

                                    break;
                                case 1:

                                    selectStockItemDatanew(strRowItemData);

                                    break;
                                // Delete removes the record whose "_id.$oid" equals the chosen id
                                // from the cached strOrderDataJson only, then reopens a number
                                // picker over what is left, or just closes when nothing remains.
                                case 2:
                                    OrdernumDialog.dismiss();
                                    try {
                                        JSONArray arSearchItems = new JSONArray(strOrderDataJson);
                                        for (int i = 0; i < arSearchItems.length(); i++) {
                                            String strOrderIdNew = arSearchItems.getJSONObject(i).getJSONObject("_id").getString("$oid");
                                            if (strOrderIdNew.equals(strOrderId)) {
                                                arSearchItems.remove(i);
                                            }

                                        }
                                        strOrderDataJson = arSearchItems.toString();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (strOrderDataJson.equals("[]")) {
                                        OrdernumDialog.dismiss();

                                    } else {

                                        Map<String, String> dbParameters = new HashMap<String, String>();
                                        dbParameters.put("tenantid", strUserTenantId);
                                        dbParameters.put("orgid", strUserEntityId);
                                        dbParameters.put("customertype", strSelCustType);
                                        if (strViewType.equals("vieworder")) {
                                            dbParameters.put("dialogtitle", "SalesOrderNumbers");
                                            dbParameters.put("dialoghinttext", "Enter Order Number");
                                            dbParameters.put("tablename", "salesOrderNum");
                                            dbParameters.put("datasource", "ordernum");
                                            dbParameters.put("ordernumdata", strOrderDataJson);
                                        } else {
                                            dbParameters.put("dialogtitle", "SalesInvoiceNumbers");
                                            dbParameters.put("dialoghinttext", "Enter invoice Number");
                                            dbParameters.put("tablename", "salesInvoiceNum");
                                            dbParameters.put("datasource", "invoicenum");
                                            dbParameters.put("invoicenumdata", strOrderDataJson);
                                        }

                                        // The reopened picker is a plain searchable dialog whose
                                        // selection goes straight to fetchOrderNumberData.
                                        OrdernumDialog = new DmsSearchableDialog(Create_Order.this, dbParameters) {
                                            @Override
                                            public void onDmsListItemSelection(StringWithTag listData) {

                                                String strOrderId = listData.getKey();
                                                System.out.println("" + strOrderId);

                                                fetchOrderNumberData(strOrderId);

                                            }

                                            @Override
                                            public void processAddNewCustomer(String strCustType) {
                                                processAddNewEntity(strCustType);
                                                dismiss();
                                            }
                                        };
                                        OrdernumDialog.show();
                                    }
                                    break;
                            }

                        } else {
                            switch (which) {
                                // Here index 0 is View, because this menu has no Create Invoice
                                // entry.
                                case 0:

                                    selectStockItemDatanew(strRowItemData);

                                    break;
                                // Same local removal as the order Delete action; only the cached
                                // list changes before the picker reopens over the remaining
                                // records.
                                case 1:
                                    OrdernumDialog.dismiss();
                                    try {
                                        JSONArray arSearchItems = new JSONArray(strOrderDataJson);
                                        for (int i = 0; i < arSearchItems.length(); i++) {
                                            String strOrderIdNew = arSearchItems.getJSONObject(i).getJSONObject("_id").getString("$oid");
                                            if (strOrderIdNew.equals(strOrderId)) {
                                                arSearchItems.remove(i);
                                            }

                                        }
                                        strOrderDataJson = arSearchItems.toString();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (strOrderDataJson.equals("[]")) {
                                        OrdernumDialog.dismiss();

                                    } else {

                                        Map<String, String> dbParameters = new HashMap<String, String>();
                                        dbParameters.put("tenantid", strUserTenantId);
                                        dbParameters.put("orgid", strUserEntityId);
                                        dbParameters.put("customertype", strSelCustType);
                                        if (strViewType.equals("vieworder")) {
                                            dbParameters.put("dialogtitle", "SalesOrderNumbers");
                                            dbParameters.put("dialoghinttext", "Enter Order Number");
                                            dbParameters.put("tablename", "salesOrderNum");
                                            dbParameters.put("datasource", "ordernum");
                                            dbParameters.put("ordernumdata", strOrderDataJson);
                                        } else {
                                            dbParameters.put("dialogtitle", "SalesInvoiceNumbers");
                                            dbParameters.put("dialoghinttext", "Enter invoice Number");
                                            dbParameters.put("tablename", "salesInvoiceNum");
                                            dbParameters.put("datasource", "invoicenum");
                                            dbParameters.put("invoicenumdata", strOrderDataJson);
                                        }
                                        OrdernumDialog = new DmsSearchableDialog(Create_Order.this, dbParameters) {
                                            @Override
                                            public void onDmsListItemSelection(StringWithTag listData) {

                                                String strOrderId = listData.getKey();
                                                System.out.println("" + strOrderId);

                                                fetchOrderNumberData(strOrderId);

                                            }

                                            @Override
                                            public void processAddNewCustomer(String strCustType) {
                                                processAddNewEntity(strCustType);
                                                dismiss();
                                            }
                                        };
                                        OrdernumDialog.show();
                                    }
                                    break;
                            }

                        }
                    }
                });
                builder.show();

            }

            @Override
            public void onDmsFailure(final String strRespData) {
                System.out.println("FetchOrderList - strRespData " + strRespData);
            }


        });

    }


    /**
     * Shows a read-only dialog of the fetched record's line items; the view type is passed to the
     * adapter so it can choose which quantity fields to show.
     */
    public void selectStockItemDatanew(String strlineitemdata ) {
        System.out.println("" + strlineitemdata);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.view_order_lineitems_dialog, null);
        dialogBuilder.setView(dialogView);

        LinearLayout lytSplDisc=(LinearLayout)dialogView.findViewById(R.id.view_lyt_spldisc);
        // The special-discount column follows the same global flag as the main list, so both
        // screens show or hide it together.
        if (DmsGlobal.strSplDiscountView.equals("visible")) { lytSplDisc.setVisibility(View.VISIBLE); } else { lytSplDisc.setVisibility(View.GONE); }

        ListView lineItem_listView = (ListView) dialogView.findViewById(R.id.order_line_items_list);
        TextView qtyTypetxt = (TextView)dialogView.findViewById(R.id.view_disp_qtytype) ;


        try {


            lstRowLineItems = new ArrayList<String>();
            JSONArray arLineItems;
            // Order replies are one object whose "lineItem" holds the lines; invoice replies are
            // an array whose first element holds them. getString returns the array's JSON text,
            // which is then parsed again.
            if(strViewType.equals("vieworder")){
                qtyTypetxt.setText("Orderqty");
                JSONObject mJsonObject = new JSONObject(strlineitemdata);
                 arLineItems = new JSONArray(mJsonObject.getString("lineItem"));

            }else {
                qtyTypetxt.setText("Invoiceqty");
                JSONArray arLineItems1 = new JSONArray(strlineitemdata);
                JSONObject mJsonObject = new JSONObject(arLineItems1.get(0).toString());
                 arLineItems = new JSONArray(mJsonObject.getString("lineItem"));
            }

            for (int i = 0; i < arLineItems.length(); i++) {
                String tempObj = arLineItems.getJSONObject(i).toString();
                lstRowLineItems.add(tempObj);

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        ViewOrderLineItemAdapter adapter = new ViewOrderLineItemAdapter(Create_Order.this, lstRowLineItems,strViewType);
        lineItem_listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        final AlertDialog alertDialog = dialogBuilder.create();

        // The dialog window is sized to its content and centred before it is shown.
        Window window = ( alertDialog).getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);


        alertDialog.show();
    }

}
