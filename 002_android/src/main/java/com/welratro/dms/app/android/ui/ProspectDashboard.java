/*
 * Landing screen offering five buttons: four open the screens for selling items, finding a
 * distributor, viewing products and viewing schemes, and one opens Login. Both the login button
 * and the back key start Login with the extras actintnet set to "Splash" and Showintnet set to
 * "nologinfields", which that screen reads. On the back key, activities above an existing Login
 * are also cleared and this screen is closed.
 */
package com.welratro.dms.app.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.welratro.dms.app.android.R;

public class ProspectDashboard extends AppCompatActivity {

    Button btnselitems, btnlocatedist, btnviewprod, btnviewschm, btnlogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);

        // permitAll turns off every StrictMode thread check for this thread, so disk or network
        // work on the main thread is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        btnselitems = (Button) findViewById(R.id.bt_idselitems);
        btnlocatedist = (Button) findViewById(R.id.bt_idlocatedist);
        btnviewprod = (Button) findViewById(R.id.bt_idviewproducts);
        btnviewschm = (Button) findViewById(R.id.bt_idviewscheme);
        btnlogin = (Button) findViewById(R.id.bt_idlogin);

        // A null transformation shows each caption exactly as written, instead of the case change
        // a button style may apply.
        btnselitems.setTransformationMethod(null);
        btnlocatedist.setTransformationMethod(null);
        btnviewprod.setTransformationMethod(null);
        btnviewschm.setTransformationMethod(null);
        btnlogin.setTransformationMethod(null);

        btnlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProspectDashboard.this, Login.class);
                // putExtra returns the same Intent, which lets the two extras be chained on one
                // line.
                i.putExtra("actintnet", "Splash").putExtra("Showintnet", "nologinfields");
                startActivity(i);
            }
        });

        btnselitems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProspectDashboard.this, SellingItems.class);
                startActivity(i);
            }
        });
        btnlocatedist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProspectDashboard.this, LocateDistributor.class);
                startActivity(i);
            }
        });
        btnviewprod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProspectDashboard.this, ViewProducts.class);
                startActivity(i);
            }
        });
        btnviewschm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProspectDashboard.this, ViewScheme.class);
                startActivity(i);
            }
        });

    }
    /**
     * super is not called here, so the default back step does not run, and the screen is replaced
     * by Login.
     */
    public void onBackPressed() {

        Intent intent = new Intent(ProspectDashboard.this, Login.class);
        intent.putExtra("actintnet", "Splash").putExtra("Showintnet", "nologinfields");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //If set, and the activity being launched is already running
        // in the current task, then instead of launching a new instance of that activity, all of the other activities
        // on top of it will be closed and this Intent will be delivered to the (now on top) old activity as a new Intent.
        startActivity(intent);
        // Finishing removes this screen from the stack, so going back from Login does not return
        // here.
        finish();
    }
}
