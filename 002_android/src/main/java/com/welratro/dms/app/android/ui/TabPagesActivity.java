package com.welratro.dms.app.android.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.welratro.dms.app.android.R;

/**
 * A screen of tabs, one fragment each, paged as Create_Customer pages its two.
 */
public abstract class TabPagesActivity extends AppCompatActivity {

    /** Adds the fragments in tab order. */
    protected abstract void addPages(Create_Customer.ViewPagerAdapter adapter);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_pages);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        Create_Customer.ViewPagerAdapter adapter = new Create_Customer.ViewPagerAdapter(getSupportFragmentManager());
        addPages(adapter);
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }
}
