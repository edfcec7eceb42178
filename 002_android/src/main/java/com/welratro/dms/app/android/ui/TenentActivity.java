/*
 * Asks the user for a company id, validates it with the ValidateDmsApp service, and on a non-empty
 * reply copies every top-level field of the JSON reply into the app's shared preferences before
 * opening Login. The click handler shows a progress dialog and starts the request; each branch of
 * the response handler dismisses that dialog. Splashscreen reads tenantName from the same
 * preference file to decide whether to show this screen.
 */
package com.welratro.dms.app.android.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.dmsutils.Common;
import com.welratro.dms.app.android.dmsutils.DmsAsyncHttpClient;
import com.welratro.dms.app.android.dmsutils.DmsJsonHandler;
import com.loopj.android.http.RequestParams;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class TenentActivity extends AppCompatActivity {
    Button btntensubmit;
    EditText edttenname;
    String strTenName;
    /**
     * Recreated on each submit; TenentActivation receives it as a parameter rather than reading
     * this field.
     */
    ProgressDialog progressDlg = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tenent);

        edttenname = (EditText) findViewById(R.id.ed_tenname);
        btntensubmit = (Button) findViewById(R.id.btn_tensubmit);

        btntensubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strTenName = edttenname.getText().toString();
                // An empty entry only flags the field and sends no request.
                if ((strTenName != null) && !strTenName.isEmpty()) {
                    progressDlg = new ProgressDialog(TenentActivity.this);
                    progressDlg.setTitle("Loading");
                    progressDlg.setMessage("Please Wait....");
                    progressDlg.show();

                    TenentActivation(strTenName, progressDlg);
                    // The field is cleared as soon as the request is sent, before any reply comes
                    // back.
                    edttenname.setText("");
                }else{

                    edttenname.setError("Please Enter Company Id");
                }

            }
        });
    }

    /**
     * The dialog is final so the anonymous handler can dismiss it when the asynchronous reply
     * arrives.
     */
    public void TenentActivation(String strTenName,final ProgressDialog progressDlg){

        RequestParams params = new RequestParams();
        params.put("tenantName", strTenName);
        String strServiceName = "ValidateDmsApp";
        DmsAsyncHttpClient.processDmsJsonPostRequest(strServiceName, params, new DmsJsonHandler(TenentActivity.this) {
            @Override
            public void onDmsSuccess(String strRespData) {
                System.out.println("Validate strRespDatanm " + strRespData);
                // An empty reply counts as an invalid company id.
                if (strRespData != null && !strRespData.isEmpty()) {
                    SharedPreferences appPrefs = TenentActivity.this.getApplicationContext().getSharedPreferences("RetailerApp_preference", Context.MODE_PRIVATE);
                    SharedPreferences.Editor appPrefsed = appPrefs.edit();
                    try {
                        JSONObject preferObj = new JSONObject(strRespData);
                        Iterator<String> keys = preferObj.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // getString turns non-string values into text, so {"tenantid":5} is
                            // stored as "5" and nested objects are stored as JSON text.
                            String val = preferObj.getString(key);
                            appPrefsed.putString(key, val);
                        }
                        // Values are committed before Login starts so it can read them; this
                        // activity is not finished, so Back from Login comes back here.
                        appPrefsed.commit();
                        Intent intentLog = new Intent(TenentActivity.this, Login.class);
                        intentLog.putExtra("actintnet", "Splash");
                        intentLog.putExtra("Showintnet", "nologinfields");
                        TenentActivity.this.startActivity(intentLog);
                        progressDlg.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDlg.dismiss();
                    }
                }else{
                    Common.showToastMsg(TenentActivity.this, "Invalid App" );
                    progressDlg.dismiss();
                }
            }

            @Override
            public void onDmsFailure(String strRespData) {
                // The failure text from the handler is shown to the user unchanged.
                Common.showToastMsg(TenentActivity.this, strRespData);
                System.out.println("Validate strRespData " + strRespData);
                progressDlg.dismiss();
            }
        });

    }


}
