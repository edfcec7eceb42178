/*
 * Lists the products for the logged-in user's tenant, which are stored in a local SQLite database
 * through DmsSqlLiteManager, and filters them as the user types. onCreate reads the user id, token
 * and tenant id from shared preferences, sends the ShowProductNames request, and sets up the
 * search field. On success the reply is saved to the local store, replacing the tenant's existing
 * products or inserting new ones, and the list is then rebuilt from the store rather than from the
 * reply. Each text change queries the store again. getProductsNames is the one place where a JSON
 * array string becomes a new adapter.
 */
package com.welratro.dms.app.android.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.adapters.ViewProductsAdapter;
import com.welratro.dms.app.android.dmsutils.Common;
import com.welratro.dms.app.android.dmsutils.DmsAsyncHttpClient;
import com.welratro.dms.app.android.dmsutils.DmsJsonHandler;
import com.welratro.dms.app.android.dmsutils.DmsSqlLiteManager;
import com.welratro.dms.app.android.dmsutils.DmsTextWatcher;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;

public class ViewProducts extends AppCompatActivity{

    TextView  dispTextname, dispTextPrice;
    EditText searchTextData;
    Button btn_ClearText;
    String strUserLoginId, strUserLoginToken, strUserTenantId;
    ListView listView;
    ViewProductsAdapter productsAdapter;
    DmsSqlLiteManager dbMgr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_products);

        // Any of these can be null when nothing was stored, and they are passed to the request
        // unchanged.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("RetailerApp_preference", Context.MODE_PRIVATE);
        strUserLoginId = prefs.getString("userid", null);
        strUserLoginToken = prefs.getString("logintoken", null);
        strUserTenantId = prefs.getString("tenantid", null);

        dispTextname = (TextView) findViewById(R.id.view_product_name);
        dispTextPrice = (TextView) findViewById(R.id.view_product_price);
        searchTextData = (EditText) findViewById(R.id.widget27);
        btn_ClearText = (Button) findViewById(R.id.clearText);
        listView = (ListView) findViewById(R.id.product_list);
        checkAppActivation(strUserLoginId, strUserLoginToken, strUserTenantId);
        dbMgr = new DmsSqlLiteManager(ViewProducts.this);

        btn_ClearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged with empty input, which hides this
                // button and reloads the full product list.
                searchTextData.setText("");
            }
        });

        searchTextData.addTextChangedListener(new DmsTextWatcher() {
            @Override
            public void afterTextChanged(Editable editCharSeq) {

                // Input is lowercased and trimmed, so "  Rice " searches for "rice" and whitespace
                // alone shows every product.
                String strFilterText = editCharSeq.toString().toLowerCase();
                strFilterText = strFilterText.trim();
                try {
                    if (strFilterText.isEmpty() == true) {
                        btn_ClearText.setVisibility(View.GONE);
                        // Empty search: all products for the tenant, keyed by tenant id only.
                        String strDataInfoJson = Common.getDataInfoArrayJson(dbMgr.getDmsProducts(strUserTenantId));
                        getProductsNames(strDataInfoJson);
                    } else {
                        btn_ClearText.setVisibility(View.VISIBLE);
                        // Non-empty search: the filtered query on productstockitems, scoped by
                        // both tenant and user.
                        String strDataInfoJson = Common.getDataInfoArrayJson(dbMgr.getFilteredUniqueStockItemsData("productstockitems", strUserTenantId, strUserLoginId, strFilterText));
                        System.out.println("" + strDataInfoJson);
                        getProductsNames(strDataInfoJson);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public void checkAppActivation(String strappuserid, String strappidtoken, String strtenantid) {
        RequestParams params = new RequestParams();
        params.put("userid", strappuserid);
        params.put("logintoken", strappidtoken);
        params.put("tenantid", strtenantid);
        String strServiceName = "ShowProductNames";
        DmsAsyncHttpClient.processDmsJsonPostRequest(strServiceName, params, new DmsJsonHandler(ViewProducts.this) {
            @Override
            public void onDmsSuccess(String strRespData) {
                System.out.println(" strRespData " + strRespData);
                try {

                    // Probes the store for this tenant's products to choose between refresh and
                    // insert; for example, a first launch with nothing stored inserts, and later
                    // launches refresh.
                    String strProductNames = dbMgr.getProductItems(strUserTenantId, "");
                    if (strProductNames.isEmpty() == false && strProductNames != null) {
                        dbMgr.refreshItemMasterData("retailerProducts", strUserTenantId, strUserLoginId, strRespData);
                    } else {
                        dbMgr.insertItemMasterData("retailerProducts", strUserTenantId, strUserLoginId, strRespData);
                    }
                    // The store is read again after writing, so the list shows what was stored.
                    strProductNames = Common.getDataInfoArrayJson(dbMgr.getProductItems(strUserTenantId, ""));
                    System.out.println("strProductNames : " + strProductNames);
                    getProductsNames(strProductNames);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDmsFailure(String strRespData) {
                // A failure is only logged; the list keeps whatever the search field last loaded,
                // or stays empty.
                System.out.println(" strRespData " + strRespData);
            }
        });
    }


    /**
     * Expects a JSON array string, or an empty string (no match) for an empty list. Anything else
     * is logged and leaves the current list in place; each valid call replaces the adapter.
     */
    public void getProductsNames(String strProductsData) {
        try {
            // An empty string maps to an empty array, because parsing "" as a JSONArray would
            // throw.
            JSONArray artempRowItems = strProductsData.isEmpty() ? new JSONArray() : new JSONArray(strProductsData);
            productsAdapter = new ViewProductsAdapter(ViewProducts.this, artempRowItems);
            listView.setAdapter(productsAdapter);
            // The adapter is new on every call, so this only refreshes the binding made on the
            // line above.
            productsAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



}
