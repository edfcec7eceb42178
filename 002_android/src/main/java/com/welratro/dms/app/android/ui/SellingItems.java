package com.welratro.dms.app.android.ui;

/**
 * Top selling items and the user's favourites, one tab each.
 */
public class SellingItems extends TabPagesActivity {

    @Override
    protected void addPages(Create_Customer.ViewPagerAdapter adapter) {
        adapter.addFragment(new TopSellingItems(), "Top Selling Items");
        adapter.addFragment(new MyFavourites(), "My Favourites");
    }
}
