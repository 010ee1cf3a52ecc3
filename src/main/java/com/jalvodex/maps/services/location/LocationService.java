/*
 * Tracks device position with the fused location provider as a started service and shares it in
 * three ways. Every fix is sent as a local SEND_LOCATION broadcast. A one-shot request gets a
 * package-limited broadcast to an action the caller names. A static LocationCoord, backed by
 * SharedPreferences, keeps the last fix for getLastLocation. onCreate builds the callback and the
 * request, onStartCommand starts updates and arms a 10-second watchdog, and onNewLocation cancels
 * that watchdog on each fix.
 */
package com.jalvodex.maps.services.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalvodex.maps.R;
import com.jalvodex.maps.ui.map.mapviewmanager.IMapViewManager;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

public class LocationService extends Service {

    public static final String ACTION_START_TRACKING = "com.jalvodex.route.services.location.start.tracking";
    public static final String ACTION_STOP_TRACKING = "com.jalvodex.route.services.location.stop.tracking";
    public static final String SEND_LOCATION = "com.jalvodex.route.services.location.send.location";
    public static final String LOCATION_ERROR = "com.jalvodex.route.services.location.error";
    public static final String EXTRA_LOCATION = "location";
    public static final String SEND_LOCATION_ONCE_BTS_MESSAGE = "com.jalvodex.message.location.once";
    public static final String SEND_LOCATION_ONCE_BTS_MERCH = "com.jalvodex.merch.location.once";
    public static final String SEND_LOCATION_ONCE_LOCAL_RECEIVER = "location.once.local";

    /**
     * Values are in milliseconds: updates are requested every 10 s but may arrive as often as
     * every 5 s, and a stored fix counts as fresh for 60 s.
     */
    public static final long LOCATION_UPDATE_INTERVAL = 10000L;
    public static final long FASTEST_UPDATE_INTERVAL = 5000L;
    private static final long LOCATION_MAX_FRESH_TIME = 1000L * 60;

    /**
     * One-shot mode state, set by getLocationOnce and cleared by onNewLocation after the first
     * usable fix.
     */
    private static boolean isLocationOnce = false;
    private static String locationOnceFeedbackReceiver;

    private LocationRequest mLocationRequest;

    /**
     * getLastLocation returns this same object, so its callers see later in-place updates,
     * including those from the asynchronous fallback.
     */
    private static final IMapViewManager.LocationCoord lastLocation = new IMapViewManager.LocationCoord();

    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback locationCallbackFused;

    private Handler mSendLocationErrorHandler;
    private Runnable mSendLocationErrorRunnable;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Starts tracking like startLocationUpdate and then enables one-shot mode. The flag and action
     * are static, so a second call before a fix replaces the first caller's action.
     */
    public static void getLocationOnce(Context context, String feedbackReceiverAction) {
        Intent intent = new Intent(context, LocationService.class);
        intent.setAction(ACTION_START_TRACKING);
        context.startService(intent);
        isLocationOnce = true;
        locationOnceFeedbackReceiver = feedbackReceiverAction;
    }

    public static void startLocationUpdate(Context context) {
        Intent intent = new Intent(context, LocationService.class);
        intent.setAction(ACTION_START_TRACKING);
        context.startService(intent);
    }

    /**
     * Stops through stopService, so updates end in onDestroy rather than through
     * ACTION_STOP_TRACKING.
     */
    public static void stopLocationUpdate(Context context) {
        Intent intent = new Intent(context, LocationService.class);
        context.stopService(intent);
    }

    public static boolean isGpsDisabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return !manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public void onCreate() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        locationCallbackFused = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                onNewLocation(locationResult.getLastLocation());
            }
        };

        mLocationRequest = getLocationRequest();

        mSendLocationErrorHandler = new Handler();
        // Runs once per posting and does not re-arm itself, so after one retry no further error is
        // reported until another start command posts it again.
        mSendLocationErrorRunnable = () -> {
            // Если не пришел Location в течении 10 секунд, пробуем перезапустить
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(LOCATION_ERROR));
            startLocation();
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is not processed; stopSelf(startId) stops the service only if no later
        // start request has arrived.
        if (intent == null) {
            stopSelf(startId);
            return START_REDELIVER_INTENT;
        }

        if (ACTION_START_TRACKING.equals(intent.getAction())) {
            startLocation();
            // Each start command posts another watchdog run, and the first fix removes all pending
            // ones.
            mSendLocationErrorHandler.postDelayed(mSendLocationErrorRunnable, 10 * 1000);
        } else if (ACTION_STOP_TRACKING.equals(intent.getAction())) {
            stopLocation();
            stopSelf(startId);
        }
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        stopLocation();
        super.onDestroy();
    }

    private void startLocation() {
        try {
            // Updates are delivered on the calling thread's looper, which is the main thread both
            // for service callbacks and for the watchdog. A SecurityException from missing
            // permission is swallowed, so no updates arrive and the watchdog fires.
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallbackFused, Looper.myLooper());
        } catch (SecurityException unlikely) {
        }
    }

    private void stopLocation() {
        try {
            mSendLocationErrorHandler.removeCallbacks(mSendLocationErrorRunnable);
            mFusedLocationClient.removeLocationUpdates(locationCallbackFused);
        } catch (SecurityException unlikely) {
        }
    }

    private void onNewLocation(Location location) {

        setLastLocation(this, location);

        // A fix has arrived, so the pending error-and-restart run is cancelled.
        mSendLocationErrorHandler.removeCallbacks(mSendLocationErrorRunnable);

        Intent intent = new Intent(SEND_LOCATION);
        intent.putExtra(EXTRA_LOCATION, lastLocation);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        // One-shot mode completes only on a usable fix: non-zero latitude and longitude, and
        // accuracy under 100 m. For example, a fix with accuracy 150 is still broadcast locally,
        // but updates continue until a better fix arrives.
        if (isLocationOnce
                && location.getLatitude() != 0
                && location.getLongitude() != 0
                && location.getAccuracy() < 100) {
            sendBroadcast(new Intent(locationOnceFeedbackReceiver).setPackage(getPackageName())
                    .putExtra(EXTRA_LOCATION, lastLocation));
            // Stopping updates here also ends continuous tracking for any other users of the
            // running service.
            stopLocation();
            isLocationOnce = false;
            locationOnceFeedbackReceiver = "";
        }
    }

    private static LocationRequest getLocationRequest() {
        LocationRequest request = LocationRequest.create();
        request.setInterval(LOCATION_UPDATE_INTERVAL);
        request.setFastestInterval(FASTEST_UPDATE_INTERVAL);
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return request;
    }

    public static IMapViewManager.LocationCoord getLastLocation(final Context context) {
        // Freshness uses the receipt time stored by setLastLocation, not the fix's own time. For
        // example, a fix stored 45 s ago is returned directly, while one stored 90 s ago triggers
        // a refresh.
        if (System.currentTimeMillis() - lastLocation.getTime() < LOCATION_MAX_FRESH_TIME) {
            return lastLocation;
        } else {
            FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
            // The refresh is asynchronous: the current, possibly stale object is returned at once
            // and filled in later. With no provider location, it falls back to the preference
            // values (defaulting to 0) and stamps them with the current time, so they count as
            // fresh for the next minute.
            mFusedLocationClient.getLastLocation().addOnSuccessListener(location -> {
                if (location != null) {
                    setLastLocation(context, location.getLatitude(), location.getLongitude(), location.getBearing(),
                            System.currentTimeMillis());
                } else {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                    setLastLocation(context,
                            preferences.getFloat(context.getString(R.string.last_location_lat), 0),
                            preferences.getFloat(context.getString(R.string.last_location_lon), 0),
                            preferences.getFloat(context.getString(R.string.last_location_bearing), 0),
                            System.currentTimeMillis());
                }
            });

            return lastLocation;
        }
    }

    /**
     * Sets only position, bearing and time; altitude, accuracy, provider and speed keep their
     * previous values.
     */
    private static void setLastLocation(Context context, double lat, double lon, float bearing, long time) {
        lastLocation.setLatitude(lat);
        lastLocation.setLongitude(lon);
        lastLocation.setBearing(bearing);
        lastLocation.setTime(time);
        setLastLocationToPrefs(context, lastLocation);
    }

    private static void setLastLocation(Context context, Location location) {
        lastLocation.setLatitude(location.getLatitude());
        lastLocation.setLongitude(location.getLongitude());
        lastLocation.setBearing(location.getBearing());
        lastLocation.setAltitude(location.getAltitude());
        lastLocation.setAccuracy(location.getAccuracy());
        // Uses the time of receipt rather than Location.getTime, and getLastLocation's freshness
        // check relies on this.
        lastLocation.setTime(System.currentTimeMillis());
        lastLocation.setProvider(location.getProvider());
        lastLocation.setSpeed(location.getSpeed());
        setLastLocationToPrefs(context, lastLocation);
    }

    /**
     * Latitude and longitude are narrowed from double to float, which keeps about seven
     * significant digits. Each value is written with its own apply call.
     */
    public static void setLastLocationToPrefs(Context context, IMapViewManager.LocationCoord lastLocation) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        prefs.edit()
                .putFloat(context.getString(R.string.last_location_lat), (float) lastLocation.getLatitude())
                .apply();

        prefs.edit()
                .putFloat(context.getString(R.string.last_location_lon), (float) lastLocation.getLongitude())
                .apply();

        prefs.edit()
                .putFloat(context.getString(R.string.last_location_bearing), lastLocation.getBearing())
                .apply();

        prefs.edit()
                .putLong(context.getString(R.string.last_location_time), lastLocation.getTime())
                .apply();
    }
}
