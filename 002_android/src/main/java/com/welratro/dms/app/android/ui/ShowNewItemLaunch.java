/*
 * Shows Productlaunch as the activity's whole content.
 */
package com.welratro.dms.app.android.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Hosts the Productlaunch screen.
 */
public class ShowNewItemLaunch extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Productlaunch()).commit();
        }
    }
}
