/*
 * Activation form that collects an outlet name, email and 10-digit mobile number, validates them
 * in the submit handler and posts them to the ActivateDmsApp service through DmsAsyncHttpClient.
 * The callingIntent extra picks the mode. For ProspectCustomers it shows a customer-type spinner
 * filled from the custdatatype extra, reads credentials from login_preference and sends the chosen
 * type; for any other value it reads credentials from RetailerApp_preference. The same extra
 * decides where a successful activation and the back button lead. Credentials are read once in
 * onCreate and reused when ActivateDmsApp builds the request.
 */
package com.welratro.dms.app.android.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.dmsutils.Common;
import com.welratro.dms.app.android.dmsutils.DmsAppConstants;
import com.welratro.dms.app.android.dmsutils.DmsAsyncHttpClient;
import com.welratro.dms.app.android.dmsutils.DmsGlobal;
import com.welratro.dms.app.android.dmsutils.DmsJsonHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivationScreen extends AppCompatActivity {

    EditText edtemail,edtmobilenum,edtoutletname;
    Button btnsubmit;
    /**
     * strCallingIntent is compared with equals in onCreate, ActivateDmsApp and onBackPressed, so
     * the screen expects the callingIntent extra to be set.
     */
    String strappuserid,strappidtoken,strapptenantid,strimeinumber,strCallingIntent,strCustTypedata;
    Spinner sp_cust_type;
    List<String> m_lstCustTypes = new ArrayList<String>();
    /**
     * Set only by the spinner's selection listener and sent as CustomerTypeName in the prospect
     * flow.
     */
    String selectedCustType;
    ProgressDialog progressDlg = null;
    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activation_screen);

        // Credentials come from login_preference in the prospect flow and from
        // RetailerApp_preference otherwise.
        SharedPreferences appPrefs = getApplicationContext().getSharedPreferences("RetailerApp_preference", MODE_PRIVATE);
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("login_preference", MODE_PRIVATE);


        edtemail=(EditText)findViewById(R.id.ed_actemailid);
        edtmobilenum=(EditText)findViewById(R.id.ed_actmobilenum);
        edtoutletname=(EditText)findViewById(R.id.ed_outletname);
        sp_cust_type = (Spinner) findViewById(R.id.sp_Cust_type);

        edtemail.setFilters(new InputFilter[]{filter});

        btnsubmit=(Button)findViewById(R.id.btn_actsubmit);

        Intent entityIntent = getIntent();
        strCallingIntent=entityIntent.getStringExtra("callingIntent");

        m_lstCustTypes.clear();


        // Only the prospect flow makes the spinner visible and parses customer types; in the other
        // flow the list stays empty.
        if(strCallingIntent.equals("ProspectCustomers")) {
            sp_cust_type.setVisibility(View.VISIBLE);
            strCustTypedata=entityIntent.getStringExtra("custdatatype");
            System.out.println(""+strCustTypedata);

            try {
                // Each element must have entityTypeName and entityType; a JSONException stops the
                // loop, keeping the names added so far.
                JSONArray arCustTypes = new JSONArray(strCustTypedata);
                for (int i = 0; i < arCustTypes.length(); i++) {

                    JSONObject tempObj = arCustTypes.getJSONObject(i);
                    String strCustomerTypeName = tempObj.getString("entityTypeName");
                    String strCustomerType = tempObj.getString("entityType");
                    // Only the display name goes into the spinner, and that name is what the
                    // request sends.
                    m_lstCustTypes.add(strCustomerTypeName);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            strappuserid = prefs.getString("userid", null);
            strappidtoken = prefs.getString("logintoken", null);
            strapptenantid = prefs.getString("tenantid", null);
        }
        else {
            strappuserid = appPrefs.getString("userid", null);
            strappidtoken = appPrefs.getString("logintoken", null);
            strapptenantid = appPrefs.getString("tenantid", null);
        }

        strimeinumber = appPrefs.getString("imeinumber", null);

        // The adapter wraps m_lstCustTypes as filled above, so the spinner shows exactly those
        // names.
        ArrayAdapter<String> custTypeAdapter = new ArrayAdapter<String>(this,R.layout.spinner_item, m_lstCustTypes);
        sp_cust_type.setAdapter(custTypeAdapter);
        sp_cust_type.setSelection(0);

        sp_cust_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v,
                                       int position, long duration) {
                selectedCustType=parent.getItemAtPosition(position).toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String stremailid=edtemail.getText().toString();
                String strmobilenum=edtmobilenum.getText().toString();
                String stroutletname=edtoutletname.getText().toString();

                // Only the mobile number is trimmed; outlet name and email are checked as typed.
                strmobilenum = strmobilenum.trim();

                    // Checks stop at the first failure with one field error: outlet name present,
                    // email present and matching Patterns.EMAIL_ADDRESS, mobile present and
                    // exactly 10 characters. For example, " 0123456789 " passes after trimming,
                    // while "01234 56789" has 11 characters and is rejected.
                    if (stroutletname != null && (!stroutletname.isEmpty())) {
                        if (stremailid != null && (!stremailid.isEmpty())) {

                                if (!Patterns.EMAIL_ADDRESS.matcher(stremailid).matches()) {
                                    edtemail.setError("Please Provide Valid Email Id");
                                }
                                else
                                {
                                    if (strmobilenum != null && (!strmobilenum.isEmpty())) {
                                        if (strmobilenum.length() != 10) {
                                            edtmobilenum.setError("Please Enter Valid Phone number");
                                        } else {

                                            // The progress dialog is passed into ActivateDmsApp so
                                            // its response handlers can dismiss it.
                                            progressDlg = new ProgressDialog(ActivationScreen.this);
                                            progressDlg.setTitle("Loading");
                                            progressDlg.setMessage("Please Wait....");
                                            progressDlg.show();

                                            ActivateDmsApp(stroutletname, stremailid, strmobilenum, progressDlg);
                                            // The inputs are cleared as soon as the request is
                                            // started, before the server answers.
                                            edtemail.setText("");
                                            edtmobilenum.setText("");
                                            edtoutletname.setText("");
                                        }
                                    } else {
                                        edtmobilenum.setError("Please Enter Phone number");
                                    }
                                }
                        }
                        else
                        {
                            edtemail.setError("Please Enter Email Id");
                        }
                }
                else
                {
                    edtoutletname.setError("Please Enter OutletName");
                }

            }
        });

    }

    /**
     * This field initializer runs at construction, so the filter exists before onCreate installs
     * it on the email field. If any character in the inserted range is an OTHER_SYMBOL or a
     * surrogate, the whole insertion is replaced by an empty string; returning null keeps it
     * unchanged. Pasting text that contains an emoji, stored as a surrogate pair, therefore drops
     * the entire paste.
     */
    InputFilter filter=new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type == Character.OTHER_SYMBOL || type == Character.SURROGATE)
                    return "";
            }
            return null;
        }
    };

    /**
     * Builds the request from the stored credentials, the current geolocation and the form values,
     * and posts it only when the device ID constant is non-empty.
     */
    private void ActivateDmsApp(String stroutletname,String stremailid,String strmobilenum,final ProgressDialog progressDlg) {

        String strLoc = DmsGlobal.geolocObj.toString();
        // An empty geolocation object serialises as {}, in which case a fixed address JSON literal
        // is sent instead.
        if (strLoc == null || strLoc.equals("{}") || strLoc.isEmpty()) {

            strLoc = "{\"mAdminArea\" : \"Example State\",\"mCountryCode\" : \"IN\",\"mCountryName\" : \"India\",\"mFeatureName\" : \"1\",\"mLocale\" : \"en_US\",\"mLocality\" : \"Example City\",\"mPostalCode\" : \"000000\",\"mSubLocality\" : \"Sample District\",\"mSubThoroughfare\" : \"1\",\"mThoroughfare\" : \"Sample Street\",\"mLatitude\" : \"0.000000\",\"mLongitude\" : \"0.00000\",\"mHasLatitude\" : \"true\",\"mHasLongitude\" : \"true\",\"mMaxAddressLineIndex\" : \"3\",\"address1\" : \"1, Sample Street\",\"address2\" : \"Sample Layout, Sample District\",\"address3\" : \"Example City, Example State 000000\",\"address4\" : \"India\"}";
        }

        // The device ID sent comes from DmsAppConstants, not from the imeinumber preference read
        // in onCreate.
        String strImeiNumber = DmsAppConstants.DMS_DEVICE_IMEINO;

        if (strImeiNumber != null && (!strImeiNumber.isEmpty())) {
            RequestParams params = new RequestParams();
            params.put("userid", strappuserid);
            params.put("logintoken", strappidtoken);
            params.put("tenantid", strapptenantid);
            params.put("imeinumber", strImeiNumber);
            params.put("geolocation", strLoc);
            params.put("emailid", stremailid);
            params.put("mobilenum", strmobilenum);
            params.put("outletname", stroutletname);
            // CustomerTypeName is sent only in the prospect flow.
            if(strCallingIntent.equals("ProspectCustomers")) {
                params.put("CustomerTypeName",selectedCustType);
            }
            params.put("apktype", "I9App");
            String strServiceName = "ActivateDmsApp";

            // On success the next screen is started before the progress dialog is dismissed; on
            // failure the server's text is shown as a toast.
            DmsAsyncHttpClient.processDmsJsonPostRequest(strServiceName, params, new DmsJsonHandler(ActivationScreen.this) {
                @Override
                public void onDmsSuccess(String strRespData) {

                    System.out.println("ActivateDmsApp - strRespData " + strRespData);

                    Common.showToastMsg(ActivationScreen.this, "Activation Successfully");

                    if(strCallingIntent.equals("ProspectCustomers")) {
                        Intent i = new Intent(ActivationScreen.this, ShowProspectCustomers.class);
                        startActivity(i);
                    }
                    else
                    {
                        Intent i = new Intent(ActivationScreen.this, ProspectDashboard.class);
                        startActivity(i);
                    }
                    progressDlg.dismiss();

                }

                @Override
                public void onDmsFailure(String strRespData) {
                    System.out.println("ActivateDmsApp - strRespData " + strRespData);
                    Common.showToastMsg(ActivationScreen.this, strRespData);
                    progressDlg.dismiss();
                }

            });
        }
    }

    @Override
    public void onBackPressed() {
        // In the prospect flow back returns to the customer list, otherwise to Login with the
        // actintnet and Showintnet extras; both use FLAG_ACTIVITY_CLEAR_TOP and finish this
        // screen.
        if(strCallingIntent.equals("ProspectCustomers")) {
            Intent intent = new Intent(ActivationScreen.this, ShowProspectCustomers.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        else
        {
            Intent intent = new Intent(ActivationScreen.this, Login.class);
            intent.putExtra("actintnet", "Splash").putExtra("Showintnet", "nologinfields");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

        }
    }
}
