/*
 * Shows the distributors within 5 km of the device's current location and lets the user narrow
 * that list by typing. onCreate reads the session values from RetailerApp_preference, wires up the
 * search box and clear button, and posts to GetEntityGeoLocationDetails. The success callback
 * passes the response to getDistributors, which measures each distributor's distance and builds
 * LocatedistributorAdapter from the nearby ones. Typing filters nothing until that adapter exists.
 */
package com.welratro.dms.app.android.ui;

import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.adapters.LocatedistributorAdapter;
import com.welratro.dms.app.android.dmsutils.Common;
import com.welratro.dms.app.android.dmsutils.DmsAsyncHttpClient;
import com.welratro.dms.app.android.dmsutils.DmsGlobal;
import com.welratro.dms.app.android.dmsutils.DmsJsonHandler;
import com.welratro.dms.app.android.dmsutils.DmsTextWatcher;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocateDistributor extends AppCompatActivity
{
    EditText searchTextData;
    Button btn_ClearText;
    ListView listView;
    LocatedistributorAdapter locatedistAdapter;
    LinearLayout lineardistlayout;
    /**
     * getDistributors sets these from DmsGlobal.geolocObj. They hold the current coordinates as
     * text, as the service expects them.
     */
    String strmLatitudecurrent, strmLongitudecurrent;
    /**
     * Holds the full server list from the last successful response, before the distance filter is
     * applied.
     */
    JSONArray distArray = null;
    String strUserLoginId, strUserLoginToken, strUserTenantId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locate_distributor);

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("RetailerApp_preference", MODE_PRIVATE);
        strUserLoginId = prefs.getString("userid", null);
        strUserLoginToken = prefs.getString("logintoken", null);
        strUserTenantId = prefs.getString("tenantid", null);

        searchTextData = (EditText) findViewById(R.id.widget27);
        btn_ClearText = (Button) findViewById(R.id.clearText);
        lineardistlayout = (LinearLayout) findViewById(R.id.dmslisttext);
        listView = (ListView)findViewById(R.id.dist_list);

        btn_ClearText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing the text fires the watcher below, which also hides this button again.
                searchTextData.setText("");
            }
        });

        searchTextData.addTextChangedListener(new DmsTextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3)
            {

            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3)
            {
                // The adapter exists only once the distributor list has loaded
                if (locatedistAdapter != null)
                {
                    locatedistAdapter.getFilter().filter(cs);
                }

            }

            @Override
            public void afterTextChanged(Editable editCharSeq)
            {
                // Lower-casing does not change the emptiness test. A field holding only spaces
                // counts as empty and hides the clear button.
                String strFilterText = editCharSeq.toString().toLowerCase();

                if (strFilterText.trim().isEmpty())
                {
                    btn_ClearText.setVisibility(View.GONE);
                }
                else
                {
                    btn_ClearText.setVisibility(View.VISIBLE);
                }
            }
        });

        // Preparing Request Params
        RequestParams params = new RequestParams();

        params.put("userid", strUserLoginId);
        params.put("logintoken", strUserLoginToken);
        params.put("tenantid", strUserTenantId);

        String strServiceName = "GetEntityGeoLocationDetails";
        DmsAsyncHttpClient.processDmsJsonPostRequest(strServiceName, params, new DmsJsonHandler(this)
        {
            @Override
            public void onDmsSuccess(String strRespData)
            {
                // Data receipt success in string format
                System.out.println("FetchOrderList - strRespData " + strRespData);
                getDistributors(strRespData);
            }

            @Override
            public void onDmsFailure(String strRespData)
            {
                // On failure the response is only logged. The list stays empty and
                // locatedistAdapter stays null.
                System.out.println("FetchOrderList - strRespData " + strRespData);
            }
        });
    }


    /**
     * Expects a JSON array whose entries each carry orgname and a geolocation object with
     * address1, mLatitude and mLongitude. The coordinates are strings that Double.parseDouble can
     * read.
     */
    public void getDistributors(String strDistributorsdata)
    {
        // Current location held globally
        String strLoc = DmsGlobal.geolocObj.toString();
        // A location of "{}" counts as unknown. In that case the user gets a toast and no list is
        // shown.
        if(strLoc != null && !strLoc.equals("{}") && !strLoc.isEmpty()) {
            try {
                JSONObject maddressObj = new JSONObject(strLoc);
                strmLatitudecurrent = maddressObj.getString("mLatitude");
                strmLongitudecurrent = maddressObj.getString("mLongitude");

                JSONArray distCalArray = new JSONArray();
                distArray = new JSONArray(strDistributorsdata);
                for (int i = 0; i < distArray.length(); i++) {
                    JSONObject distObj = distArray.getJSONObject(i);

                    // getString throws JSONException when orgname is absent. The same holds for
                    // geolocation, address1, mLatitude and mLongitude below, so one incomplete entry
                    // abandons the whole list.
                    distObj.getString("orgname");
                    JSONObject geolocObj = distObj.getJSONObject("geolocation");
                    String address = geolocObj.getString("address1");
                    String strmLatitude = geolocObj.getString("mLatitude");
                    String strmLongitude = geolocObj.getString("mLongitude");

                    Location locCurrent = new Location("");
                    locCurrent.setLatitude(Double.parseDouble(strmLatitudecurrent));
                    locCurrent.setLongitude(Double.parseDouble(strmLongitudecurrent));
                    Location locDestination = new Location("");
                    locDestination.setLatitude(Double.parseDouble(strmLatitude));
                    locDestination.setLongitude(Double.parseDouble(strmLongitude));

                    // distanceTo returns metres, and dividing by 1000 gives kilometres. For
                    // example, 4,200 m becomes 4.2 and the entry is kept, while 5,300 m becomes
                    // 5.3 and it is dropped.
                    float distanceKms = locCurrent.distanceTo(locDestination) / 1000;
                    System.out.println("Location : " + address + "\n dist : " + distanceKms);

                    // The test is inclusive, so a distance of exactly 5.0 km is kept. Kept entries
                    // stay in server order and are not sorted by distance.
                    if (distanceKms <= 5.0) {
                        distCalArray.put(distObj);
                    }
                }
                String strCompleteJson = distCalArray.toString();
                System.out.println("strCompleteJson :" + strCompleteJson);
                // Each response builds a new adapter that replaces any earlier one. Text already
                // in the search box is not applied to it until the text changes again.
                locatedistAdapter = new LocatedistributorAdapter(this, distCalArray);
                listView.setAdapter(locatedistAdapter);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else
        {
            Common.showToastMsg(this, "Please Check Location ");
        }
    }

}
