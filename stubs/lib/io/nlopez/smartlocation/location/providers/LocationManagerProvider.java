/*
 * Stand-in for the SmartLocation library (io.nlopez.smartlocation), which Maven Central does not
 * serve: only the members the planner calls. Takes fixes from the platform LocationManager: the
 * GPS provider for high accuracy when it is on, otherwise the network provider.
 */
package io.nlopez.smartlocation.location.providers;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.location.config.LocationAccuracy;
import io.nlopez.smartlocation.location.config.LocationParams;

public class LocationManagerProvider implements LocationListener {

    private LocationManager locationManager;
    private OnLocationUpdatedListener listener;

    /**
     * Without location permission no fix comes: the platform refuses the request.
     */
    public void start(Context context, LocationParams params, OnLocationUpdatedListener listener) {
        this.listener = listener;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        String provider = params.getAccuracy() == LocationAccuracy.HIGH
                && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        try {
            locationManager.requestLocationUpdates(provider, params.getInterval(), params.getDistance(), this, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            locationManager = null;
        }
    }

    public void stop() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager = null;
        }
        listener = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (listener != null) {
            listener.onLocationUpdated(location);
        }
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
}
