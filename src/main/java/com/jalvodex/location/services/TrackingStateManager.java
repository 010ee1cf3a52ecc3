/*
 * Keeps two pieces of tracking state in the app's default shared preferences: whether location
 * updates are being requested, and the code of the last tracking event. Every accessor is static
 * and takes a Context only to reach those preferences, so any component can read or write the
 * state without holding an instance. Reads fall back to defaults when a key has never been
 * written. Writes go through apply(), which updates the in-memory values at once and writes them
 * to disk in the background.
 */
package com.jalvodex.location.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class TrackingStateManager {
    public static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting_locaction_updates";
    public static final String KEY_LAST_TRACKING_EVENT = "key_lat_tracking_event";

    /**
     * Event codes stored under KEY_LAST_TRACKING_EVENT. They are plain ints so they fit the int
     * slot used by getLastTrackingEvent and setLastTrackingEvent.
     */
    public static interface TrackingEvent {
        final static int DEVICE_SHUTDOWN = -1;
        final static int REGIME_START = -2;
        final static int REGIME_STOP = -3;
        final static int START_TRACKING = -4;

        final static int GPS_DISABLED = 0;
        final static int LOCATION_ENABLED = 3;
        final static int CHECK_TRACKING = 100;
        final static int CAN_NOT_FIND_LOCATION = 1;
        final static int TRACKING_DISABLED = 4;
    }

    public final static String EXTRA_LOCATION_EVENT = "com.jalvodex.location.location_event";

    private static final String PACKAGE_NAME = "com.jalvodex.location";

    /**
     * Returns true if requesting location updates, otherwise returns false.
     *
     * @param context The {@link Context}.
     */
    public static boolean requestingLocationUpdates(Context context) {
        // Defaults to false, so a fresh install reads as not requesting updates.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(KEY_REQUESTING_LOCATION_UPDATES, false);
    }

    /**
     * Stores the request state
     *
     * @param requestingLocationUpdates The request state, true if requesting location updates.
     */
    public static void setRequestingLocationUpdates(Context context, boolean requestingLocationUpdates) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(KEY_REQUESTING_LOCATION_UPDATES, requestingLocationUpdates)
                .apply();
    }

    public static int getLastTrackingEvent(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns GPS_DISABLED when no event has been stored yet.
        return preferences.getInt(KEY_LAST_TRACKING_EVENT, TrackingEvent.GPS_DISABLED);
    }

    public static void setLastTrackingEvent(Context context, int trackingEvent) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(KEY_LAST_TRACKING_EVENT, trackingEvent).apply();
    }
}
