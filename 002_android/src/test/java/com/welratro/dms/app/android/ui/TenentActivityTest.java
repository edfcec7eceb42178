/*
 * Checks the company-id screen: a known id stores the tenant and opens Login, while an empty or
 * unknown id is refused and the screen stays open. The refusal text checked here is the one the
 * store's ValidateDmsApp returns when no tenant name matches.
 */
package com.welratro.dms.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.host.App;
import com.welratro.dms.app.android.host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TenentActivityTest {

    @Before
    public void backend() {
        // Called only for its effect before each test; unlike the other tests, no handle is kept.
        App.backend();
    }

    @Test
    public void knownCompanyIdStoresTheTenantAndOpensLogin() {
        Intent next = App.pickTenant();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertEquals("Splash", next.getStringExtra("actintnet"));
        // The tenant id is saved in the same preferences file the splash screen checks on launch.
        assertEquals("T1", RuntimeEnvironment.getApplication()
                .getSharedPreferences("RetailerApp_preference", Context.MODE_PRIVATE).getString("tenantid", null));
    }

    @Test
    public void emptyOrUnknownCompanyIdIsRefused() {
        TenentActivity tenant = Robolectric.buildActivity(TenentActivity.class).setup().get();
        EditText companyId = tenant.findViewById(R.id.ed_tenname);
        tenant.findViewById(R.id.btn_tensubmit).performClick();
        // An empty id is flagged on the field itself.
        assertEquals("Please Enter Company Id", companyId.getError().toString());

        companyId.setText("NOSUCH");
        tenant.findViewById(R.id.btn_tensubmit).performClick();
        // The toast is polled for, since it need not be showing yet when performClick returns.
        Device.waitFor(() -> "Invalid Company Id".equals(ShadowToast.getTextOfLatestToast()));
        // A refused id starts no activity.
        assertNull(org.robolectric.Shadows.shadowOf(tenant).getNextStartedActivity());
    }
}
