/*
 * Stand-in for the SmartLocation library (io.nlopez.smartlocation), which Maven Central does not
 * serve: only the members the planner calls. Receives the location fixes of a started request.
 */
package io.nlopez.smartlocation;

import android.location.Location;

public interface OnLocationUpdatedListener {
    void onLocationUpdated(Location location);
}
