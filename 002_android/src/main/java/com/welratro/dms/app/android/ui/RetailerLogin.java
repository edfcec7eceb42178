/*
 * Presents a retailer login form and a sign-up link. The login button only checks that both fields
 * are non-empty, then clears them and shows a toast, and it sends no request. The sign-up link
 * branches on the "Activation" intent extra. Exactly "Success" opens ProspectDashboard, and
 * anything else, including a missing extra, opens ActivationScreen tagged as coming from the
 * selection screen.
 */
package com.welratro.dms.app.android.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.dmsutils.Common;

public class RetailerLogin extends AppCompatActivity {
    EditText        edtUsername;
    EditText        edtPasword;

    String strusername;
    String strPswd;
    Button btnLogin;
    TextView btnsignp;
    String          strActData;


    String          strUserLoginId;
    String          strUserLoginToken;
    String          strUserTenantId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.retailer_login);

        // Reads the retailer preference file, which is separate from the login_preference file
        // used by the other screens, and each key is null when absent.
        SharedPreferences shprefs1 = getApplicationContext().getSharedPreferences("RetailerApp_preference", Context.MODE_PRIVATE);
        strUserLoginId = shprefs1.getString("userid", null);
        strUserLoginToken = shprefs1.getString("logintoken", null);
        strUserTenantId = shprefs1.getString("tenantid", null);

        // Null when the starting intent carries no "Activation" extra, which the sign-up click
        // treats the same as any value other than "Success".
        strActData = getIntent().getStringExtra("Activation");

        edtUsername = (EditText) findViewById(R.id.ed_retusername);
        edtPasword = (EditText)findViewById(R.id.ed_retpassword);
        btnLogin = (Button) findViewById(R.id.btn_retlogin);
        btnsignp = (TextView) findViewById(R.id.btn_retsignup);

        btnLogin.setOnClickListener(new View.OnClickListener(  ) {
            @Override
            public void onClick(View v) {
                strusername = edtUsername.getText().toString();
                strPswd = edtPasword.getText().toString();

                // getText().toString() gives a non-null string, so the empty check is what
                // decides. The username is checked first, so at most one error shows per tap.
                if (strusername == null || strusername.isEmpty()) {
                    edtUsername.setError("Please Enter Email Id");
                    return;
                }

                if (strPswd == null || strPswd.isEmpty()) {
                    edtPasword.setError("Please Enter Password");
                    return;
                }  if ((strusername != null && !strusername.isEmpty()) && (strPswd != null && !strPswd.isEmpty()))
                {
                    // Reached only when both fields hold text. Clearing them means a second tap on
                    // login fails validation again at once.
                    edtUsername.setText("");
                    edtPasword.setText("");
                    Common.showToastMsg(RetailerLogin.this,"Login Selected");
                }
            }
        });
        btnsignp.setOnClickListener(new View.OnClickListener(  ) {
            @Override
            public void onClick(View v) {
                // Putting the constant first keeps a null extra from throwing.
                if ("Success".equals(strActData)) {
                    Intent intentSignup = new Intent(RetailerLogin.this,ProspectDashboard.class);
                    startActivity(intentSignup);
                }else {
                    Intent intentSignup = new Intent(RetailerLogin.this, ActivationScreen.class);
                    intentSignup.putExtra("callingIntent", "SelectionScreen");
                    startActivity(intentSignup);
                }
            }
        });
    }

 }
