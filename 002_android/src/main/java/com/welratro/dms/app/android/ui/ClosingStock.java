/*
 * Lets the user build a list of closing stock line items for one customer and send it to the
 * server in a single request. Picks come from a searchable dialog over the local stock item table,
 * pass through an add-items dialog, and land in finalItemsDataMapObj. That map holds the
 * selection; every change to it is followed by redrawSelStockItems, which rebuilds lstRowItems and
 * the list adapter from it. A long press on a row offers update or delete. The last successfully
 * sent list is kept in the local database so it can be reloaded as a starting point, and
 * navigation drawer choices are handed to Common.
 */
package com.welratro.dms.app.android.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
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
import android.widget.TextView;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.adapters.UpdateClosingStockItemAdapter;
import com.welratro.dms.app.android.dmsutils.ClosingStockAddItemsDialog;
import com.welratro.dms.app.android.dmsutils.ClosingStockUpdateRowItemDialog;
import com.welratro.dms.app.android.dmsutils.Common;
import com.welratro.dms.app.android.dmsutils.DmsScrollListItem;
import com.welratro.dms.app.android.dmsutils.DmsSearchableDialog;
import com.welratro.dms.app.android.dmsutils.DmsSqlLiteManager;
import com.welratro.dms.app.android.dmsutils.StringWithTag;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClosingStock extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Selected line items, each value the item's JSON text; the reload and delete paths key
     * entries by itemmasterrowkey, and adding an item whose key is already present replaces the
     * earlier entry.
     */
    Map<String, String> finalItemsDataMapObj = new HashMap<>();
    String strCustomerId, strParentId, logintoken;
    String strUsername, userid, strUserEntityId, strUserTenantId;
    ArrayList<String> arrayItemDesclist = new ArrayList<>();
    ArrayList<String> arrayPkglist = new ArrayList<>();
    EditText edqty;
    TextView txtUsername;
    DmsSqlLiteManager dbMgr;
    Button submit, btnScrolldown, btnScrollup, cancel;
    ImageView imgUser, cancelNav;
    TextView item_name;
    TextView lastStockItems;
    LinearLayout butLayout;
    ArrayAdapter<StringWithTag> item_name_adaptercls;
    ListView closing_stock_item_list;
    RelativeLayout closingorders;
    UpdateClosingStockItemAdapter closing_stock_item_adapter;
    /**
     * Row JSON in the order the list currently shows, copied from the map's values at each redraw;
     * long-click positions index into it, and it stays null until the first redraw.
     */
    List<String> lstRowItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.closing_stock);
        // Permits every operation on the UI thread, so StrictMode does not flag work such as the
        // request in processUpdateStock, which runs from a click handler.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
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


        arrayPkglist.clear();
        arrayItemDesclist.clear();

        dbMgr = new DmsSqlLiteManager(ClosingStock.this);
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("login_preference", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        logintoken = prefs.getString("logintoken", null);
        strUserEntityId = prefs.getString("orgid", null);
        strUserTenantId = prefs.getString("tenantid", null);

        // BottomMostDashBoard passes its orgid preference here, so when launched from there
        // strCustomerId equals strUserEntityId; it keys the server update and the saved last
        // stock, while item searches use strUserEntityId.
        strCustomerId = getIntent().getStringExtra("customerId");

        String strlastloginid = prefs.getString("lastloginid", null);
        txtUsername.setText(strlastloginid);

        edqty = (EditText) findViewById(R.id.ed_qty);
        lastStockItems = (TextView) findViewById(R.id.last_order);

        lastStockItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // processLastupdateStock may call redrawSelStockItems, which toggles the soft
                // keyboard, so the keyboard is hidden afterwards rather than before.
                processLastupdateStock();
                InputMethodManager imm = (InputMethodManager) getSystemService(ClosingStock.this.INPUT_METHOD_SERVICE);
                View focusView = ClosingStock.this.getCurrentFocus();
                if (focusView != null) {
                    imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                }
            }
        });

        item_name = (TextView) findViewById(R.id.sp_item_name);
        item_name.setText("Select Items");
        item_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Map<String, String> dbParameters = new HashMap<>();
                    dbParameters.put("tenantid", strUserTenantId);
                    dbParameters.put("orgid", strUserEntityId);
                    dbParameters.put("dialogtitle", "Stock Items");
                    dbParameters.put("dialoghinttext", "Enter Stock Item Name");
                    dbParameters.put("tablename", "dmsstockitems");
                    // The anonymous subclass supplies the selection callback; the dialog is built
                    // from the tenant, organisation and table name in dbParameters, and the picked
                    // entry flows to selectStockItemData.
                    DmsSearchableDialog searchDlg = new DmsSearchableDialog(ClosingStock.this,dbParameters) {
                        public void onDmsListItemSelection(StringWithTag listData) {
                            dismiss();
                            selectStockItemData(listData);
                        }
                    };
                    searchDlg.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        closingorders = (RelativeLayout) findViewById(R.id.linears);
        butLayout = (LinearLayout) findViewById(R.id.but_layout);

        closing_stock_item_list = (ListView) findViewById(R.id.closing_stock_list);
        btnScrolldown = (Button) findViewById(R.id.btn_scrolling_down);
        btnScrollup = (Button) findViewById(R.id.btn_scrolling_up);

        closing_stock_item_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long id) {
                // processRowItemUpdateDelete returns true, which consumes the long press so no
                // ordinary item click is delivered as well.
                boolean bStatus = processRowItemUpdateDelete(position);
                return bStatus;
            }
        });

        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processUpdateStock();
            }
        });

        cancel = (Button) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void processUpdateStock() {
        // Hides the selected-items panel before sending; on success reload() rebuilds the screen,
        // and on failure the panel stays hidden until the next redraw while the map keeps every
        // row.
        closingorders.setVisibility(View.GONE);
        // Each stored row is JSON text; parsing it back into a Map lets Gson emit one JSON array,
        // so two rows become [{...},{...}] and an empty selection sends [].
        List<String> lstLineItemText = new ArrayList<>(finalItemsDataMapObj.values());
        List<Map<String, Object>> lstLineItems = new ArrayList<>();
        for (String strDataJson : lstLineItemText) {
            Map<String, Object> tempObj = new Gson().fromJson(strDataJson
                    , new TypeToken<Map<String, Object>>() {
                    }.getType());
            lstLineItems.add(tempObj);
        }
        String strRequestData = new Gson().toJson(lstLineItems);
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("userid", userid);
        reqParams.put("logintoken", logintoken);
        reqParams.put("entityid", strCustomerId);
        reqParams.put("datasource", "openingstock-update");
        // The returned array carries the outcome in element 0, compared with the text true, and in
        // element 1 a message that is shown on failure.
        String[] arRetData = Common.sendJsonRequestData(reqParams, strRequestData);
        if (arRetData[0].equals("true")) {
            try {
                // Saved data is keyed by tenant and customer; the existing entry is updated when
                // there is one and added otherwise, storing the exact JSON that was sent so
                // processLastupdateStock can restore it.
                String strDataInfoJson = dbMgr.getLastClosingStockData(strUserTenantId, strCustomerId);
                String strLastStockData = Common.getDataInfoArrayJson(strDataInfoJson);
                if (strLastStockData == null || strLastStockData.isEmpty()) {
                    dbMgr.addLastClosingStockData(strUserTenantId, strCustomerId, strRequestData);
                } else {
                    dbMgr.updateLastClosingStockData(strUserTenantId, strCustomerId, strRequestData);
                }
                Common.showToastMsg(this, "Stock updated successfully");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The restarted screen begins with an empty selection; a failure keeps the picked
            // rows for another try.
            reload();
        } else {
            Common.showToastMsg(this, arRetData[1]);
        }
    }

    private void selectStockItemData(StringWithTag listData) {
        String strDmsItemName = listData.getValue();
        String strDmsItemId = listData.getKey();
        // The placeholder text is ignored, so picking it does nothing.
        if (!strDmsItemName.equals("Select Items")) {
            try {
                // Looks up the chosen item in the local stock table; the data-info wrapper is
                // unwrapped to a JSON array, and an empty array makes getJSONObject(0) throw,
                // which the catch below absorbs.
                String strDataInfoJson = dbMgr.getSelStockItems(strUserTenantId, strUserEntityId, strDmsItemId);
                if (strDataInfoJson == null || strDataInfoJson.isEmpty()) {
                    Common.showToastMsg(this, "No Stock Items found");
                } else {
                    String strStockItemJson = Common.getDataInfoArrayJson(strDataInfoJson);
                    JSONArray arSelItems = new JSONArray(strStockItemJson);
                    boolean bShowParams = false;
                    // Whether the add dialog shows parameter fields is decided from the first
                    // returned item only; if item 0 has itemparameters and item 1 does not,
                    // parameters are still shown.
                    if (arSelItems.getJSONObject(0).has("itemparameters")) {
                        bShowParams = true;
                    }
                    showAddClosingStockItemsDialog(arSelItems, bShowParams);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void processUpdateRowItem(int position, String strItemKey) {
        // Passes the row's current JSON; the callback writes the edited JSON to both lstRowItems
        // and the map under the same key before redrawing, and the redraw then rebuilds
        // lstRowItems from the map.
        String strSelItemJson = finalItemsDataMapObj.get(strItemKey);
        ClosingStockUpdateRowItemDialog updateDlg = new ClosingStockUpdateRowItemDialog(ClosingStock.this, strSelItemJson) {
            public void updateRowItem(String strUpdatedRowItemJson) {
                dismiss();
                lstRowItems.set(position, strUpdatedRowItemJson);
                finalItemsDataMapObj.put(strItemKey, strUpdatedRowItemJson);
                redrawSelStockItems();
            }
        };
        updateDlg.show();
    }

    private void showAddClosingStockItemsDialog(JSONArray arSelItems
            , boolean bShowParams) {
        // HashMap.keySet is a live view, so the dialog receives the keys already selected; putAll
        // then overwrites any entry whose key repeats.
        Set<String> stFinalItemKeys = finalItemsDataMapObj.keySet();
        ClosingStockAddItemsDialog addItemsDlg = new ClosingStockAddItemsDialog(
                this, bShowParams, arSelItems, stFinalItemKeys) {
            public void addSelectedStockItems(Map<String, String> selItemDataObj) {
                dismiss();
                finalItemsDataMapObj.putAll(selItemDataObj);
                redrawSelStockItems();
            }
        };
        addItemsDlg.show();
    }

    public void redrawSelStockItems(){
        // toggleSoftInput flips the keyboard's current state rather than always showing it, and
        // runs on every redraw, including after a delete.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        // With nothing selected, the list panel and buttons are hidden and the link to load the
        // last saved stock reappears; that link is shown only while the selection is empty.
        if (finalItemsDataMapObj.isEmpty()) {
            closingorders.setVisibility(View.GONE);
            butLayout.setVisibility(View.GONE);
            lastStockItems.setVisibility(View.VISIBLE);
        } else {
            closingorders.setVisibility(View.VISIBLE);
            butLayout.setVisibility(View.VISIBLE);
            // Row order follows HashMap iteration, not the order items were added, and a fresh
            // adapter is built on each redraw.
            lstRowItems = new ArrayList<String>(finalItemsDataMapObj.values());
            if (lstRowItems.size() == 0) {
            }
            closing_stock_item_adapter = new UpdateClosingStockItemAdapter(ClosingStock.this, lstRowItems);
            closing_stock_item_list.setAdapter(closing_stock_item_adapter);
            closing_stock_item_adapter.notifyDataSetChanged();
            lastStockItems.setVisibility(View.GONE);
            // Hands the list and both scroll buttons to DmsScrollListItem after the new adapter is
            // set, so its check runs against the current rows.
            DmsScrollListItem scrollItem = new DmsScrollListItem(closing_stock_item_list, btnScrolldown,
                    btnScrollup);
            scrollItem.checkScroll();
        }
    }


    public void processLastupdateStock() {
        try {
            // Example: a saved array of two rows with keys A and B replaces the selection with {A:
            // rowA, B: rowB} and redraws two rows; a row without itemmasterrowkey makes getString
            // throw, leaving earlier rows in the map with no redraw.
            String strDataInfoJson = dbMgr.getLastClosingStockData(strUserTenantId, strCustomerId);
            String strLastStockDataJson = Common.getDataInfoArrayJson(strDataInfoJson);
            if (strLastStockDataJson == null || strLastStockDataJson.isEmpty()) {
                Common.showToastMsg(this, "No Last Stocks found, Please Select Items");
            } else {
                // The current selection is discarded only once saved data exists; when nothing is
                // saved, the toast is shown and the selection is left as it was.
                finalItemsDataMapObj.clear();
                JSONArray arFetchLastStockDataObj = new JSONArray(strLastStockDataJson);
                for (int i = 0; i < arFetchLastStockDataObj.length(); i++) {
                    JSONObject itemDataObj = arFetchLastStockDataObj.getJSONObject(i);
                    String strItemKey = itemDataObj.getString("itemmasterrowkey");
                    finalItemsDataMapObj.put(strItemKey, itemDataObj.toString());
                }
                redrawSelStockItems();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // An open drawer is closed first, so back only leaves the screen when the drawer is shut.
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Map<String, String> loginParamsMap = new HashMap<>();
        loginParamsMap.put("userid", userid);
        loginParamsMap.put("logintoken", logintoken);
        // Common handles the chosen menu item with the login credentials and the tenant and
        // organisation ids; the drawer closes whatever the result, and that result is returned to
        // the NavigationView.
        boolean bRetStatus = Common.processSelectedNavigationItem(this, item, loginParamsMap
                , strUserTenantId, strUserEntityId, dbMgr);
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return bRetStatus;
    }

    private void reload() {
        // Restarting with the same intent keeps the customerId extra, so the new instance works on
        // the same customer with an empty selection.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    private boolean processRowItemUpdateDelete(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(new CharSequence[]{"Update", "Delete"},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // position indexes lstRowItems, which matches the adapter's rows
                            // because both come from the same redraw; the row's itemmasterrowkey
                            // then locates the map entry to update or remove.
                            String strSelRowItemJson = lstRowItems.get(position);
                            JSONObject selRowItemObj = new JSONObject(strSelRowItemJson);
                            String strItemKey = selRowItemObj.getString("itemmasterrowkey");
                            // which follows the order of the item labels: 0 is Update and 1 is
                            // Delete.
                            switch (which) {
                                case 0:
                                    processUpdateRowItem(position, strItemKey);
                                    break;
                                case 1:
                                    finalItemsDataMapObj.remove(strItemKey);
                                    redrawSelStockItems();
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

}
