package com.welratro.dms.app.android.ui;

/**
 * A customer's info and address, one tab each; both read the selectedEntityId and selectedEntityData extras.
 */
public class Edit_Update_Customer extends TabPagesActivity {

    @Override
    protected void addPages(Create_Customer.ViewPagerAdapter adapter) {
        adapter.addFragment(new View_Info(), "Customer Info");
        adapter.addFragment(new View_Address(), "Customer Address");
    }
}
