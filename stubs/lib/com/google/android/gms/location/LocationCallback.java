/*
 * Stand-in for Play services' LocationCallback: receives the fused stand-in's fixes.
 */
package com.google.android.gms.location;

/**
 * Only onLocationResult here; Play services also has onLocationAvailability.
 */
public abstract class LocationCallback {
    public void onLocationResult(LocationResult locationResult) {
    }
}
