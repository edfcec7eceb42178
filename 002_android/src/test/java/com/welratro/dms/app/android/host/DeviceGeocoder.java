package com.welratro.dms.app.android.host;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's part: the phone's geocoding service. Any Geocoder the app creates resolves a fix
 * to the address the host set for the device (Robolectric's own geocoder answers only on the
 * instance a test holds).
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {

    public static String[] addressLines = {"12 MG Road", "Bengaluru 560001", "Karnataka, India"};

    /** Set when the service finds no address for a fix (offline, or a remote place). */
    public static boolean noAddress;

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        if (noAddress) {
            return new ArrayList<>();
        }
        Address address = new Address(Locale.getDefault());
        for (int i = 0; i < addressLines.length; i++) {
            address.setAddressLine(i, addressLines[i]);
        }
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        List<Address> result = new ArrayList<>();
        result.add(address);
        return result;
    }
}
