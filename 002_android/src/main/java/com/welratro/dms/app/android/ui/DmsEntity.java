/*
 * Lists the customers of one parent entity for one customer type. The parent's id, name, type,
 * type name and zone name, plus the customer type, come from intent extras; the login details come
 * from shared preferences. When the parent is the user's own organisation, customers are read from
 * the local SQLite database. Otherwise a "FetchEntityCustomers" request is posted, the cached rows
 * for that parent and type are replaced with the response, and at most
 * DmsDbConstants.DATA_ROW_FETCH_LIMIT rows are shown. Typing in the search box re-queries the
 * local database on every change. Each result set is sorted and bound to the list through a new
 * DmsEntityAdapter.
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
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.adapters.DmsEntityAdapter;
import com.welratro.dms.app.android.dmsutils.Common;
import com.welratro.dms.app.android.dmsutils.DmsAsyncHttpClient;
import com.welratro.dms.app.android.dmsutils.DmsDbConstants;
import com.welratro.dms.app.android.dmsutils.DmsJsonHandler;
import com.welratro.dms.app.android.dmsutils.DmsSqlLiteManager;
import com.welratro.dms.app.android.dmsutils.DmsTextWatcher;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DmsEntity extends AppCompatActivity implements  NavigationView.OnNavigationItemSelectedListener {
    LinearLayout parentdetails;
    LinearLayout parent_name_heading;
    LinearLayout parent_type_heading;
    LinearLayout parent_zone_heading;
    LinearLayout lineartableview;
    LinearLayout linearcustlayout;
    TextView txt_parent_name;
    TextView txt_parent_type;
    TextView txt_parent_zone;
    TextView txt_customer_type;
    ImageView cancelNav;
    EditText search;
    ListView regional_cust;
    DmsSqlLiteManager dbMgr;
    String strUsername;
    TextView txtUsername;
    ImageView imgUser;
    Button mClearText;
    String m_loginId;
    String m_loginToken;
    String m_userEntityId;
    String m_userEntityType;
    String m_userTenantId;
    /**
     * The m_parent fields name whose customers are listed. They key every database query and the
     * web request, and they are also handed to the list adapter.
     */
    String m_parentEntityId;
    String m_parentEntityName;
    String m_parentEntityType;
    String m_parentEntityTypeName;
    String m_parentEntityZoneName;

    /**
     * Only the name is displayed; m_selCustomerType is the key used in the database queries and
     * the web request.
     */
    String m_selCustomerTypeName;
    String m_selCustomerType;

    HorizontalScrollView horizontalView;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dms_entity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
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
        txtUsername = (TextView) nav_header.findViewById(R.id.profiletext);
        Common.showDataFetchingDialog(DmsEntity.this);
        lineartableview=(LinearLayout)findViewById(R.id.linearlout);
        linearcustlayout=(LinearLayout) findViewById(R.id.dmslisttext);
        parentdetails=(LinearLayout) findViewById(R.id.parent_details);
        txt_parent_name=(TextView)findViewById(R.id.txt_parent_name);
        txt_parent_type=(TextView)findViewById(R.id.txt_parent_type);
        txt_parent_zone =(TextView)findViewById(R.id.txt_parent_zone);
        txt_customer_type =(TextView)findViewById(R.id.txt_customer_type);
        regional_cust=(ListView)findViewById(R.id.list_reg_cust);
        // The preferences supply the login credentials, the tenant and the user's own entity; the
        // parent entity comes from the intent instead.
        SharedPreferences prefs=getApplicationContext().getSharedPreferences("login_preference",Context.MODE_PRIVATE);

        dbMgr = new DmsSqlLiteManager(DmsEntity.this);

        m_loginId = prefs.getString("userid",  null);
        m_loginToken = prefs.getString("logintoken",  null);
        m_userEntityId = prefs.getString("orgid",  null);
        m_userEntityType = prefs.getString("type",  null);
        m_userTenantId = prefs.getString("tenantid",  null);
        Intent entityIntent = getIntent();
        m_parentEntityId = entityIntent.getStringExtra("parentEntityId");
        m_parentEntityName = entityIntent.getStringExtra("parentEntityName");
        m_parentEntityType = entityIntent.getStringExtra("parentEntityType");
        m_parentEntityTypeName = entityIntent.getStringExtra("parentEntityTypeName");
        m_parentEntityZoneName = entityIntent.getStringExtra("parentEntityZoneName");

        m_selCustomerTypeName     =entityIntent.getStringExtra("selCustomerTypeName");
        m_selCustomerType           =entityIntent.getStringExtra("selCustomerType");

        txt_customer_type.setText(m_selCustomerTypeName);
        String strlastloginid=prefs.getString("lastloginid", null);
        txtUsername.setText(strlastloginid);
        txt_parent_name.setText(m_parentEntityName);
        txt_parent_type.setText(m_parentEntityTypeName);
        txt_parent_zone.setText(m_parentEntityZoneName);
        parentdetails.setVisibility(View.VISIBLE);

        mClearText = (Button) findViewById(R.id.clearText);
        // The clear button stays hidden until the search text is non-empty, and the text watcher
        // switches it on and off.
        mClearText.setVisibility(View.INVISIBLE);
        search=(EditText) findViewById(R.id.widget27);
        // Every edit reloads the list from the local database. This holds even for a remote
        // parent, whose rows are in the cache only after the web response has been stored.
        search.addTextChangedListener(new DmsTextWatcher() {
            @Override
            public void afterTextChanged(Editable editCharSeq)
            {
                try
                {
                    String dataInfoJson = null;
                    // The filter is lowercased and trimmed before use. For example, "  Ram "
                    // becomes "ram", and a string of only spaces becomes empty and reloads the
                    // unfiltered list.
                    String strFilterText = editCharSeq.toString().toLowerCase();
                    strFilterText = strFilterText.trim();
                    if (strFilterText == null || strFilterText.length() == 0) {
                        mClearText.setVisibility(View.GONE);
                        dataInfoJson = dbMgr.getDmsEntityCustomersData(m_userTenantId, m_parentEntityId, m_selCustomerType);
                    } else {
                        mClearText.setVisibility(View.VISIBLE);
                        dataInfoJson = dbMgr.getFilteredCustomersData(m_userTenantId, m_parentEntityId, m_selCustomerType, strFilterText);
                    }
                    // The array part is pulled out of the database result. A null or empty array
                    // swaps the list layout for the no-customers layout; otherwise the list is
                    // shown and rebuilt.
                    String strCustomersJson = Common.getDataInfoArrayJson(dataInfoJson);
                    if(strCustomersJson == null || strCustomersJson.isEmpty()){
                        lineartableview.setVisibility(View.GONE);
                        linearcustlayout.setVisibility(View.VISIBLE);
                    }
                    else{
                        lineartableview.setVisibility(View.VISIBLE);
                        linearcustlayout.setVisibility(View.GONE);
                        populateCustomerNames(strCustomersJson);
                    }
                }
                catch(Exception ex)
                {
                    // Any failure is only printed, and the list keeps whatever it last showed.
                    System.out.println("error - " + ex.getMessage());
                }
            }
        });
        // The first load runs once, after the watcher is attached; later loads come only from
        // search edits.
        viewEntityCustomer();
    } //onCreate(Bundle) ends here.

    public void viewEntityCustomer() {
        // Equality of the user's entity id and the parent id decides the source. The user's id
        // comes from the preferences and must be non-null for this call.
        if (m_userEntityId.equals(m_parentEntityId)) {  // Fetch data from local database
            try
            {
                String dataInfoJson = dbMgr.getDmsEntityCustomersData(m_userTenantId, m_parentEntityId, m_selCustomerType);
                String strCustomersJson = Common.getDataInfoArrayJson(dataInfoJson);
                if(strCustomersJson == null || strCustomersJson.isEmpty()){
                    lineartableview.setVisibility(View.GONE);
                    linearcustlayout.setVisibility(View.VISIBLE);
                }
                else{
                    lineartableview.setVisibility(View.VISIBLE);
                    linearcustlayout.setVisibility(View.GONE);
                    populateCustomerNames(strCustomersJson);
                }
            }
            catch(JSONException ex)
            {
                System.out.println("error - " + ex.getMessage());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {  // Fetch data from web service

            // The request carries the login id and token, along with the parent entity and
            // customer type that select the rows.
            RequestParams userparams = new RequestParams();
            userparams.put("userid", m_loginId);
            userparams.put("logintoken", m_loginToken);
            userparams.put("entityId", m_parentEntityId);
            userparams.put("customerType", m_selCustomerType);
            String strServiceName = "FetchEntityCustomers";
            DmsAsyncHttpClient.processDmsJsonPostRequest(strServiceName, userparams, new DmsJsonHandler(DmsEntity.this) {
                @Override
                public void onDmsSuccess(String strCustomersDataJson) {
                    try {
                        // The cached rows for this tenant, parent and type are deleted first, so
                        // the insert below replaces the cache instead of adding duplicates. An
                        // empty response therefore still clears the cache for that parent and
                        // type.
                        dbMgr.cleanupDmsTableRecords("dmsentitycustomers", m_userTenantId, m_parentEntityId, m_selCustomerType);
                        System.out.println("Success - strRespData " + strCustomersDataJson);
                        // The service may return the literal text "null", which is treated the
                        // same as no data. In that case, and for an empty array, the list is left
                        // untouched; this branch never toggles the layouts.
                        if(strCustomersDataJson == null || "null".equals(strCustomersDataJson) || strCustomersDataJson.isEmpty()){
                            System.out.println("No customer found...");
                        } else {
                            JSONArray arCustDataObj =new JSONArray(strCustomersDataJson);
                            int iLen = arCustDataObj.length();
                            if (iLen == 0) {
                                System.out.println("No customer found...");
                            } else {
                                // The whole response is cached, but only the first
                                // DATA_ROW_FETCH_LIMIT rows are shown. If the limit were 50 and
                                // 120 rows arrived, all 120 would be stored, the first 50 shown,
                                // and a later search would cover all 120.
                                dbMgr.insertSelTypeCustomersData(m_userTenantId, strCustomersDataJson);
                                JSONArray arEntityCustomers = new JSONArray();
                                int iCount = 0;
                                for (int i = 0; i < iLen; i++) {
                                    if (iCount >= DmsDbConstants.DATA_ROW_FETCH_LIMIT) {
                                        break;
                                    }
                                    JSONObject custDataObj = arCustDataObj.getJSONObject(i);
                                    arEntityCustomers.put(custDataObj);
                                    ++iCount;
                                }
                                populateCustomerNames(arEntityCustomers.toString());
                            }
                        }
                    } catch(JSONException ex) {
                        System.out.println("error - " + ex.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Sorting is done by Common.getSortedListData with the "orgid" and "name" keys. A new adapter
     * is built on every call, so setting it replaces the whole list, and the parent details are
     * passed into it through the map.
     */
    public void populateCustomerNames(String strCustomersDataJson) {
        JSONArray arSortedCustomers = Common.getSortedListData(strCustomersDataJson, "orgid", "name");
        Map<String,String> parentEntityMap = new HashMap<String,String>();
        parentEntityMap.put("parentEntityId", m_parentEntityId);
        parentEntityMap.put("parentEntityName", m_parentEntityName);
        parentEntityMap.put("parentEntityType", m_parentEntityType);
        parentEntityMap.put("parentEntityTypeName", m_parentEntityTypeName);
        parentEntityMap.put("parentEntityZoneName", m_parentEntityZoneName);
        DmsEntityAdapter adapter = new DmsEntityAdapter(this, parentEntityMap, arSortedCustomers);
        regional_cust.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    /**
     * Drawer actions use the user's own entity id, not the parent being viewed.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        Map<String,String> loginParamsMap = new HashMap<String,String>();
        loginParamsMap.put("userid", m_loginId);
        loginParamsMap.put("logintoken", m_loginToken);
        boolean bRetStatus = Common.processSelectedNavigationItem(DmsEntity.this, item, loginParamsMap,
                m_userTenantId, m_userEntityId, dbMgr);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return bRetStatus;
    }

    /**
     * Setting empty text fires afterTextChanged, which reloads the unfiltered list; the button is
     * hidden here as well so it disappears at once. The View parameter is the form Android uses
     * for click handlers.
     */
    public void clear(View view) {
        search.setText("");
        mClearText.setVisibility(View.GONE);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back calls onBackPressed, which closes this screen, and the key event is then still
        // passed to the default handling.
        if(keyCode== KeyEvent.KEYCODE_BACK){
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Unlike the dashboard, Back here just closes the screen, even when the drawer is open.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
