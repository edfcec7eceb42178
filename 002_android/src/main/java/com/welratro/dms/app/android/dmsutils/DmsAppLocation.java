/*
 * Gets the device position through Google Play services and turns it into a postal address for the
 * caller to read later. setUpGClient builds and connects the API client. When it connects,
 * onConnected checks the fine location permission. If the permission is granted, getMyLocation
 * starts high-accuracy updates and checks the device location settings. Otherwise a permission
 * request goes to the activity. Each update reaches onLocationChanged, which stores the fix and
 * reverse-geocodes it. getDmsLocation and getDmsGeoAddress return whatever was stored last, or
 * null before the first result.
 */
package com.welratro.dms.app.android.dmsutils;

import android.app.Activity;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DmsAppLocation implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Request code that the activity receives in its permission result callback.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 2;
    /**
     * Request code that the activity receives in its activity result after the location settings
     * resolution screen.
     */
    private static final int REQUEST_CHECK_SETTINGS_GPS = 1;

    private GoogleApiClient googleApiClient;

    Activity m_SelActivity;
    JSONObject dmsGeoAddressObj;
    Location dmsLocationObj;

    public DmsAppLocation(Activity selActivity, Map<String, String> Params) {
        m_SelActivity = selActivity;
    }

    /**
     * Must be called before anything else happens: onConnected, and with it the whole location
     * flow, starts only after connect succeeds.
     */
    public synchronized void setUpGClient(){
        googleApiClient = new GoogleApiClient.Builder(m_SelActivity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();

        googleApiClient.connect();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // To request run-time permission
        checkPermissions();
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Saves the fix, then asks Geocoder for at most one address. The Address is converted to JSON
     * with Gson. Its first four address lines are added as address1 to address4, and the raw
     * mAddressLines field is removed. If lookup fails or returns no address, the catch keeps the
     * previous dmsGeoAddressObj, so the stored address can lag behind the stored location.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
                dmsLocationObj = location;
                Double latitude = location.getLatitude();
                Double longitude = location.getLongitude();

                Geocoder geocoder = new Geocoder(m_SelActivity, Locale.getDefault());
                try {
                    List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    // Throws IndexOutOfBoundsException when the geocoder finds no address; this is
                    // handled by the catch below.
                    Address geoAddress = addresses.get(0);
                    String address1 = geoAddress.getAddressLine(0);
                    String address2 = geoAddress.getAddressLine(1);
                    String address3 = geoAddress.getAddressLine(2);
                    String address4 = geoAddress.getAddressLine(3);

                    String strGeoAddressJson = new Gson().toJson(geoAddress);

                    dmsGeoAddressObj = new JSONObject(strGeoAddressJson);
                    dmsGeoAddressObj.put("address1", address1);
                    dmsGeoAddressObj.put("address2", address2);
                    dmsGeoAddressObj.put("address3", address3);
                    dmsGeoAddressObj.put("address4", address4);
                    dmsGeoAddressObj.remove("mAddressLines");
                    System.out.println("geolocationdata :" + dmsGeoAddressObj.toString());
                } catch (IOException | IndexOutOfBoundsException ie) {
                    ie.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }else {
            System.out.println("No location Data Found");
        }

    }

    /**
     * With the permission missing it only sends a request, so no location is fetched until some
     * later call reaches getMyLocation again.
     */
    private void checkPermissions() {
        int permissionLocation = ContextCompat.checkSelfPermission(m_SelActivity, android.Manifest.permission.ACCESS_FINE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
            // Always true here, since one entry was just added.
            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(m_SelActivity, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),    REQUEST_ID_MULTIPLE_PERMISSIONS);
            }
        } else {
            getMyLocation();
        }
    }

    /**
     * Does nothing unless the client exists, is connected and the permission is granted. Updates
     * are requested every 3000 ms at high accuracy before the settings check runs, so
     * onLocationChanged may fire whatever the settings result is.
     */
    private void getMyLocation() {
        if (googleApiClient != null) {

            if (googleApiClient.isConnected()) {
                int permissionLocation = ContextCompat.checkSelfPermission(m_SelActivity, android.Manifest.permission.ACCESS_FINE_LOCATION);
                if (permissionLocation == PackageManager.PERMISSION_GRANTED) {

                    LocationRequest locationRequest = new LocationRequest();
                    locationRequest.setInterval(3000);
                    locationRequest.setFastestInterval(3000);
                    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                    LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
                    // Makes the settings prompt always show when a change is needed.
                    builder.setAlwaysShow(true);
                    LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);


                    PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
                    result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                        @Override
                        public void onResult(@NonNull LocationSettingsResult result) {

                            final Status status = result.getStatus();
                            switch (status.getStatusCode()) {
                                case LocationSettingsStatusCodes.SUCCESS:

                                    int permissionLocation = ContextCompat.checkSelfPermission(m_SelActivity, android.Manifest.permission.ACCESS_FINE_LOCATION);
                                    if (permissionLocation == PackageManager.PERMISSION_GRANTED) {
                                        // On success it seeds dmsLocationObj with the last known
                                        // fix, so a value can be read before the first update
                                        // arrives; a null result leaves the field unchanged.
                                        Location mylocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                                        if (mylocation != null) {
                                            dmsLocationObj = mylocation;
                                        }

                                    }

                                    break;
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    try {
                                        // Shows the system dialog that asks the user to turn on
                                        // location; its outcome goes to the activity under
                                        // REQUEST_CHECK_SETTINGS_GPS.
                                        status.startResolutionForResult(m_SelActivity, REQUEST_CHECK_SETTINGS_GPS);
                                    } catch (IntentSender.SendIntentException e) {
                                    }

                                    break;
                                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                    break;
                            }
                        }
                    });


                }
            }
        }


    }

    /**
     * Null until either the settings check or a location update has stored a fix.
     */
    public Location getDmsLocation(){
        return dmsLocationObj;
    }

    public JSONObject getDmsGeoAddress(){
        return dmsGeoAddressObj;
    }
}
