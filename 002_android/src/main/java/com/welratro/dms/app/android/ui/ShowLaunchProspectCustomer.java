/*
 * A drawer-based home screen offering two entry points, new item launches and prospect customers.
 * onCreate wires the toolbar toggle and the navigation header, loads session values from
 * login_preference and opens a database manager. Those values are used only when a drawer item is
 * chosen, where they are handed to Common.processSelectedNavigationItem. Back closes an open
 * drawer before leaving the screen.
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
import android.widget.TextView;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.dmsutils.Common;
import com.welratro.dms.app.android.dmsutils.DmsSqlLiteManager;

import java.util.HashMap;
import java.util.Map;

public class ShowLaunchProspectCustomer extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    ImageView imgUser;
    ImageView cancelNav;
    TextView txtUsername;

    Button btnLanch;
    Button btnProspectcust;

    DmsSqlLiteManager dbMgr;

    String userid;
    String logintoken;
    String m_TenantId;
    String entityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_launch_prospect_customer);
        Toolbar toolbar2 = (Toolbar) findViewById(R.id.toolbarn);
        setSupportActionBar(toolbar2);
        // Declared final so the header's cancel listener can capture it and close the drawer.
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar2, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Registering the toggle as listener and calling syncState keeps the hamburger icon in
        // step with the drawer's open state.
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
        // Every value is read with a null default, so a missing login session leaves these fields
        // null instead of failing here. The last login id is shown in the drawer header.
        SharedPreferences shprefs = getApplicationContext().getSharedPreferences("login_preference", Context.MODE_PRIVATE);
        dbMgr = new DmsSqlLiteManager(this);

        userid = shprefs.getString("userid", null);
        logintoken = shprefs.getString("logintoken", null);
        m_TenantId = shprefs.getString("tenantid", null);
        entityId = shprefs.getString("orgid", null);
        String strlastloginid = shprefs.getString("lastloginid", null);
        txtUsername.setText(strlastloginid);

        btnLanch = (Button) findViewById(R.id.bt_newlaunch);
        // Clearing the transformation method stops the button from showing its label in all caps.
        btnLanch.setTransformationMethod(null);
        btnProspectcust = (Button) findViewById(R.id.bt_prospectcustomer);
        btnProspectcust.setTransformationMethod(null);

        btnLanch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the next activity on top of this one without finishing it, so back
                // returns here.
                Intent i = new Intent(ShowLaunchProspectCustomer.this, ShowNewItemLaunch.class);
                ShowLaunchProspectCustomer.this.startActivity(i);
            }
        });
        btnProspectcust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ShowLaunchProspectCustomer.this, ShowProspectCustomers.class);
                ShowLaunchProspectCustomer.this.startActivity(i);
            }
        });
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer takes the first back press, and only a press with the drawer closed runs
        // the default back behaviour.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Only the user id and login token go into this map, and a null value is stored as it is.
        // Tenant and organisation ids are passed as separate arguments.
        Map<String, String> loginParamsMap = new HashMap<String, String>();
        loginParamsMap.put("userid", userid);
        loginParamsMap.put("logintoken", logintoken);

        boolean bRetStatus = Common.processSelectedNavigationItem(ShowLaunchProspectCustomer.this, item, loginParamsMap,
                m_TenantId, entityId, dbMgr);
        // The drawer closes whatever the helper returns. Its boolean becomes the selection result,
        // which decides whether the item is shown as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return bRetStatus;

    }

}
