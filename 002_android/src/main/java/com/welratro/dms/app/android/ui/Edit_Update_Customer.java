package com.welratro.dms.app.android.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.welratro.dms.app.android.R;

/**
 * Shows a customer's info and address, one tab each, from the selectedEntityId and selectedEntityData extras that both tabs read.
 */
public class Edit_Update_Customer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_pages);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        Create_Customer.ViewPagerAdapter adapter = new Create_Customer.ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new View_Info(), "Customer Info");
        adapter.addFragment(new View_Address(), "Customer Address");
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }
}
