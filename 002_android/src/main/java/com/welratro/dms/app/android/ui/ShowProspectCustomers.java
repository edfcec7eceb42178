/*
 * Lists the user's prospect customers with live text filtering and a drawer menu, and lets the
 * user add a customer. onCreate loads session and organisation values from login_preference, then
 * starts two independent asynchronous posts. FetchOrgStructure fills entityUniverseMap with
 * level-1 customer types, and FetchProspectCustomers supplies the JSON array behind the list
 * adapter. The add button serialises whatever customer types have arrived so far and hands them to
 * ActivationScreen. The search box filters through the adapter once it exists, and back returns to
 * ShowLaunchProspectCustomer.
 */
package com.welratro.dms.app.android.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.adapters.ViewProspectCustomersAdapter;
import com.welratro.dms.app.android.dmsutils.Common;
import com.welratro.dms.app.android.dmsutils.DmsAsyncHttpClient;
import com.welratro.dms.app.android.dmsutils.DmsJsonHandler;
import com.welratro.dms.app.android.dmsutils.DmsSqlLiteManager;
import com.welratro.dms.app.android.dmsutils.DmsTextWatcher;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowProspectCustomers extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    ImageView imgUser;
    ImageView cancelNav;
    TextView  txtUsername;

    Button    btnaddCustomer;
    Button    btn_ClearText;
    EditText searchTextData;
    ListView listView;
    LinearLayout lnrshowTable;
    TextView txtNoProspCust;
    View emptyView;

    DmsSqlLiteManager dbMgr;

    String strUserLoginId;
    String strUserLoginToken;
    String strUserTenantId;

    String strUserEntityId;
    String strUserEntityName;
    String strUserEntityType;
    String strUserParentOrgType;
    String strUserEntityTypeName;
    String strUserEntityZoneName;
    String strUserEntityStockFlag;

    /**
     * Nothing in this screen writes this field, because getProspectCustomers builds its own local
     * map under the same name.
     */
    Map<String, String> selEntityMap = new HashMap<String, String>();
    List<Map<String,String>> lstEntityUniverse;
    /**
     * Keyed by entity type, and each value holds entityType, entityTypeName and numberCount. The
     * FetchOrgStructure callback writes it and the add-customer button reads it.
     */
    Map<String, Map<String,String>> entityUniverseMap = new HashMap<String, Map<String,String>>();
    List<String> m_lstCustTypes = new ArrayList<String>();
    /**
     * Null until the prospect list response arrives, which is why the search watcher checks it
     * before filtering.
     */
    ViewProspectCustomersAdapter prospectcustAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_prospect_customers);

        Toolbar toolbar2 = (Toolbar) findViewById(R.id.toolbarn);
        setSupportActionBar(toolbar2);

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar2, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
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
        txtUsername               = (TextView)  nav_header.findViewById(R.id.profiletext);
        // Both request methods read these fields, so they must be loaded before showEntityUniverse
        // and checkProspectCustomers are called.
        SharedPreferences shprefs = getApplicationContext().getSharedPreferences("login_preference", Context.MODE_PRIVATE);
        strUserLoginId            = shprefs.getString("userid", null);
        strUserLoginToken         = shprefs.getString("logintoken", null);
        strUserTenantId           = shprefs.getString("tenantid", null);
        dbMgr                     = new DmsSqlLiteManager(this);

        strUserEntityId           = shprefs.getString("orgid", null);
        strUserEntityName         = shprefs.getString("orgName", null);
        strUserParentOrgType      = shprefs.getString("parentOrgType", null);
        strUserEntityType         = shprefs.getString("type", null);
        strUserEntityTypeName     = shprefs.getString("orgTypeName", null);
        strUserEntityZoneName     = shprefs.getString("orgZoneName", null);
        strUserEntityStockFlag    = shprefs.getString("orgStockFlag", null);
        String strlastloginid     = shprefs.getString("lastloginid", null);
        txtUsername.setText(strlastloginid);

        // Can run before the views below are looked up, because its callback touches only
        // entityUniverseMap and no view, and it answers asynchronously.
        showEntityUniverse();

        btnaddCustomer   = (Button) findViewById(R.id.btn_addcustomer);
        searchTextData   = (EditText) findViewById(R.id.widget27);
        btn_ClearText    = (Button) findViewById(R.id.clearText);
        emptyView        = findViewById(R.id.dmslisttext);
        lnrshowTable     = (LinearLayout) findViewById(R.id.view_lyt_name);
        // The header row starts visible and is hidden only when the prospect fetch fails.
        lnrshowTable.setVisibility(View.VISIBLE);
        listView         = (ListView) findViewById(R.id.prospectcustomer_list);

        btnaddCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Open the activation screen to add a prospect customer, passing the known customer types.
                List<Map<String,String>> lstCustomerTypes = new ArrayList<Map<String,String>>(entityUniverseMap.values());
                // Gson writes the map values as a JSON array of objects. If FetchOrgStructure has
                // not answered yet, or found no level-1 types, the array is empty, "[]".
                String strCustomerTypesJson = new Gson().toJson(lstCustomerTypes);
                Intent entityIntent = new Intent(ShowProspectCustomers.this, ActivationScreen.class);
                // The callingIntent value tells ActivationScreen which screen opened it, and
                // RetailerLogin sends a different value.
                entityIntent.putExtra("callingIntent", "ProspectCustomers");
                entityIntent.putExtra("custdatatype", strCustomerTypesJson);
                startActivity(entityIntent);
            }
        });

        btn_ClearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which hides this button and passes an
                // empty filter to the adapter.
                searchTextData.setText("");
            }
        });

        searchTextData.addTextChangedListener(new DmsTextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {}

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

            @Override
            public void afterTextChanged(Editable editCharSeq) {
                // Lower-casing and then trimming means input such as " Ram " filters on "ram". The
                // matching itself is left to the adapter's filter.
                String strFilterText = editCharSeq.toString().toLowerCase();
                strFilterText        = strFilterText.trim();
                // Both branches filter the same way and differ only in whether the clear button is
                // shown. Text typed before the list loads is not applied when the adapter is
                // created later.
                if (strFilterText.isEmpty()) {
                    btn_ClearText.setVisibility(View.GONE);
                    if (prospectcustAdapter != null) {
                        prospectcustAdapter.getFilter().filter(strFilterText);
                    }
                } else {
                    btn_ClearText.setVisibility(View.VISIBLE);
                    if (prospectcustAdapter != null) {
                        prospectcustAdapter.getFilter().filter(strFilterText);
                    }
                }
            }
        });

        // Called last, after every view is looked up, because its callbacks use listView,
        // lnrshowTable and emptyView.
        checkProspectCustomers(strUserLoginId,strUserLoginToken,strUserTenantId);
    }

    /**
     * Posts the user id and login token to FetchProspectCustomers and routes the reply through
     * DmsJsonHandler to onDmsSuccess with the raw body or to onDmsFailure.
     */
    public void checkProspectCustomers(String strappuserid,String strappidtoken,String strtenantid) {
        RequestParams params = new RequestParams();
        params.put("userid", strappuserid);
        params.put("logintoken", strappidtoken);

        String strServiceName = "FetchProspectCustomers";

        DmsAsyncHttpClient.processDmsJsonPostRequest(strServiceName, params, new DmsJsonHandler(ShowProspectCustomers.this) {

            @Override
            public void onDmsSuccess(String strRespData) {
                System.out.println(" strRespData " + strRespData);

                    // The raw body is expected to be a JSON array, and getProspectCustomers does
                    // the parsing.
                    getProspectCustomers(strRespData);
            }

            @Override
            public void onDmsFailure(String strRespData) {
                System.out.println(" strRespData " + strRespData);
                // On failure the list shows the empty view and the column header is hidden. With
                // no emptyView in the layout, nothing changes.
                if (emptyView != null)
                {
                    listView.setEmptyView(emptyView);
                    lnrshowTable.setVisibility(View.GONE);
                }
            }
        });
    }

    public void getProspectCustomers(String strProspectCustData) {

        try {
            // Each adapter gets the logged-in organisation's details from preferences, and any of
            // them may be null.
            Map<String, String> selEntityMap = new HashMap<String, String>();
            selEntityMap.put("selEntityId", strUserEntityId);
            selEntityMap.put("selEntityName", strUserEntityName);
            selEntityMap.put("selEntityType", strUserEntityType);
            selEntityMap.put("selEntityTypeName", strUserEntityTypeName);
            selEntityMap.put("selEntityZoneName", strUserEntityZoneName);
            selEntityMap.put("selEntityStockFlag", strUserEntityStockFlag);
            // A body that is not a JSON array throws JSONException here, before the adapter is
            // replaced, so the list keeps whatever it showed before.
            JSONArray artempRowItems = new JSONArray(strProspectCustData);
             // A new adapter replaces any earlier one, so a later search filters the new data.
             prospectcustAdapter = new ViewProspectCustomersAdapter(this, artempRowItems, selEntityMap);
            listView.setAdapter(prospectcustAdapter);
            prospectcustAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the organisation structure for the user's org id and collects its customer types
     * into entityUniverseMap. On failure the server message is shown as a toast.
     */
    private void showEntityUniverse() {

        RequestParams params = new RequestParams();
        params.put("userid", strUserLoginId);
        params.put("logintoken", strUserLoginToken);
        params.put("orgId", strUserEntityId);

        String strServiceName = "FetchOrgStructure";

        DmsAsyncHttpClient.processDmsJsonPostRequest(strServiceName, params, new DmsJsonHandler(ShowProspectCustomers.this) {

            @Override
            public void onDmsSuccess(String strRespData) {
                System.out.println("Success - strRespData " + strRespData);
                try {
                    JSONArray arEntityUniverseObj = new JSONArray(strRespData);

                    if(arEntityUniverseObj.length() == 0) {
                        System.out.println("No customer found...");
                    }
                    else {
                        System.out.println("customer data found...");
                        int iEntityUniverseLen = arEntityUniverseObj.length();
                        for (int i = 0; i < iEntityUniverseLen; i++) {
                            JSONObject universeObj = arEntityUniverseObj.getJSONObject(i);
                            // Only level-1 entries are kept. getString throws on a missing key,
                            // which ends the loop, and entries already stored stay in the map.
                            if( !universeObj.getString("hierarchyLevel").equals("1")) continue;
                            String strNumberCount = universeObj.getString("numberCount");
                            String strEntityType = universeObj.getString("type");
                            String strEntityTypeName = universeObj.getString("name");

                            Map<String, String> universeMap = new HashMap<String, String>();
                            universeMap.put("entityType", strEntityType);
                            universeMap.put("entityTypeName", strEntityTypeName);
                            universeMap.put("numberCount", strNumberCount);
                            // Keyed by type, so a later level-1 entry with the same type replaces
                            // the earlier one. For example, two entries of type R leave one map
                            // entry.
                            entityUniverseMap.put(strEntityType, universeMap);
                        }
                        // Empty here when the response had entries but none at level 1.
                        if ( entityUniverseMap.isEmpty()) {
                            System.out.println("No customer found...");
                        }
                        else {
                            String strEntityMap = entityUniverseMap.toString();
                            System.out.println(""+strEntityMap);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDmsFailure(String strFailedMsg) {
                Common.showToastMsg(ShowProspectCustomers.this, strFailedMsg);
            }
        });

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The first back press only closes an open drawer.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Go back to the launch / prospect customer home screen.
            Intent intent = new Intent(ShowProspectCustomers.this, ShowLaunchProspectCustomer.class);
            // CLEAR_TOP removes the screens above an existing ShowLaunchProspectCustomer in the
            // task instead of stacking another copy, and finish also ends this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Same delegation as the launch screen. The helper receives the login pair, tenant id, org
        // id and database manager, and the drawer closes whatever it returns.
        Map<String, String> loginParamsMap = new HashMap<String, String>();
        loginParamsMap.put("userid", strUserLoginId);
        loginParamsMap.put("logintoken", strUserLoginToken);

        boolean bRetStatus = Common.processSelectedNavigationItem(ShowProspectCustomers.this, item, loginParamsMap,
                strUserTenantId, strUserEntityId, dbMgr);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return bRetStatus;

    }

}
