/*
 * A process-wide singleton. The first getInstance builds it from the application context. The
 * constructor fills location with the newest last known fix across the enabled providers. It then
 * registers for network-provider updates delivered on the main looper, and each update overwrites
 * the public location field. remove unregisters those updates and clears the singleton, so the
 * next getInstance runs the constructor again and reads fresh fixes.
 */
package com.zalvino.student.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;

/**
 * The device location from Android's LocationManager: the best last known fix, then updates from
 * the network provider until remove() is called. Without location permission location stays null.
 */
public class LocationUtils {

    private static final String TAG = "LocationUtils";

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile LocationUtils sInstance;

    private final LocationManager mLocationManager;

    /**
     * The latest fix; null while none is known.
     */
    public Location location;

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location newLocation) {
            // Each update replaces the field outright, with no check of accuracy or age.
            location = newLocation;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private LocationUtils(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // With no LocationManager or no permission, nothing is registered and location stays null.
        if (mLocationManager == null || !hasPermission(context)) {
            return;
        }
        try {
            for (String provider : mLocationManager.getProviders(true)) {
                Location last = mLocationManager.getLastKnownLocation(provider);
                // Keeps the fix with the latest getTime. For example, a fix at time 1000 from one
                // provider and one at time 5000 from another leave the 5000 fix.
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
            if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // Updates come at most every 60,000 ms and only after a move of at least 100 m.
                // The main looper means the listener runs on the main thread.
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60 * 1000L, 100f,
                        mLocationListener, context.getMainLooper());
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // getProviders, getLastKnownLocation and requestLocationUpdates can throw here.
            // Whatever fix was found before the throw stays in location.
            Log.w(TAG, "location unavailable: " + e.getMessage());
        }
    }

    public static LocationUtils getInstance(Activity activity) {
        if (sInstance == null) {
            synchronized (LocationUtils.class) {
                if (sInstance == null) {
                    // The application context is used, so the singleton does not hold on to the
                    // activity it was first asked from.
                    sInstance = new LocationUtils(activity.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * Stops the updates; the next getInstance starts over.
     */
    public void remove() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
        synchronized (LocationUtils.class) {
            // Clears the singleton only if it is still this instance, so a remove on an older
            // instance cannot drop a newer one.
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }

    private static boolean hasPermission(Context context) {
        // Either fine or coarse permission is enough.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
