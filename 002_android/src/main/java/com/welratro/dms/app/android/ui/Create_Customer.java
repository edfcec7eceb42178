/*
 * Runs the screen that creates a customer under a parent entity: it loads login state from shared
 * preferences and the parent entity from the launching intent, and shows two tabbed fragments for
 * customer info and address. On the create button, it collects both fragments' data, validates it
 * locally and builds one JSON object. It then chains server calls: a name check, then, only for
 * stock customers, a login-id check, then the create request. Each step starts only from the
 * previous step's success callback. On success it returns to MyUniverse with the parent entity's
 * extras so that screen reopens on the same entity.
 */
package com.welratro.dms.app.android.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.dmsutils.Common;
import com.welratro.dms.app.android.dmsutils.DmsAsyncHttpClient;
import com.welratro.dms.app.android.dmsutils.DmsGlobal;
import com.welratro.dms.app.android.dmsutils.DmsJsonHandler;
import com.welratro.dms.app.android.dmsutils.DmsSqlLiteManager;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Create_Customer extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Session values read once in onCreate from the "login_preference" store and sent as
     * credentials with every request.
     */
    String m_loginId, m_loginToken, m_userEntityId, m_TenantId;
    /**
     * Parent entity received from the intent and handed back unchanged to MyUniverse after a
     * successful create.
     */
    String m_parentEntityId, m_parentEntityName, m_parentEntityType, m_parentEntityTypeName, m_parentEntityZoneName, m_parentEntityStockFlag;
    String m_CustomerTypeName, m_CustomerType, strCustomerFlag;
    /**
     * Filled only when the customer flag is "ProspectCustomer"; otherwise they stay null.
     */
    String strPCustName, strPCustmob, strPCustEmail, strCustImeiNum;

    ProgressDialog progressDialog;
    Button btnCreateCustomer;
    String strUsername;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    ImageView imgUser,cancelNav;
    TextView txtUsername, item_name;

    DmsSqlLiteManager dbMgr;

    /**
     * Created during construction on the main thread, so each message posted here advances
     * progressDialog by one step on the UI thread.
     */
    Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressDialog.incrementProgressBy(1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_customer);

        dbMgr = new DmsSqlLiteManager(this);

        // Lifting the thread policy stops StrictMode from flagging disk or network work done on
        // the main thread, which the request code in this class runs from click handlers.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        btnCreateCustomer = (Button)findViewById(R.id.btn_Create_Customer);

        SharedPreferences prefs =  getApplicationContext().getSharedPreferences("login_preference", Activity.MODE_PRIVATE );
        m_loginId = prefs.getString("userid",null);
        m_loginToken = prefs.getString("logintoken",null);
        m_userEntityId = prefs.getString("orgid",null);
        m_TenantId = prefs.getString("tenantid",null);
        progressDialog = new ProgressDialog(this);

        String strlastloginid = prefs.getString("lastloginid",null);

        Intent entityIntent = getIntent();
        m_parentEntityId = entityIntent.getStringExtra("parentEntityId");
        m_parentEntityName = entityIntent.getStringExtra("parentEntityName");
        m_parentEntityType = entityIntent.getStringExtra("parentEntityType");
        m_parentEntityTypeName = entityIntent.getStringExtra("parentEntityTypeName");
        m_parentEntityZoneName = entityIntent.getStringExtra("parentEntityZoneName");
        m_parentEntityStockFlag = entityIntent.getStringExtra("parentEntityStockFlag");
        m_CustomerTypeName = entityIntent.getStringExtra("selCustomerTypeName");
        m_CustomerType = entityIntent.getStringExtra("selCustomerType");
        strCustomerFlag = entityIntent.getStringExtra("Customerflag");

        // Only prospect customers carry preset name, mobile, email and IMEI values; of these, only
        // the IMEI is later added to the request.
        if(strCustomerFlag.equals("ProspectCustomer")){
            strPCustName = entityIntent.getStringExtra("selCustName");
            strPCustmob = entityIntent.getStringExtra("selCustMobNum");
            strPCustEmail = entityIntent.getStringExtra("selCustEmail");
            strCustImeiNum = entityIntent.getStringExtra("selCustImeiNum");
        }

        // The drawer toggle is bound to this first toolbar, while the action bar is replaced below
        // by R.id.toolbar, which gets the up arrow; the two stay independent.
        Toolbar toolbar= (Toolbar)findViewById(R.id.toolbarn);
        setSupportActionBar(toolbar);
        toolbar.setTitle(m_parentEntityName);
        final DrawerLayout drawer = (DrawerLayout)findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle=new ActionBarDrawerToggle(this,drawer,toolbar,R.string.navigation_drawer_open,R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView)findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        this.toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        View nav_header = navigationView.getHeaderView(0);
        imgUser = (ImageView)nav_header.findViewById(R.id.imageView);
        imgUser.setImageResource(R.drawable.usericon);

        cancelNav = (ImageView) nav_header.findViewById(R.id.cancelimage);
        cancelNav.setImageResource(R.drawable.navcancel);
        cancelNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawers();
            }
        });
        txtUsername = (TextView)nav_header.findViewById(R.id.profiletext);
        txtUsername.setText(strlastloginid);



        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // Without a connection the click does nothing here. With one, the validation and request
        // chain starts before the fetching dialog is shown.
        btnCreateCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean bRetInternetFlag = Common.checkInternetConnection(Create_Customer.this);
                if(bRetInternetFlag){
                    processCreateCustomer();
                    Common.showDataFetchingDialog(Create_Customer.this);
                }
            }
        });
    }

    /**
     * Builds the customer JSON from the two tab fragments and runs the local checks in a fixed
     * order: default login id (stock customers only), customer name, then the address result. The
     * first failure shows a toast and stops. Only when all pass does it add the address,
     * geolocation and prospect flag and hand off to the server checks.
     */
    private void processCreateCustomer() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        String[] arCustomerAddress = null;
        JSONObject customerInfoDataObj = null;

        // Each fragment the manager currently holds is tested against both types; if one type
        // appears twice, the later match overwrites the earlier.
        for (Fragment frgTemp : fragments) {
            if(frgTemp instanceof  Create_Customer_Info){
                System.out.println("frgTemp - Create_Customer_Info");
                customerInfoDataObj = ((Create_Customer_Info)frgTemp).getCustomerInfoData();
            }
            if(frgTemp instanceof  Create_Customer_Address){
                System.out.println("frgTemp - Create_Customer_Address");
                arCustomerAddress = ((Create_Customer_Address)frgTemp).validateAndGetCustomerAddressData();
            }
        }
        try {
            // The stock flag is a string, so only the exact text "true" requires a default login
            // id.
            if(customerInfoDataObj.getString("customerstockflag").equals("true")){
                String strLoginId = customerInfoDataObj.getString("defaultloginid");
                strLoginId = strLoginId.trim();
                if (strLoginId.isEmpty()){
                    String strErrorMsg = "Please provide default login id .";
                    Common.showToastMsg(this,strErrorMsg);
                    return;
                }
                if (!Patterns.EMAIL_ADDRESS.matcher(strLoginId).matches()){
                    String strErrorMsg = "Please provide the valid login email id.";
                    Common.showToastMsg(this,strErrorMsg);
                    return;
                }
                customerInfoDataObj.put("defaultloginid",strLoginId);
            }
            String strCustName = customerInfoDataObj.getString("customername");
            strCustName = strCustName.trim();
            if (strCustName.isEmpty()){
                String strErrorMsg = "Please Enter Customer Name.";
                Common.showToastMsg(this,strErrorMsg);
            }else {
                customerInfoDataObj.put("customername",strCustName);
                // The address fragment returns a two-element array: index 0 is "false" on a
                // validation failure with the reason at index 1; otherwise index 1 holds the
                // address JSON text.
                if (arCustomerAddress[0].equals("false")) {
                    String strErrorMsg = "error in customer Address data - "+arCustomerAddress[1];
                    Common.showToastMsg(this, strErrorMsg);
                }else {
                    String strCustomerAddressJson = arCustomerAddress[1];
                    // An empty address string is allowed; the request is then sent without a
                    // "customeraddress" key.
                    if (!strCustomerAddressJson.isEmpty()) {
                        JSONObject customerAddressDataObj = new JSONObject(strCustomerAddressJson);
                        customerAddressDataObj.put("type", m_CustomerType);

                        // When the global location object serializes to "{}", e.g. before any fix,
                        // it is replaced by an object whose only field "address1" holds the
                        // not-found message, so "geolocation" is always an object.
                        String strLoc = DmsGlobal.geolocObj.toString();
                        if (strLoc == null || strLoc.equals("{}") ||  strLoc.isEmpty()){
                            JSONObject objLocaEmpty = new JSONObject();
                            objLocaEmpty.put("address1",DmsGlobal.msgDeviceLocationNotFound);
                            strLoc = objLocaEmpty.toString();
                        }
                        JSONObject objLoca = new JSONObject(strLoc);
                        customerAddressDataObj.put("geolocation", objLoca);

                        customerInfoDataObj.put("customeraddress", customerAddressDataObj);
                    }
                    // The server receives an explicit boolean in both cases; the IMEI is added
                    // only for prospects.
                    if (strCustomerFlag.equals("ProspectCustomer")) {
                        customerInfoDataObj.put("prospectFlag", true);
                        customerInfoDataObj.put("imeino",strCustImeiNum);
                    }else{
                        customerInfoDataObj.put("prospectFlag", false);
                    }
                    checkCustomerNameAvailability(customerInfoDataObj);
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * First server step: asks whether the customer name is free for this parent, type and zone.
     * Only onDmsSuccess is overridden, so the chain advances only on success. Stock customers then
     * go to the login-id check, and all others go straight to creation.
     */
    private void checkCustomerNameAvailability(final JSONObject customerInfoDataObj) throws JSONException {
        String strCustomerName = customerInfoDataObj.getString("customername");
        String strCustomerZoneId = customerInfoDataObj.getString("customerzoneid");
        // Captured as final so the callback can branch on it after the request completes.
        final String strOrgStockFlag = customerInfoDataObj.getString("customerstockflag");

        final RequestParams reqParams = new RequestParams();
        reqParams.put("userid", m_loginId);
        reqParams.put("logintoken", m_loginToken);
        reqParams.put("parentOrgId", m_parentEntityId);
        reqParams.put("customerName", strCustomerName);
        reqParams.put("customerType", m_CustomerType);
        reqParams.put("customerZoneId", strCustomerZoneId);
        String strServiceName = "CheckCustomerNameAvailability";

        DmsAsyncHttpClient.processDmsJsonPostRequest(strServiceName, reqParams, new DmsJsonHandler(this) {

            @Override
            public void onDmsSuccess(String strRespData) {
                System.out.println("CheckCustomerNameAvailability - strRespData "+ strRespData);
                if(strOrgStockFlag.equals("true")){
                    try {
                        String strLoginId = customerInfoDataObj.getString("defaultloginid");
                        checkUserAvailability(strLoginId,customerInfoDataObj);
                    } catch (JSONException ex){
                        Common.showToastMsg(Create_Customer.this, ex.getMessage());
                    }
                }
                else{
                    createCustomer(customerInfoDataObj);
                }
            }
        });
    }

    /**
     * Second step, reached only for stock customers: checks the default login id on the server
     * and, on success, creates the customer with the same JSON object.
     */
    private void checkUserAvailability(String strLoginId, final JSONObject customerInfoObj) {

        final RequestParams reqParams = new RequestParams();
        reqParams.put("userid", m_loginId);
        reqParams.put("logintoken", m_loginToken);
        reqParams.put("loginId", strLoginId);
        String strServiceName = "CheckUserAvailability";

        DmsAsyncHttpClient.processDmsJsonPostRequest(strServiceName, reqParams, new DmsJsonHandler(this) {

            @Override
            public void onDmsSuccess(String strRespData) {
                System.out.println("CheckUserAvailability - strRespData "+ strRespData);
                if(customerInfoObj!=null){
                    createCustomer(customerInfoObj);
                }
            }
        });
    }

    /**
     * Final step: wraps the collected data as {"customerdetail": ...} and posts it with datasource
     * "customer-create". The helper returns an array where index 0 is "true" on success and index
     * 1 is the response body JSON.
     */
    private void createCustomer(JSONObject customerInfoDataObj) {
        try {
            JSONObject customerDataObj = new JSONObject();
            customerDataObj.put("customerdetail", customerInfoDataObj);
            String strCustomerJson = customerDataObj.toString();

            System.out.println("strCustomerJson - " + strCustomerJson);

            Map<String,String> reqParams = new HashMap<String, String>();
            reqParams.put("userid",m_loginId);
            reqParams.put("logintoken",m_loginToken);
            reqParams.put("entityid", m_parentEntityId);
            reqParams.put("datasource","customer-create");

            String[] arRetData = Common.sendJsonRequestData(reqParams, strCustomerJson);
            System.out.println("customer-Response - "+arRetData);

            // On success the parent entity's extras are copied back under the "sel" keys
            // MyUniverse is launched with, and "actname" chooses the prospect or customer view.
            if (arRetData[0].equals("true")) {
                System.out.println("customer-create - " + arRetData[1]);
                JSONObject jsonObject = new JSONObject(arRetData[1]);
                String statusmsg = jsonObject.getString("statusmsg");
                Common.showToastMsg(this,"Customer Created Successfully");

                Intent entityIntent = new Intent(Create_Customer.this, MyUniverse.class);
                // CLEAR_TOP removes activities stacked above an existing MyUniverse instance, so
                // the create flow is not left on the back stack; finish() also closes this screen.
                entityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                entityIntent.putExtra("selEntityId", m_parentEntityId);
                entityIntent.putExtra("selEntityName", m_parentEntityName);
                entityIntent.putExtra("selEntityType", m_parentEntityType);
                entityIntent.putExtra("selEntityTypeName", m_parentEntityTypeName);
                entityIntent.putExtra("selEntityZoneName", m_parentEntityZoneName);
                entityIntent.putExtra("selEntityStockFlag", m_parentEntityStockFlag);
                if (strCustomerFlag.equals("ProspectCustomer")) {
                    entityIntent.putExtra("actname", "ProspectCustomer");
                }else{
                    entityIntent.putExtra("actname", "Customer");
                }

                startActivity(entityIntent);
                finish();

            } else {
                // On failure, the body's "statusmsg" is the text shown to the user.
                JSONObject jsonObject = new JSONObject(arRetData[1]);
                String statusmsg = jsonObject.getString("statusmsg");
                Common.showToastMsg(Create_Customer.this,statusmsg);
            }

        }catch (JSONException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Insertion order sets tab order: info is page 0 and address is page 1; processCreateCustomer
     * later finds both by type through the fragment manager.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new Create_Customer_Info(), "Customer Info");
        adapter.addFragment(new Create_Customer_Address(), "Customer Address");
        viewPager.setAdapter(adapter);
    }

    /**
     * Back first closes an open drawer and only leaves the screen when the drawer is already
     * closed.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout)findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)){
            drawer.closeDrawer(Gravity.START);
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Navigation is delegated to the shared helper with the session credentials, tenant and parent
     * entity. The drawer is closed whatever the outcome, and the helper's result is returned as
     * the selection status.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        boolean bRetStatus = false;
        Map<String,String> loginParamsMap = new HashMap<String, String>();
        loginParamsMap.put("userid",m_loginId);
        loginParamsMap.put("logintoken",m_loginToken);
        bRetStatus = Common.processSelectedNavigationItem(Create_Customer.this, item, loginParamsMap, m_TenantId,m_parentEntityId,dbMgr);
        DrawerLayout drawer = (DrawerLayout)findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return bRetStatus;
    }

    /**
     * Keeps two parallel lists that addFragment grows together, so the same index gives a page's
     * fragment and its tab title.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // The pager asks for a page's fragment only when the fragment manager does not already
            // hold one for that position.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
