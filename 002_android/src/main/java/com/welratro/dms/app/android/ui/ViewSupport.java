package com.welratro.dms.app.android.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.welratro.dms.app.android.R;

/**
 * Support: customer complaints and invoice related issues, one tab each.
 */
public class ViewSupport extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_pages);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        Create_Customer.ViewPagerAdapter adapter = new Create_Customer.ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new CustomerComplaint(), "Customer Complaints");
        adapter.addFragment(new Invoicerelatedissues(), "Invoice Issues");
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }
}
