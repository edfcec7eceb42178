/*
 * Collects a licence key, email and mobile number, checks them in a fixed order, and then posts
 * them to the ActivateDmsApp service with the stored user id, login token and tenant id, the
 * device IMEI and the current or a default location. onCreate reads the session values and may
 * prefill and lock the email and mobile fields from the launching intent. The submit listener
 * validates the input, shows the progress dialog and calls ActivateDmsApp, which opens Login on
 * success. Both response callbacks dismiss the dialog.
 */
package com.welratro.dms.app.android.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.dmsutils.Common;
import com.welratro.dms.app.android.dmsutils.DmsAppConstants;
import com.welratro.dms.app.android.dmsutils.DmsAsyncHttpClient;
import com.welratro.dms.app.android.dmsutils.DmsGlobal;
import com.welratro.dms.app.android.dmsutils.DmsJsonHandler;
import com.loopj.android.http.RequestParams;

public class LicenceValidation extends AppCompatActivity {

    SharedPreferences myPrefs;
    ProgressDialog progressDlg = null;

    EditText edtemail, edtmobilenum, edtlicencekey;
    Button btnsubmit;

    /**
     * The click listener refills these from the fields on every tap, before validation runs.
     */
    String strlicencekey, stremailid, strmobilenum, strintMob, strIntEmail;

    /**
     * These are read once in onCreate and sent with the activation request. Each one is null when
     * the preference store lacks its key.
     */
    String strappuserid;
    String strappidtoken;
    String strapptenantid;
    String strimeinumber;

    String strClosedintent;

    String strOrgname, strtype, strOrgTypeName, strParentOrgId;

    // Rejects surrogate (e.g. emoji) and other-symbol characters
    InputFilter filter = new InputFilter() {
        // Returning "" discards the whole inserted range, not just the offending character, so
        // pasting "a" followed by an emoji leaves the field unchanged. Returning null accepts the
        // input as typed. Emoji outside the Basic Multilingual Plane arrive as surrogate pairs, so
        // the SURROGATE check catches them.
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return "";
                }
            }
            return null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licence_validation);

        // permitAll lifts every StrictMode thread check, so disk or network work started on the
        // main thread from this activity raises no policy violation.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        Intent entityIntent = getIntent();
        strintMob = entityIntent.getStringExtra("MobileNumber");
        strIntEmail = entityIntent.getStringExtra("EmailId");
        myPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        edtemail = (EditText) findViewById(R.id.ed_actemailid);
        edtmobilenum = (EditText) findViewById(R.id.ed_actmobilenum);
        edtlicencekey = (EditText) findViewById(R.id.ed_licencekey);

        // When the launching intent carries a non-empty email, both email and mobile are filled
        // from it and disabled, which leaves only the licence key for the user to type.
        if (strIntEmail != null && !strIntEmail.isEmpty()) {
            edtemail.setText(strIntEmail);
            edtemail.setEnabled(false);
            edtmobilenum.setText(strintMob);
            edtmobilenum.setEnabled(false);
        }

        // Only the email field gets the filter. The mobile and licence key fields accept any
        // characters.
        edtemail.setFilters(new InputFilter[]{filter});

        btnsubmit = (Button) findViewById(R.id.btn_actsubmit);

        SharedPreferences appPrefs = getApplicationContext().getSharedPreferences("RetailerApp_preference", MODE_PRIVATE);
        strappuserid = appPrefs.getString("userid", null);
        strappidtoken = appPrefs.getString("logintoken", null);
        strapptenantid = appPrefs.getString("tenantid", null);
        strimeinumber = appPrefs.getString("imeinumber", null);

        if("I9App".equals("RetailerApp")) {
            SharedPreferences prefs = getApplicationContext().getSharedPreferences("login_preference", MODE_PRIVATE);
            strOrgname = prefs.getString("orgName", null);
            strtype = prefs.getString("type", null);
            strOrgTypeName = prefs.getString("orgTypeName", null);
            strParentOrgId = prefs.getString("parentOrgId", null);
        }

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stremailid = edtemail.getText().toString();
                strmobilenum = edtmobilenum.getText().toString();
                strlicencekey = edtlicencekey.getText().toString();

                // Only the mobile number is trimmed. " 9876543210 " therefore passes as ten
                // characters, while spaces around an email make the EMAIL_ADDRESS match fail.
                strmobilenum = strmobilenum.trim();

                try {
                    // Checks run in this order and stop at the first failure, so each tap shows an
                    // error on at most one field. The length test counts characters, not digits,
                    // so "98765-4321" has ten characters and passes.
                    if (strlicencekey == null || strlicencekey.isEmpty()) {
                        edtlicencekey.setError("Please Enter Licencekey");
                    } else if (stremailid == null || stremailid.isEmpty()) {
                        edtemail.setError("Please Enter Email Id");
                    } else if (!Patterns.EMAIL_ADDRESS.matcher(stremailid).matches()) {
                        edtemail.setError("Please Provide Valid Email Id");
                    } else if (strmobilenum == null || strmobilenum.isEmpty()) {
                        edtmobilenum.setError("Please Enter Phone number");
                    } else if (strmobilenum.length() != 10) {
                        edtmobilenum.setError("Please Enter Valid Phone number");
                    } else {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                        // If the device IMEI constant is null or empty, the keyboard is hidden and
                        // nothing else happens: no dialog, no request, and the fields keep their
                        // text.
                        String strImeiNumber = DmsAppConstants.DMS_DEVICE_IMEINO;
                        if (strImeiNumber != null && !strImeiNumber.isEmpty()) {
                            // The response is only printed, and activation goes ahead whatever it
                            // returns.
                            String clientKeyResponse = Common.getLicenceValidationResp(strlicencekey, "null", strImeiNumber, "JUNO2AT");
                            System.out.println("" + clientKeyResponse);

                            progressDlg = new ProgressDialog(LicenceValidation.this);
                            progressDlg.setTitle("Loading");
                            progressDlg.setMessage("Please Wait....");
                            progressDlg.show();

                            // ActivateDmsApp returns before the server answers, so the fields are
                            // cleared while the request is still in flight. The values it needs
                            // were already passed as arguments.
                            ActivateDmsApp(strlicencekey, stremailid, strmobilenum, progressDlg);
                            edtemail.setText("");
                            edtmobilenum.setText("");
                            edtlicencekey.setText("");
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * The request is sent asynchronously. progressDlg is final so that the anonymous handler can
     * dismiss it from either callback.
     */
    private void ActivateDmsApp(String strlicencekey, String stremailid, String strmobilenum, final ProgressDialog progressDlg) {

        // Current location, or a default one when none is available
        String strLoc = DmsGlobal.geolocObj.toString();
        // A location string of "{}" counts as none. The fallback object uses the same key names,
        // such as mLatitude and mLongitude, that LocateDistributor reads from DmsGlobal.geolocObj.
        if(strLoc == null || strLoc.equals("{}") || strLoc.isEmpty()) {
            strLoc = "{" +
                    "\"mAdminArea\" : \"Sample State\"," +
                    "\"mCountryCode\" : \"IN\"," +
                    "\"mCountryName\" : \"India\"," +
                    "\"mFeatureName\" : \"1\"," +
                    "\"mLocale\" : \"en_US\"," +
                    "\"mLocality\" : \"Sample City\"," +
                    "\"mPostalCode\" : \"000000\"," +
                    "\"mSubLocality\" : \"Sample Area\"," +
                    "\"mSubThoroughfare\" : \"1\"," +
                    "\"mThoroughfare\" : \"Sample Main Road\"," +
                    "\"mLatitude\" : \"12.000000\"," +
                    "\"mLongitude\" : \"77.000000\"," +
                    "\"mHasLatitude\" : \"true\"," +
                    "\"mHasLongitude\" : \"true\"," +
                    "\"mMaxAddressLineIndex\" : \"3\"," +
                    "\"address1\" : \"1, Sample Main Road\"," +
                    "\"address2\" : \"Sample Layout, Sample Area\"," +
                    "\"address3\" : \"Sample City, Sample State 000000\"," +
                    "\"address4\" : \"India\"" +
                    "}";
        }

        String strImeiNumber = DmsAppConstants.DMS_DEVICE_IMEINO;
        // This repeats the caller's IMEI check. When the IMEI is null or empty, no request is
        // made.
        if (strImeiNumber != null && !strImeiNumber.isEmpty()) {
            // Preparing Request Params
            RequestParams params = new RequestParams();

            params.put("userid", strappuserid);
            params.put("logintoken", strappidtoken);
            params.put("tenantid", strapptenantid);
            params.put("imeinumber", strImeiNumber);
            params.put("geolocation", strLoc);
            params.put("emailid", stremailid);
            params.put("mobilenum", strmobilenum);
            params.put("licensekey", strlicencekey);
            // apktype is a fixed constant sent with every activation from this screen.
            params.put("apktype", "I9App");

            String strServiceName = "ActivateDmsApp";
            DmsAsyncHttpClient.processDmsJsonPostRequest(strServiceName, params, new DmsJsonHandler(LicenceValidation.this) {
                @Override
                public void onDmsSuccess(String strRespData) {

                    System.out.println("licence - strRespData " + strRespData);
                    Common.showToastMsg(LicenceValidation.this, "Licence Validation Successfully");
                    // These three extras are read by Login, which decides what they mean.
                    Intent intentLog = new Intent(LicenceValidation.this, Login.class);
                    intentLog.putExtra("actintnet", "Licence");
                    intentLog.putExtra("Showintnet", "loginfields");
                    intentLog.putExtra("closeintnet", "notClosing");
                    startActivity(intentLog);
                    // The dialog is dismissed only after Login has been started.
                    progressDlg.dismiss();

                }

                @Override
                public void onDmsFailure(String strRespData) {
                    System.out.println("licence - strRespData " + strRespData);
                    progressDlg.dismiss();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back sends the user to the home screen, finishes this activity and then ends the process
        // with System.exit, so it never returns to an earlier activity of this app.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        System.exit(0);
    }

}
