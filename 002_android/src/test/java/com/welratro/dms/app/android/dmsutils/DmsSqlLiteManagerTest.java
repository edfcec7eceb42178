package com.welratro.dms.app.android.dmsutils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DmsSqlLiteManagerTest {

    @Test
    public void aCustomerTypeWithoutCustomersReadsAsNoCustomers() throws Exception {
        DmsSqlLiteManager dbMgr = new DmsSqlLiteManager(RuntimeEnvironment.getApplication());
        // The master data's customer types: Dealer has none, so it is kept as an empty row.
        dbMgr.insertItemMasterData("dmsEntityCustomers", "T1", "ORG1", "[{\"Dealer\":[]}]");
        assertEquals("", Common.getDataInfoArrayJson(dbMgr.getDmsEntityCustomersData("T1", "ORG1", "Dealer")));
    }
}
