/*
 * Shows, for one entity picked on an earlier screen, either a list of its direct child entity
 * types with counts or that entity's own detail screen. onCreate reads the signed-in user's
 * session values from the login_preference store and the chosen entity from the launching Intent
 * into fields that the request methods and the back handler read later. When the stock flag is
 * "true", showEntityUniverse asks the server for the org structure and fills the list. When that
 * answer is empty, has no level-1 rows, or the request fails, it falls back to the view-info
 * button, whose click runs fetchEntityDetails and opens the edit screen with the fetched data. The
 * navigation drawer hands its menu choices to a shared helper along with the login values.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.adapters.MyUniverseAdapter;
import com.welratro.dms.app.android.dmsutils.Common;
import com.welratro.dms.app.android.dmsutils.DmsAsyncHttpClient;
import com.welratro.dms.app.android.dmsutils.DmsJsonHandler;
import com.welratro.dms.app.android.dmsutils.DmsSqlLiteManager;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the drawer's item listener, so menu taps arrive in onNavigationItemSelected.
 */
public class MyUniverse extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener  {

    TextView txtUsername,login_customer;
    ImageView imgUser,cancelNav;
    /**
     * Session values of the signed-in user are read once in onCreate, and the id and token go into
     * every request this screen sends.
     */
    String strUserLoginId;
    String strUserLoginToken;
    String strUserTenantId;
    String strUserEntityId, strUserEntityName, strUserEntityZoneName, strUserEntityType, strUserEntityTypeName;
    String strUserParentOrgType;
    DmsSqlLiteManager dbMgr;
    /**
     * The entity chosen on the previous screen comes from Intent extras, and these values are
     * passed on unchanged to the adapter as a map.
     */
    String strSelEntityId;
    String strSelEntityName;
    String strSelEntityType;
    String strSelEntityTypeName;
    String strSelEntityZoneName;
    /**
     * Compared to the exact string "true" to decide whether the structure list is loaded.
     */
    String strSelEntityStockFlag;
    ListView listView;
    LinearLayout entity_detail_layout;
    RelativeLayout linears;
    /**
     * Name of the calling screen, which decides where the back key leads.
     */
    String strActName;
    Button view_info;

    MyUniverseAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_universe);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Declared final because the close icon's click listener below captures it to shut the
        // drawer.
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Makes the toolbar's drawer icon match whether the drawer is currently open or closed.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Header 0 holds the user icon, the close icon and the name text looked up below.
        View nav_header = navigationView.getHeaderView(0);
        imgUser = (ImageView) nav_header.findViewById(R.id.imageView);
        imgUser.setImageResource(R.drawable.usericon);

        cancelNav=(ImageView)nav_header.findViewById(R.id.cancelimage);
        cancelNav.setImageResource(R.drawable.navcancel);
        cancelNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawers();
            }
        });

        txtUsername=(TextView) nav_header.findViewById(R.id.profiletext);

        dbMgr = new DmsSqlLiteManager(this);
        login_customer=(TextView) findViewById(R.id.txt_login_user);
        entity_detail_layout=(LinearLayout) findViewById(R.id.entity_details_layout);
        linears=(RelativeLayout) findViewById(R.id.linears);

        // These keys must match the ones written at login, and any key that is absent reads as
        // null.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("login_preference", Context.MODE_PRIVATE);
        strUserLoginId = prefs.getString("userid", null);
        strUserLoginToken = prefs.getString("logintoken", null);
        strUserTenantId = prefs.getString("tenantid", null);
        strUserEntityId = prefs.getString("orgid", null);
        strUserEntityName = prefs.getString("orgName", null);
        strUserParentOrgType = prefs.getString("parentOrgType", null);
        strUserEntityType = prefs.getString("type", null);
        strUserEntityTypeName = prefs.getString("orgTypeName", null);
        strUserEntityZoneName = prefs.getString("orgZoneName", null);
        String strlastloginid = prefs.getString("lastloginid", null);
        txtUsername.setText(strlastloginid);

        Intent entityIntent = getIntent();
        strSelEntityId = entityIntent.getStringExtra("selEntityId");
        strSelEntityName = entityIntent.getStringExtra("selEntityName");
        strSelEntityType = entityIntent.getStringExtra("selEntityType");
        strSelEntityTypeName = entityIntent.getStringExtra("selEntityTypeName");
        strSelEntityZoneName = entityIntent.getStringExtra("selEntityZoneName");
        strSelEntityStockFlag = entityIntent.getStringExtra("selEntityStockFlag");
        strActName=entityIntent.getStringExtra("actname");

        login_customer.setText(strSelEntityName);

        view_info=(Button) findViewById(R.id.btn_view_info);
        view_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchEntityDetails();
            }
        });

        // Viewing one's own entity hides the details button, but hiding only removes it from view,
        // and callOnClick in the fallback paths still runs its listener.
        if(strUserEntityId.equals(strSelEntityId)){
            view_info.setVisibility(View.GONE);
        }
        if(strSelEntityStockFlag.equals("true")){
            // The list is looked up only in this branch, and the callback in showEntityUniverse is
            // what fills it.
            listView = (ListView) findViewById(R.id.hierarchy_list);
            showEntityUniverse();
        }
        else{
            // Without stock data, the details screen opens straight away for any entity other than
            // the user's own.
            if(!strUserEntityId.equals(strSelEntityId)){
                view_info.callOnClick();
            }

        }


    }



        /**
         * Posts the user id, token and chosen entity id to FetchCustomerDetails, and on success
         * opens Edit_Update_Customer with the entity id and the raw response string, leaving
         * parsing to that screen. No onDmsFailure override is given here, so failures go to
         * whatever DmsJsonHandler does by default.
         */
        private void fetchEntityDetails() {
            String strServiceName;
            RequestParams params = new RequestParams();
            params.put("userid", strUserLoginId);
            params.put("logintoken", strUserLoginToken);
            params.put("customerId", strSelEntityId);
            strServiceName = "FetchCustomerDetails";
            DmsAsyncHttpClient.processDmsJsonPostRequest(strServiceName, params, new DmsJsonHandler(this) {
                @Override
                public void onDmsSuccess(String strRespData) {
                    System.out.println("Success - strRespData " + strRespData);
                    Intent entityIntent = new Intent(MyUniverse.this, Edit_Update_Customer.class);
                    entityIntent.putExtra("selectedEntityId", strSelEntityId);
                    entityIntent.putExtra("selectedEntityData", strRespData);
                    startActivity(entityIntent);
                }
            });
    }

    /**
     * Posts the user id, token and chosen entity id as orgId to FetchOrgStructure, which is
     * expected to answer with a JSON array of rows carrying hierarchyLevel, type, name and
     * numberCount.
     */
    private void showEntityUniverse() {
        String strServiceName;
        RequestParams params = new RequestParams();
        params.put("userid", strUserLoginId);
        params.put("logintoken", strUserLoginToken);
        params.put("orgId", strSelEntityId);
        strServiceName = "FetchOrgStructure";
        DmsAsyncHttpClient.processDmsJsonPostRequest(strServiceName, params, new DmsJsonHandler(this) {
            @Override
            public void onDmsSuccess(String strRespData) {
                System.out.println("Success - strRespData " + strRespData);
                try{
                    JSONArray arEntityUniverseObj = new JSONArray(strRespData);
                    // An empty array means there is nothing to list, so the details screen is
                    // opened instead.
                    if(arEntityUniverseObj.length() == 0) {
                        System.out.println("No customer found...");
                        view_info.callOnClick();
                    }
                    else {
                        System.out.println("customer data found...");
                        // Rows are keyed by type, so two level-1 rows with the same type collapse
                        // into one: for rows typed "D" then "D", only the second row's name and
                        // count remain.
                        Map<String, Map<String, String>>  entityUniverseMap  = new HashMap<>();
                        int iEntityUniverseLen = arEntityUniverseObj.length();
                        for (int i=0; i< iEntityUniverseLen; i++) {
                            JSONObject universeObj = arEntityUniverseObj.getJSONObject(i);
                            // getString throws JSONException when a key is missing, which ends the
                            // whole loop in the catch below.
                            String strHierarchyLevel = universeObj.getString("hierarchyLevel");
                            // Only rows whose level is the string "1" are kept, so for rows at
                            // levels 1, 2, 2 the list gets one entry, and with no level-1 row at
                            // all the map stays empty.
                            if(strHierarchyLevel.equals("1")) {
                                String strNumberCount = universeObj.getString("numberCount");
                                String strEntityType = universeObj.getString("type");
                                String strEntityTypeName = universeObj.getString("name");
                                Map<String, String> universeMap = new HashMap<String, String>();
                                universeMap.put("entityType", strEntityType);
                                universeMap.put("entityTypeName", strEntityTypeName);
                                universeMap.put("numberCount", strNumberCount);
                                entityUniverseMap.put(strEntityType, universeMap);
                            }
                        }
                        if(entityUniverseMap.isEmpty()){
                            System.out.println("No customer found...");
                            view_info.callOnClick();
                        }
                        else{
                            // HashMap values come out in no defined order, so the list order can
                            // differ from the order of the response.
                            List<Map<String, String>> lstEntityUniverse = new ArrayList<Map<String, String>>(entityUniverseMap.values());
                            Map<String, String> selEntityMap = new HashMap<String, String>();
                            selEntityMap.put("selEntityId", strSelEntityId);
                            selEntityMap.put("selEntityName", strSelEntityName);
                            selEntityMap.put("selEntityType", strSelEntityType);
                            selEntityMap.put("selEntityTypeName", strSelEntityTypeName);
                            selEntityMap.put("selEntityZoneName", strSelEntityZoneName);
                            selEntityMap.put("selEntityStockFlag", strSelEntityStockFlag);
                            // The adapter gets the selected entity's values plus one map per child
                            // type holding entityType, entityTypeName and numberCount.
                            adapter = new MyUniverseAdapter(MyUniverse.this, selEntityMap, lstEntityUniverse);
                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException jsonExcep) {
                    // A malformed response or a row missing a field only shows this toast, and
                    // unlike the other paths it does not fall back to the details screen.
                    Common.showToastMsg(MyUniverse.this, "Server Error Occured.");
                    jsonExcep.printStackTrace();
                }
            }
            @Override
            public void onDmsFailure(String strFailedMsg) {
                // After showing the server's message, this falls back to the details screen just
                // as an empty result does.
                Common.showToastMsg(MyUniverse.this, strFailedMsg);
                view_info.callOnClick();
            }
        });
    }

    /**
     * Packs the login id and token into a map, lets the shared helper act on the chosen item, and
     * closes the drawer whatever the helper returns.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        boolean bRetStatus;
        Map<String, String> loginParamsMap = new HashMap<>();
        loginParamsMap.put("userid", strUserLoginId);
        loginParamsMap.put("logintoken", strUserLoginToken);
        bRetStatus = Common.processSelectedNavigationItem(this,
                item,
                loginParamsMap,
                strUserTenantId,
                strUserEntityId, dbMgr);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return bRetStatus;
    }
    /**
     * Callers named "DashBoard" or "Customer" go to DashBoard, and "ProspectCustomer" goes to
     * ShowLaunchProspectCustomer. Both clear activities above an existing instance of the target,
     * and any other name just takes the default back step.
     */
    public void onBackPressed()
    {
        if (strActName.equals("DashBoard")||strActName.equals("Customer"))
        {
            Intent di = new Intent(MyUniverse.this, DashBoard.class);
            di.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(di);
            finish();
        }
        else if (strActName.equals("ProspectCustomer"))
        {
            Intent li = new Intent(MyUniverse.this, ShowLaunchProspectCustomer.class);
            li.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(li);
            finish();
        }
        // This runs in every branch, including after finish() in the first two.
        super.onBackPressed();
    }


}
