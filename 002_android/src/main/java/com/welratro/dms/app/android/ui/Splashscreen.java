/*
 * Shows a splash layout for a fixed delay while it connects to Google Play services to collect the
 * device's location and identifiers, then opens either the login screen or the tenant entry
 * screen. onCreate stops at once without an internet connection; otherwise it builds the API
 * client and starts the navigation timer. When the client connects, checkPermissions asks for fine
 * location and phone state. Once these are granted, getMyLocation starts location updates, which
 * onLocationChanged reverse-geocodes into DmsGlobal.geolocObj, and getImeiNum stores the device
 * identifiers in shared preferences and DmsAppConstants. The timer does not wait for any of these
 * callbacks, so the next screen can open before a location or identifier has arrived.
 */
package com.welratro.dms.app.android.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.dmsutils.Common;
import com.welratro.dms.app.android.dmsutils.DmsAppConstants;
import com.welratro.dms.app.android.dmsutils.DmsGlobal;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Splashscreen extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Static and not final: it is set to 5000 ms in onCreate before getSplashaScreen reads it as
     * the delay.
     */
    private static int SPLASH_TIME_OUT;
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    /**
     * strTenentname decides where the splash goes next; strGeolocation holds the JSON text of the
     * last successfully geocoded address.
     */
    String strGeolocation, strImeinum, strMobilenum, strLicenceval, strTenentname;
    private ProgressDialog mProgressDialog;
    /**
     * Request code for the location-settings dialog; onActivityResult matches it to retry or close
     * the splash.
     */
    private static final int REQUEST_CHECK_SETTINGS_GPS = 1;
    /**
     * Used for the combined permission dialog; onRequestPermissionsResult re-reads both
     * permissions directly instead of checking this code or the grant array.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 2;
    private static final int REQUEST_READ_PHONE_STATE = 3;

    /**
     * Public static last known fix, written from getLastLocation, which returns null when the
     * provider has no cached location.
     */
    public static Location mylocation;
    private GoogleApiClient googleApiClient;
    String serviceName;
    boolean isExecuted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_screen);
        // Lifts StrictMode limits on the main thread, where the Geocoder lookup and the preference
        // commits in this class run.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // The same preference file is read and written by TenentActivity and ViewProducts;
        // tenantName is null until some earlier run has stored it.
        SharedPreferences appPrefs = getApplicationContext().getSharedPreferences("RetailerApp_preference", Context.MODE_PRIVATE);
        strTenentname = appPrefs.getString("tenantName", null);

        SPLASH_TIME_OUT = 5000;

        // With no connection the activity finishes before the client or the timer is created, so
        // no next screen opens.
        if (!Common.checkInternetConnection(Splashscreen.this)) {
            finish();
        } else {
            setUpGClient();
            getSplashaScreen();
        }

    }

    public synchronized void setUpGClient() {
        // enableAutoManage ties the client to this activity's lifecycle with client id 0 and
        // routes failures to onConnectionFailed, which does nothing here.
        googleApiClient = new GoogleApiClient.Builder(Splashscreen.this).enableAutoManage(this, 0, this)
                .addConnectionCallbacks(this).addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();
    }



    @Override
    public void onLocationChanged(Location location) {
        // A null update only shows a toast; the globals keep their previous values.
        if (location == null) {
            System.out.println("No location Data Found");
            Common.showToastMsg(Splashscreen.this, "No location Data Found please try after some time");
        } else {
            Double latitude = location.getLatitude();
            Double longitude = location.getLongitude();
            // Raw coordinates are stored before geocoding, so they survive even when the address
            // lookup below throws.
            DmsGlobal.locMap.put("Latitude", latitude);
            DmsGlobal.locMap.put("Longitude", longitude);
            // Resolve the current coordinates to an address
            Geocoder geocoder = new Geocoder(Splashscreen.this, Locale.getDefault());
            String address1 = "", address2 = "", address3 = "", address4 = "";
            try {
                // At most one result is requested; an empty list makes get(0) throw
                // IndexOutOfBoundsException, which is caught below and leaves geolocObj from the
                // previous update in place.
                Address geoAddress = geocoder.getFromLocation(latitude, longitude, 1).get(0);
                address1 = geoAddress.getAddressLine(0);
                address2 = geoAddress.getAddressLine(1);
                address3 = geoAddress.getAddressLine(2);
                address4 = geoAddress.getAddressLine(3);

                // Gson writes the Address fields under their field names; reparsing the text as a
                // JSONObject allows the address-line list to be replaced by four flat keys.
                String strGeoAddressJson = new Gson().toJson(geoAddress);
                DmsGlobal.geolocObj = new JSONObject(strGeoAddressJson);
                // org.json drops a key whose value is null, so an address with two lines ends up
                // with only address1 and address2.
                DmsGlobal.geolocObj.put("address1", address1);
                DmsGlobal.geolocObj.put("address2", address2);
                DmsGlobal.geolocObj.put("address3", address3);
                DmsGlobal.geolocObj.put("address4", address4);
                DmsGlobal.geolocObj.remove("mAddressLines");
                strGeolocation = DmsGlobal.geolocObj.toString();
                // An object that serialized to "{}" has no fields, and the user is asked to check
                // location instead.
                if ((strGeolocation != null) && !strGeolocation.equals("{}") && !strGeolocation.isEmpty()) {
                    System.out.println("geolocationdata :" + strGeolocation);
                }
                else {
                    Common.showToastMsg(Splashscreen.this, "Please Check Location ");
                }
            } catch (IOException | IndexOutOfBoundsException ie) {
                ie.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onConnected(Bundle bundle) {
        // Permissions are checked only after connecting because getMyLocation does nothing while
        // the client is unconnected.
        checkPermissions();


    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    private void getMyLocation() {
        // Returns silently when the client is missing or unconnected, or when fine location is not
        // granted.
        if (googleApiClient != null) {
            if (googleApiClient.isConnected()) {
                int permissionLocation = ContextCompat.checkSelfPermission(Splashscreen.this,
                        android.Manifest.permission.ACCESS_FINE_LOCATION);
                if (permissionLocation == PackageManager.PERMISSION_GRANTED) {
                    mylocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                    LocationRequest locationRequest = new LocationRequest();
                    // Updates are requested every 3 seconds at high accuracy; each one is passed
                    // to onLocationChanged.
                    locationRequest.setInterval(3000);
                    locationRequest.setFastestInterval(3000);
                    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                    LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                            .addLocationRequest(locationRequest);
                    builder.setAlwaysShow(true);
                    // Updates are requested before the settings check answers and do not depend on
                    // its result.
                    LocationServices.FusedLocationApi
                            .requestLocationUpdates(googleApiClient, locationRequest, this);
                    PendingResult<LocationSettingsResult> result =
                            LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
                    // Only SUCCESS and RESOLUTION_REQUIRED are handled; any other status code does
                    // nothing.
                    result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                        @Override
                        public void onResult(LocationSettingsResult result) {
                            final Status status = result.getStatus();
                            switch (status.getStatusCode()) {
                                case LocationSettingsStatusCodes.SUCCESS:
                                    // NO need to show the dialog;
                                    int permissionLocation = ContextCompat.checkSelfPermission(Splashscreen.this,
                                            android.Manifest.permission.ACCESS_FINE_LOCATION);
                                    if (permissionLocation == PackageManager.PERMISSION_GRANTED) {
                                        mylocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                                    }
                                    break;
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    //  Location settings are not satisfied. Show the user a dialog
                                    try {
                                        // Show the dialog by calling startResolutionForResult(), and check the result
                                        status.startResolutionForResult(Splashscreen.this, REQUEST_CHECK_SETTINGS_GPS);
                                    } catch (IntentSender.SendIntentException e) {
                                        //failed to show
                                    }
                                    break;
                            }
                        }
                    });
                }

            }
        }
    }


    /**
     * Requests only the missing permissions in one dialog. For example, with location granted and
     * phone state denied, the array holds just READ_PHONE_STATE, and neither location nor
     * identifiers are fetched until the result comes back.
     */
    private void checkPermissions() {
        int permissionLocation = ContextCompat.checkSelfPermission(Splashscreen.this,
                android.Manifest.permission.ACCESS_FINE_LOCATION);

        int permissionCheck = ContextCompat.checkSelfPermission(Splashscreen.this,
                Manifest.permission.READ_PHONE_STATE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(Splashscreen.this, listPermissionsNeeded.toArray
                    (new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
        }  else  {
            // Both permissions are already held, so both steps run at once.
            getMyLocation();
            getImeiNum();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS_GPS:
                // RESULT_OK means location was enabled, so the fetch is retried; RESULT_CANCELED
                // ends this activity.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        getMyLocation();
                        break;
                    case Activity.RESULT_CANCELED:
                        finish();
                        break;
                }
                break;
            case REQUEST_READ_PHONE_STATE:

                getImeiNum();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[]
            grantResults) {
        // Each granted permission starts its own step, so a partial grant still runs that half;
        // for example, location granted and phone state denied runs only getMyLocation.
        int permissionLocation = ContextCompat.checkSelfPermission(Splashscreen.this,
                android.Manifest.permission.ACCESS_FINE_LOCATION);

        int permissionCheck = ContextCompat.checkSelfPermission(Splashscreen.this,
                Manifest.permission.READ_PHONE_STATE);

        if (permissionLocation == PackageManager.PERMISSION_GRANTED) {
            getMyLocation();
        }
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            getImeiNum();
        }

    }

    /**
     * Posts one delayed run on the main thread. A non-empty tenant name opens Login; otherwise
     * TenentActivity opens so a tenant can be entered.
     */
    public void getSplashaScreen() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A splash closed by a refused location dialog opens nothing.
                if (isFinishing()) {
                    return;
                }
                if ((strTenentname != null) && !strTenentname.isEmpty()) {
                    Intent intentLog = new Intent(Splashscreen.this, Login.class);
                    // TenentActivity sends the same two extras to Login after a successful
                    // validation.
                    intentLog.putExtra("actintnet", "Splash");
                    intentLog.putExtra("Showintnet", "nologinfields");
                    startActivity(intentLog);
                } else {
                    Intent intentLog = new Intent(Splashscreen.this, TenentActivity.class);
                   startActivity(intentLog);
                }
                // Finishing removes the splash from the back stack, so Back from the next screen
                // does not return here.
                finish();
            }
        }, SPLASH_TIME_OUT);

    }

    /**
     * Builds DMS_DEVICE_IMEINO as ANDROID_ID + "_" + IMEI. For example, id "a1b2" with IMEI "3579"
     * gives "a1b2_3579", and with a null or empty IMEI gives "a1b2_false".
     */
    public void getImeiNum() {
        serviceName = Context.TELEPHONY_SERVICE;
        TelephonyManager m_telephonyManager = (TelephonyManager) getSystemService(serviceName);
        // getDeviceId needs READ_PHONE_STATE, which is why the permission callbacks call this
        // method only after that permission is granted.
        String strImeiNumber = m_telephonyManager.getDeviceId();
        String strDeviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        if((strDeviceId != null && !strDeviceId.isEmpty()) ) {
            if (strImeiNumber != null && !strImeiNumber.isEmpty() && !strImeiNumber.equals("000000000000000")) {
                DmsAppConstants.DMS_DEVICE_IMEINO = strDeviceId + "_" + strImeiNumber;
            }else{
                DmsAppConstants.DMS_DEVICE_IMEINO =strDeviceId + "_" +"false";
            }
            SharedPreferences appPrefs = getApplicationContext().getSharedPreferences("RetailerApp_preference", Context.MODE_PRIVATE);
            SharedPreferences.Editor appPrefsed = appPrefs.edit();
            // The raw values are stored, so imeinumber can be null even when the combined id uses
            // the false suffix.
            appPrefsed.putString("imeinumber", strImeiNumber);
            appPrefsed.putString("deviceid", strDeviceId);
            // commit writes synchronously on the main thread before returning.
            appPrefsed.commit();
        }else{
            // Without an ANDROID_ID nothing is stored and DMS_DEVICE_IMEINO keeps whatever value
            // it had.
            Common.showToastMsg(Splashscreen.this, "Your device not supporting Deviceid ");
        }

    }

    @Override
    public void onBackPressed() {

        // Back kills the whole process instead of finishing, so the pending splash timer never
        // opens a screen.
        int isExit = android.os.Process.myPid();
        android.os.Process.killProcess(isExit);
    }


}
