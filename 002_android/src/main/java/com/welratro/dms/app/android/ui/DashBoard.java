/*
 * Builds the main screen shown after login. It sets up the toolbar and navigation drawer and reads
 * the logged-in user's organisation details from the "login_preference" shared preferences. It
 * then hides feature buttons based on the organisation type, the parent type and whether any
 * customer types exist in the local database. Each remaining button launches another screen with
 * the extras that screen needs. Drawer menu selections go to Common.processSelectedNavigationItem
 * with the user id and login token. The Back key sends the whole task to the background instead of
 * closing the dashboard.
 */
package com.welratro.dms.app.android.ui;

import android.app.ProgressDialog;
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
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.dmsutils.Common;
import com.welratro.dms.app.android.dmsutils.DmsSqlLiteManager;
import com.welratro.dms.app.android.dmsutils.GpsLocationActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Fields are filled once in onCreate and read later by the click listeners and the navigation
 * handler, so they must be set before any listener can fire.
 */
public class DashBoard extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    ImageButton create_customer;
    ImageButton view_support;
    ImageButton create_order;
    ImageButton create_invoice;
    ImageButton closing_stock;
    ImageButton create_purchase;
    ImageButton view_scheme;
    ImageButton view_report;
    TextView txtUsername;
    ImageView imgUser,cancelNav;
    /**
     * Login id and token are kept only to build the login parameter map in
     * onNavigationItemSelected.
     */
    String strUserLoginId;
    String strUserLoginToken;
    String strUserTenantId;
    String strUserEntityId;
    String strUserEntityName;
    String strUserEntityType;
    String strUserEntityTypeName;
    String strUserEntityZoneName;
    String strUserEntityStockFlag;
    String strUserParentOrgType;
    String strUsername;
    ProgressDialog progressDialog;
    DmsSqlLiteManager dbMgr;
    LinearLayout updatestock_linear;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Declared final so the anonymous cancel-image listener below can capture it and close the
        // drawer.
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState makes the toolbar's drawer icon match the drawer's current open or closed
        // state.
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The drawer header is the first (index 0) header view of the NavigationView; the user
        // image, cancel icon and profile text live inside it.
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

        updatestock_linear = (LinearLayout) findViewById(R.id.linear_updatestock);

        // Any key missing from the preferences comes back as null, because null is the default
        // passed to every getString call.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("login_preference", Context.MODE_PRIVATE);
        strUserLoginId = prefs.getString("userid",  null);
        strUserLoginToken = prefs.getString("logintoken",  null);
        strUserTenantId = prefs.getString("tenantid",  null);
        strUserEntityId = prefs.getString("orgid",  null);
        strUserEntityName = prefs.getString("orgName",  null);
        strUserParentOrgType = prefs.getString("parentOrgType",  null);
        strUserEntityType = prefs.getString("type",  null);
        strUserEntityTypeName = prefs.getString("orgTypeName",  null);
        strUserEntityZoneName = prefs.getString("orgZoneName",  null);
        strUserEntityStockFlag  = prefs.getString("orgStockFlag",  null);
        String strlastloginid=prefs.getString("lastloginid", null);
        // The header shows the stored "lastloginid" value, not strUsername, which this class never
        // fills.
        txtUsername.setText(strlastloginid);
        create_customer=(ImageButton)findViewById(R.id.btn_createcustomer);
        create_order=(ImageButton)findViewById(R.id.btn_create_order);
        closing_stock=(ImageButton)findViewById(R.id.closing_stock);
        view_scheme=(ImageButton)findViewById(R.id.view_scheme);
        create_invoice=(ImageButton)findViewById(R.id.create_invoice);
        create_purchase = (ImageButton)findViewById(R.id.create_purchase);
        view_support = (ImageButton)findViewById(R.id.btn_support);
        view_report = (ImageButton)findViewById(R.id.view_reports);
        // The preferences must hold a non-null "type" here, because equals is called on it. For a
        // "TopMost" organisation the order, invoice, closing-stock and purchase buttons are
        // hidden, and the update-stock row is shown to hold the support button.
        if(strUserEntityType.equals("TopMost")){
            create_order.setVisibility(View.GONE);
            create_invoice.setVisibility(View.GONE);
            closing_stock.setVisibility(View.GONE);
            create_purchase.setVisibility(View.GONE);
            updatestock_linear.setVisibility(View.VISIBLE);
            // A view can have only one parent, so the support button is detached from its layout
            // before it is added to the update-stock row; addView on a view that still has a
            // parent throws IllegalStateException.
            if (view_support.getParent() != null) {
                ((ViewGroup) view_support.getParent()).removeView(view_support);
            }
            updatestock_linear.addView(view_support);
        }
        // Purchase is also hidden when the parent organisation is "TopMost", even if the user's
        // own type is not; this check must also see a non-null "parentOrgType".
        if(strUserParentOrgType.equals("TopMost")){
            create_purchase.setVisibility(View.GONE);
        }

        // The database manager must exist before the customer-type lookup just below and before
        // any click listener runs.
        dbMgr = new DmsSqlLiteManager(DashBoard.this);

        // A null or empty customer-types result hides the three buttons that need a customer type:
        // order, invoice and customer.
        String strCustomerTypesDataJson = Common.getCustomerTypes(strUserTenantId, strUserEntityId, dbMgr);
        if (strCustomerTypesDataJson == null || strCustomerTypesDataJson.isEmpty()) {
            create_order.setVisibility(View.GONE);
            create_invoice.setVisibility(View.GONE);
            create_customer.setVisibility(View.GONE);
        }

       create_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The lookup is repeated at click time, so the decision uses the database contents
                // at that moment rather than those seen in onCreate. The user's own entity details
                // are passed as the selected entity, and "actname" tells the next screen that it
                // was opened from the dashboard.
                String strCustomerTypesDataJson = Common.getCustomerTypes(strUserTenantId, strUserEntityId, dbMgr);
                if (strCustomerTypesDataJson != null && !strCustomerTypesDataJson.isEmpty()) {
                    Intent entityIntent=new Intent(DashBoard.this,MyUniverse.class);
                    entityIntent.putExtra("selEntityId", strUserEntityId);
                    entityIntent.putExtra("selEntityName", strUserEntityName);
                    entityIntent.putExtra("selEntityType", strUserEntityType);
                    entityIntent.putExtra("selEntityTypeName", strUserEntityTypeName);
                    entityIntent.putExtra("selEntityZoneName", strUserEntityZoneName);
                    entityIntent.putExtra("selEntityStockFlag", strUserEntityStockFlag);
                    entityIntent.putExtra("actname", "DashBoard");
                    startActivity(entityIntent);
                }
                else {
                    String strToastMsg = "No Customer Type(s) is Available";
                    Common.showToastMsg(DashBoard.this, strToastMsg);
                }
            }
        });
        create_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String strCustomerTypesData = Common.getCustomerTypes(strUserTenantId, strUserEntityId, dbMgr);
                if (strCustomerTypesData != null && !strCustomerTypesData.isEmpty()) {
                    System.out.println("strCustomerTypesData " + strCustomerTypesData);
                    // Order and invoice both open Create_Order and differ only in the
                    // "callingIntent" extra ("SalesOrder" here, "Invoice" below). The customer
                    // types JSON is passed along so Create_Order does not need to query it again.
                    Intent entityIntent=new Intent(DashBoard.this,Create_Order.class);
                    entityIntent.putExtra("callingIntent", "SalesOrder");
                    entityIntent.putExtra("selEntityCusomerTypeJson", strCustomerTypesData);
                    startActivity(entityIntent);
                }
                else {
                    String strToastMsg = "No Customer Type(s) is Available";
                    Common.showToastMsg(DashBoard.this, strToastMsg);
                }
            }
        });
        closing_stock.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Closing stock and purchase both pass the user's own entity id under the
                // "customerId" key.
                Intent intentcls = new Intent (DashBoard.this,ClosingStock.class);
                intentcls.putExtra("customerId",strUserEntityId);
                startActivity(intentcls);

            }
        }));
        view_scheme.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Common.showToastMsg(DashBoard.this, "Functionality not Available");
                GpsLocationActivity gps= new GpsLocationActivity();
                gps.getMyLocation();
            }
        }));
        create_invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String strCustomerTypesData = Common.getCustomerTypes(strUserTenantId, strUserEntityId, dbMgr);
                if (strCustomerTypesData != null && !strCustomerTypesData.isEmpty()) {
                    System.out.println("strCustomerTypesData " + strCustomerTypesData);
                    Intent entityIntent=new Intent(DashBoard.this,Create_Order.class);
                    entityIntent.putExtra("callingIntent", "Invoice");
                    entityIntent.putExtra("selEntityCusomerTypeJson", strCustomerTypesData);
                    startActivity(entityIntent);
                }
                else {
                    String strToastMsg = "No Customer Type(s) is Available";
                    Common.showToastMsg(DashBoard.this, strToastMsg);
                }
            }
        });
        create_purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intentpur = new Intent(DashBoard.this,PurchaseForm.class);
                intentpur.putExtra("customerId",strUserEntityId);
                startActivity(intentpur);
            }
        });
       view_support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intentvsup = new Intent(DashBoard.this,ViewSupport.class);
                startActivity(intentvsup);
            }
        });
        view_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intentshow = new Intent(DashBoard.this,ShowLaunchProspectCustomer.class);
                startActivity(intentshow);
            }
        });
    }

    /**
     * An open drawer is closed first. Otherwise moveTaskToBack(true) sends the task to the
     * background, so the activity stays alive and reappears with its state when the app is
     * reopened.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            moveTaskToBack(true);
        }
    }

    /**
     * The token map, the tenant id and the user's entity id go to the shared handler, and the
     * drawer is closed whatever that handler returns. The returned flag is handed back to
     * NavigationView, where true marks the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        Map<String,String> loginParamsMap = new HashMap<String,String>();
        loginParamsMap.put("userid", strUserLoginId);
        loginParamsMap.put("logintoken", strUserLoginToken);
        boolean bRetStatus = Common.processSelectedNavigationItem(DashBoard.this, item, loginParamsMap,
                strUserTenantId, strUserEntityId, dbMgr);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return bRetStatus;
    }
@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key always moves the task to the background here; every key, Back included, is
        // still passed on to the default handling.
        if(keyCode== KeyEvent.KEYCODE_BACK){
            moveTaskToBack(true);
        }
        return super.onKeyDown(keyCode, event);
    }

}
