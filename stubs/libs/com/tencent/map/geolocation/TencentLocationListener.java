/*
 * Stand-in for the Tencent location library (com.tencent.map.geolocation), for this build, written
 * from the app's calls. It hands on to android.location.LocationManager and Geocoder.
 */
package com.tencent.map.geolocation;

/**
 * Receives the result of a location request.
 */
public interface TencentLocationListener {

    /**
     * @param location the fix, or null when none could be had
     * @param error    0 on success; 1 no location permission, 2 no location source switched on,
     *                 3 no fix in time
     * @param reason   a short description of the outcome
     */
    void onLocationChanged(TencentLocation location, int error, String reason);

    /**
     * A location source was switched on or off.
     *
     * @param name   the source (a LocationManager provider name)
     * @param status 1 switched on, 0 switched off
     */
    void onStatusUpdate(String name, int status, String desc);
}
