/*
 * Shows a grid of seven buttons, each of which opens another screen of the app. The logged-in
 * organisation id is read from the login preferences once, in onCreate. Only the stock update and
 * purchase screens receive that id, as the customerId extra; the other five are started with no
 * extras. Pressing back goes to the Login screen instead of returning to whatever started this
 * activity.
 */
package com.welratro.dms.app.android.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.welratro.dms.app.android.R;

public class BottomMostDashBoard extends AppCompatActivity {

    /**
     * All seven are looked up once in onCreate and never reassigned, so each id must exist in the
     * layout before the setTransformationMethod calls below run.
     */
    Button btnUpdatestock,btnPurreq,btnNewitem,btnCustcompl,btnTop10sel,btnViewsceheme,btnViewproducts;
    /**
     * Holds the orgid preference, or null when no login has stored it; the click handlers read it
     * when tapped, after onCreate has set it.
     */
    String strUserEntityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licence_dash_board);

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("login_preference", MODE_PRIVATE);
        strUserEntityId = prefs.getString("orgid", null);

        // Initialise Buttons
        btnUpdatestock =(Button)findViewById(R.id.bt_updatestock);

        btnPurreq =(Button)findViewById(R.id.bt_purreq);
        btnNewitem =(Button)findViewById(R.id.bt_newproductlaunch);
        btnCustcompl =(Button)findViewById(R.id.bt_custcomplaint);
        btnTop10sel =(Button)findViewById(R.id.bt_top10selitems);
        btnViewsceheme =(Button)findViewById(R.id.bt_viewscheme);
        btnViewproducts=(Button)findViewById(R.id.bt_viewproducts);

        // Clearing the transformation method shows each label exactly as written in the layout,
        // without the capitalisation a button theme would otherwise apply.
        btnUpdatestock.setTransformationMethod(null);
        btnPurreq.setTransformationMethod(null);
        btnNewitem.setTransformationMethod(null);
        btnCustcompl.setTransformationMethod(null);
        btnTop10sel.setTransformationMethod(null);
        btnViewsceheme.setTransformationMethod(null);
        btnViewproducts.setTransformationMethod(null);


        btnUpdatestock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BottomMostDashBoard.this, ClosingStock.class);
                // ClosingStock reads this extra as its customer id, so the organisation id is used
                // as the customer whose stock is updated.
                i.putExtra("customerId",strUserEntityId);
                startActivity(i);
            }
        });

        btnPurreq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BottomMostDashBoard.this, PurchaseForm.class);
                i.putExtra("customerId",strUserEntityId);
                startActivity(i);
            }
        });

        btnNewitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BottomMostDashBoard.this, ShowNewItemLaunch.class);
                startActivity(i);
            }
        });

        btnCustcompl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BottomMostDashBoard.this,ViewSupport.class);
                startActivity(i);
            }
        });

        btnTop10sel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BottomMostDashBoard.this,SellingItems.class);
                startActivity(i);
            }
        });

        btnViewsceheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BottomMostDashBoard.this, ViewScheme.class);
                startActivity(i);
            }
        });

        btnViewproducts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BottomMostDashBoard.this, ViewProducts.class);
                startActivity(i);
            }
        });
    }

    /**
     * Back always goes to Login rather than to the previous screen; FLAG_ACTIVITY_CLEAR_TOP
     * removes any activities above an existing Login in the task, and finish() drops this
     * dashboard as well.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(BottomMostDashBoard.this, Login.class);
        intent.putExtra("actintnet", "Splash").putExtra("Showintnet", "nologinfields");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
