/*
 * Stand-in for the Tencent location library (com.tencent.map.geolocation), for this build, written
 * from the app's calls. It hands on to android.location.LocationManager and Geocoder.
 */
package com.tencent.map.geolocation;

/**
 * Options of a location request. Requests carry none yet; a null request takes the defaults.
 */
public class TencentLocationRequest {
}
