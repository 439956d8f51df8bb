package com.syvatix.octopus.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

/**
 * The device's last known position when it is built: the GPS provider's, else the network
 * provider's, and none without a location permission. Latitude and longitude read 0 when there is
 * no fix.
 */
public class GPSTracker {

    private Location location;

    public GPSTracker(Context context) {
        location = findLastLocation(context);
    }

    private static Location findLastLocation(Context context) {
        boolean fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null || (!fine && !coarse)) {
            return null;
        }
        Location found = null;
        if (fine) {
            found = lastKnown(locationManager, LocationManager.GPS_PROVIDER);
        }
        if (found == null) {
            found = lastKnown(locationManager, LocationManager.NETWORK_PROVIDER);
        }
        return found;
    }

    private static Location lastKnown(LocationManager locationManager, String provider) {
        try {
            return locationManager.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * May be null: no permission or no fix.
     */
    public Location getLocation() {
        return location;
    }

    public double getLatitude() {
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }
}
