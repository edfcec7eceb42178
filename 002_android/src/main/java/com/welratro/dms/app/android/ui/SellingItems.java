package com.welratro.dms.app.android.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.welratro.dms.app.android.R;

/**
 * Top selling items and the user's favourites, one tab each.
 */
public class SellingItems extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_pages);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        Create_Customer.ViewPagerAdapter adapter = new Create_Customer.ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new TopSellingItems(), "Top Selling Items");
        adapter.addFragment(new MyFavourites(), "My Favourites");
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }
}
