/*
 * Shows a sign-up message whose links Linkify makes clickable. Tapping the text routes by whether
 * a tenant name is stored, opening either Login with actintnet set to Splash and Showintnet set to
 * nologinfields, or TenentActivity.
 */
package com.welratro.dms.app.android.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.welratro.dms.app.android.R;

public class Signup extends AppCompatActivity {
    TextView txt_signup;
    String strTenentname;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // Reads the retailer preference file once in onCreate, so a tenant name saved later is not
        // seen until the screen is created again.
        SharedPreferences shprefs = getApplicationContext().getSharedPreferences("RetailerApp_preference", Context.MODE_PRIVATE);
        strTenentname = shprefs.getString("tenantName", null);
        txt_signup = (TextView) findViewById(R.id.tx_signup);
        Linkify.addLinks(txt_signup, Linkify.ALL);
        txt_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null and an empty name both count as no tenant, which sends the user to
                // TenentActivity.
                if (strTenentname != null && !strTenentname.isEmpty() ) {
                    Intent intentLog = new Intent(Signup.this, Login.class);
                    intentLog.putExtra("actintnet", "Splash");
                    intentLog.putExtra("Showintnet", "nologinfields");
                    startActivity(intentLog);
                } else {
                    Intent intentLog = new Intent(Signup.this, TenentActivity.class);
                    startActivity(intentLog);
               }
            }
        });
    }
}
