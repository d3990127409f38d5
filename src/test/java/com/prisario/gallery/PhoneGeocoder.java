package com.prisario.gallery;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The phone's geocoder for the gallery tests: answers a reverse lookup with the town the test put
 * at those coordinates, and with nothing elsewhere.
 */
@Implements(Geocoder.class)
public class PhoneGeocoder {

    private static final Map<String, String[]> places = new HashMap<>();

    /** The town, region and country at latitude, longitude. */
    public static void put(double latitude, double longitude, String town, String region, String country) {
        places.put(latitude + "," + longitude, new String[]{town, region, country});
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        String[] place = places.get(latitude + "," + longitude);
        if (place != null) {
            Address address = new Address(Locale.US);
            address.setLocality(place[0]);
            address.setAdminArea(place[1]);
            address.setCountryName(place[2]);
            found.add(address);
        }
        return found;
    }

    @Resetter
    public static void reset() {
        places.clear();
    }
}
