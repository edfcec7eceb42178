/*
 * Follows login from tenant choice to the dashboard against the back-end store. App.pickTenant
 * gives the intent that opens Login. The store's calls log shows the requests in order: tenant and
 * build checks, the activation check, and then LicenceValidation. Other tests force an update with
 * a higher required build, walk the licence form's checks, and show that login saves master data
 * to SQLite and to shared preferences, while a bottom-most user is refused.
 */
package com.welratro.dms.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.dmsutils.Common;
import com.welratro.dms.app.android.dmsutils.DmsSqlLiteManager;
import com.welratro.dms.app.android.host.App;
import com.welratro.dms.app.android.host.Device;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.dms.DmsStore;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Kept so that tests can change the tenant's data and read the calls log.
     */
    private DmsStore backend;

    @Before
    public void backend() {
        backend = App.backend();
    }

    @Test
    public void loginFromTheSplashVerifiesTenantAndActivationAndEndsOnLicenceValidation() {
        Login login = (Login) App.open(App.pickTenant());
        Intent next = Device.nextStarted(login);
        assertEquals(LicenceValidation.class.getName(), next.getComponent().getClassName());
        // ValidateDmsApp is called twice before the activation check; an app that isn't activated
        // goes to licence validation.
        assertEquals(Arrays.asList("ValidateDmsApp", "ValidateDmsApp", "CheckDmsAppActivation"), backend.calls());
    }

    @Test
    public void aNewerRequiredBuildShowsTheForcedUpdate() {
        // Raising the tenant's minimum build to 1.1.0 makes login show the forced-update dialog
        // and start nothing.
        backend.data().getAsJsonArray("tenants").get(0).getAsJsonObject().addProperty("minBuildVersion", "1.1.0");
        Login login = (Login) App.open(App.pickTenant());
        Device.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "New Version Available".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertEquals("Update from Play Store", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void licenceFormChecksItsFieldsInOrderAndTheKeyIsRefused() {
        Login login = (Login) App.open(App.pickTenant());
        LicenceValidation licence = (LicenceValidation) App.open(Device.nextStarted(login));
        EditText email = licence.findViewById(R.id.ed_actemailid);
        EditText mobile = licence.findViewById(R.id.ed_actmobilenum);
        EditText key = licence.findViewById(R.id.ed_licencekey);
        // Each step gives email, mobile, key, the field that should carry the error, and the text;
        // the key is checked first, even though it comes last in the row.
        String[][] steps = {
                {"", "", "", "key", "Please Enter Licencekey"},
                {"", "", "K-123", "email", "Please Enter Email Id"},
                {"owner@shop", "", "K-123", "email", "Please Provide Valid Email Id"},
                {"owner@shop.in", "", "K-123", "mobile", "Please Enter Phone number"},
                {"owner@shop.in", "98450", "K-123", "mobile", "Please Enter Valid Phone number"},
        };
        for (String[] step : steps) {
            email.setText(step[0]);
            mobile.setText(step[1]);
            key.setText(step[2]);
            // Clearing the errors each round keeps an error from the previous step from meeting
            // the check.
            email.setError(null);
            mobile.setError(null);
            key.setError(null);
            licence.findViewById(R.id.btn_actsubmit).performClick();
            EditText field = step[3].equals("key") ? key : step[3].equals("email") ? email : mobile;
            assertEquals(step[4], field.getError().toString());
        }
        // Counting first lets the sublist below hold only the calls this submit makes: "vl", then
        // ActivateDmsApp.
        int before = backend.calls().size();
        mobile.setText("9845012345");
        licence.findViewById(R.id.btn_actsubmit).performClick();
        Device.waitFor(() -> backend.calls().contains("ActivateDmsApp"));
        assertEquals(Arrays.asList("vl", "ActivateDmsApp"), backend.calls().subList(before, backend.calls().size()));
        // The store refuses the key, so no screen starts and the licence form stays open.
        assertNull(shadowOf(licence).getNextStartedActivity());
        assertFalse(licence.isFinishing());
    }

    @Test
    public void loginStoresMasterDataAndOpensTheDashboard() throws Exception {
        // Login for tenant T1 and org ORG1 saves stock items and two customer types to SQLite and
        // the org id to "login_preference" before starting DashBoard.
        Intent next = Device.nextStarted(App.login("dist@demo.com", "dist123"));
        assertEquals(DashBoard.class.getName(), next.getComponent().getClassName());
        Context app = RuntimeEnvironment.getApplication();
        DmsSqlLiteManager db = new DmsSqlLiteManager(app);
        assertTrue(db.getStockItems("T1", "ORG1").contains("Tea 250g"));
        JSONObject types = new JSONObject(Common.getCustomerTypes("T1", "ORG1", db));
        assertEquals(2, types.length());
        assertEquals("Sub Distributor", types.getString("SubDistributor"));
        assertEquals("ORG1", app.getSharedPreferences("login_preference", Context.MODE_PRIVATE).getString("orgid", null));
    }

    @Test
    public void aBottomMostUserIsTurnedAway() {
        Login login = App.login("retail@demo.com", "retail123");
        // A bottom-most user gets a toast pointing to the retailer app, and no screen is started.
        Device.waitFor(() -> "You are not eligble for this login,please use retailer app!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
