package com.welratro.dms.app.android.ui;

/**
 * Support: customer complaints and invoice related issues, one tab each.
 */
public class ViewSupport extends TabPagesActivity {

    @Override
    protected void addPages(Create_Customer.ViewPagerAdapter adapter) {
        adapter.addFragment(new CustomerComplaint(), "Customer Complaints");
        adapter.addFragment(new Invoicerelatedissues(), "Invoice Issues");
    }
}
