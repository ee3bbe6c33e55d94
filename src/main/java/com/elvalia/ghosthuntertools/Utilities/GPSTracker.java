package com.elvalia.ghosthuntertools.Utilities;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Gives the device's last known position. The caller holds the fine location permission before
 * creating it.
 */
public class GPSTracker {

    private boolean mCanGetLocation = false;
    private double mLatitude = 0;
    private double mLongitude = 0;

    /**
     * Reads the last known location once, from GPS first and then from the network provider.
     */
    public GPSTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        mCanGetLocation = isGPSEnabled || isNetworkEnabled;

        Location location = null;
        if (isGPSEnabled) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        if (location == null && isNetworkEnabled) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();
        }
    }

    /**
     * True when GPS or network location is switched on.
     */
    public boolean canGetLocation() {
        return mCanGetLocation;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
