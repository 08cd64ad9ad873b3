/*
 * Stand-in for the Tencent location library (com.tencent.map.geolocation), for this build, written
 * from the app's calls. It hands on to android.location.LocationManager and Geocoder.
 */
package com.tencent.map.geolocation;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Asks the system's location sources (network, then GPS) for a fix and resolves its address.
 */
public class TencentLocationManager {

    private static final int ERROR_OK = 0;
    private static final int ERROR_NO_PERMISSION = 1;
    private static final int ERROR_NO_PROVIDER = 2;
    private static final int ERROR_TIMEOUT = 3;
    private static final int STATUS_DISABLED = 0;
    private static final int STATUS_ENABLED = 1;
    /** How long a single request waits for a fix. */
    private static final long FIX_TIMEOUT_MS = 60 * 1000;
    private static final String[] PROVIDERS = {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};

    private static TencentLocationManager sInstance;

    private final Context mContext;
    private final LocationManager mLocationManager;

    private TencentLocationManager(Context context) {
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TencentLocationManager(context);
        }
        return sInstance;
    }

    /**
     * Asks for one new fix from every switched-on source; the first one to answer is resolved to
     * an address and reported once on looper's thread (the main thread when looper is null).
     * Without a fix within FIX_TIMEOUT_MS the listener gets a null location and error 3.
     */
    public void requestSingleFreshLocation(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        Looper callbackLooper = looper == null ? Looper.getMainLooper() : looper;
        Handler handler = new Handler(callbackLooper);
        if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                && !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            report(handler, listener, null, ERROR_NO_PERMISSION, "no location permission");
            return;
        }
        SingleFix fix = new SingleFix(handler, listener);
        boolean requested = false;
        List<String> available = mLocationManager.getAllProviders();
        for (String provider : PROVIDERS) {
            if (!available.contains(provider) || !mLocationManager.isProviderEnabled(provider)) {
                continue;
            }
            try {
                mLocationManager.requestLocationUpdates(provider, 0L, 0f, fix, callbackLooper);
                requested = true;
            } catch (SecurityException e) {
                // GPS needs the fine permission; the network source may still answer.
            }
        }
        if (!requested) {
            report(handler, listener, null, ERROR_NO_PROVIDER, "no location source is switched on");
            return;
        }
        handler.postDelayed(fix, FIX_TIMEOUT_MS);
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static void report(Handler handler, final TencentLocationListener listener,
                               final TencentLocation location, final int error, final String reason) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(location, error, reason);
            }
        });
    }

    /** Looks the address up off the calling thread, since the Geocoder may ask the network. */
    private void resolve(final Location location, final Handler handler, final TencentLocationListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Address address = null;
                if (Geocoder.isPresent()) {
                    try {
                        List<Address> addresses = new Geocoder(mContext, Locale.getDefault())
                                .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (addresses != null && !addresses.isEmpty()) {
                            address = addresses.get(0);
                        }
                    } catch (IOException | IllegalArgumentException e) {
                        // reported without an address
                    }
                }
                report(handler, listener, new TencentLocation(location, address), ERROR_OK, "OK");
            }
        }).start();
    }

    /** One request: the first fix ends it; running it as a Runnable is its timeout. */
    private class SingleFix implements LocationListener, Runnable {

        private final Handler mHandler;
        private final TencentLocationListener mListener;
        private boolean mDone;

        SingleFix(Handler handler, TencentLocationListener listener) {
            mHandler = handler;
            mListener = listener;
        }

        private boolean finish() {
            if (mDone) {
                return false;
            }
            mDone = true;
            mLocationManager.removeUpdates(this);
            mHandler.removeCallbacks(this);
            return true;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (location != null && finish()) {
                resolve(location, mHandler, mListener);
            }
        }

        @Override
        public void run() {
            if (finish()) {
                mListener.onLocationChanged(null, ERROR_TIMEOUT, "no fix in time");
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            mListener.onStatusUpdate(provider, STATUS_ENABLED, provider + " switched on");
        }

        @Override
        public void onProviderDisabled(String provider) {
            mListener.onStatusUpdate(provider, STATUS_DISABLED, provider + " switched off");
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }
}
