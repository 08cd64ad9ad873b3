/*
 * Stand-in for the Tencent location library (com.tencent.map.geolocation), for this build, written
 * from the app's calls. It hands on to android.location.LocationManager and Geocoder.
 */
package com.tencent.map.geolocation;

import android.location.Address;
import android.location.Location;

/**
 * One fix: its coordinates and, where the Geocoder could resolve them, the address parts. Missing
 * parts are empty strings.
 */
public class TencentLocation {

    /** The error code of a good fix. */
    public static final int ERROR_OK = 0;

    private final double mLatitude;
    private final double mLongitude;
    private final String mAddress;
    private final String mName;
    private final String mNation;
    private final String mProvince;
    private final String mCity;
    private final String mDistrict;

    TencentLocation(Location location, Address address) {
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
        if (address == null) {
            mAddress = "";
            mName = "";
            mNation = "";
            mProvince = "";
            mCity = "";
            mDistrict = "";
        } else {
            mAddress = text(address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null);
            mName = text(address.getFeatureName());
            mNation = text(address.getCountryName());
            mProvince = text(address.getAdminArea());
            mCity = text(address.getLocality() != null ? address.getLocality() : address.getSubAdminArea());
            mDistrict = text(address.getSubLocality());
        }
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getAddress() {
        return mAddress;
    }

    /** The name of the place at the fix. */
    public String getName() {
        return mName;
    }

    public String getNation() {
        return mNation;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    @Override
    public String toString() {
        return "TencentLocation{latitude=" + mLatitude + ", longitude=" + mLongitude + ", address=" + mAddress
                + mName + ", nation=" + mNation + ", province=" + mProvince + ", city=" + mCity
                + ", district=" + mDistrict + "}";
    }
}
