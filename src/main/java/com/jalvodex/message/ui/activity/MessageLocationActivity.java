/*
 * Shows a Google map fragment and lets the user send back a GPS position as the activity result.
 * onResume registers a satellite status callback that counts satellites used in the fix, and a GPS
 * listener that accepts a fix only when that count and the accuracy are good enough. Accepted
 * fixes are stored in lastLocation and drawn through showLocation once the map reports ready in
 * onMapViewCreate. onPause unregisters everything, so each onResume registers afresh. The send
 * button returns latitude and longitude as doubles under KEY_LATITUDE and KEY_LONGITUDE with
 * RESULT_OK.
 */
package com.jalvodex.message.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.jalvodex.maps.ui.map.IMapFragment;
import com.jalvodex.maps.ui.map.mapviewmanager.IMapViewManager;
import com.jalvodex.maps.utils.LocationUtils;
import com.jalvodex.maps.utils.MapFactory;
import com.jalvodex.message.R;

public class MessageLocationActivity extends AppCompatActivity implements IMapFragment.MapViewCallBack {
    public static final int REQUEST_LOCATION_GET = 199;
    public static String KEY_LATITUDE = "key_latitude", KEY_LONGITUDE = "key_longitude";
    private Location lastLocation;
    private LocationManager mLocationManager;
    private LocationListener mLocationListener, mNetworkLocationListener;
    /**
     * Largest accepted horizontal accuracy radius, in meters, compared with Location.getAccuracy.
     */
    private final int MIN_ACCURACY = 100;
    private long locationTime;
    private int sats;

    private IMapViewManager mapViewManager;
    private Button btSend;
    /**
     * Written by the satellite status callback and read by the GPS listener through
     * getSatsUsedInFix; both run in this activity, so the listener sees the latest count.
     */
    private int currentSatFixCount;
    private GnssStatus.Callback mGnssStatusCallback;
    private GpsStatus.Listener mGpsStatusListener;
    /**
     * Limits the permission prompt to once per activity instance, so returning from a denied
     * dialog does not prompt again in a loop.
     */
    private boolean mPermissionRequested;

    /**
     * Builds the map fragment, the two location listeners and the send handler; registration with
     * LocationManager happens later, in onResume.
     */
    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_location);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        IMapFragment mapFragment = MapFactory.getMapFragmentByType(MapFactory.MapType.GOOGLE);
        // The factory returns the map interface, so it is cast to Fragment to be placed in the
        // container; the map calls back into onMapViewCreate when ready.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentMessageLocation, (Fragment) mapFragment).commit();

        btSend = findViewById(R.id.btSendLocation);
        TextView tvInfo = findViewById(R.id.tvInfo);

        mLocationManager = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
        boolean bGpsLocationEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // With mock locations enabled, only the error dialog is shown and the listeners and send
        // handler are never created.
        if (LocationUtils.isMockSettingsON(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.title_error);
            builder.setMessage(R.string.message_mock_location);
            builder.show();
        } else {
            if (!bGpsLocationEnabled) {
                Toast.makeText(MessageLocationActivity.this, R.string.toast_location_off, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(MessageLocationActivity.this, R.string.toast_location_searching, Toast.LENGTH_SHORT).show();
            }

            // Network updates are requested in onResume, but its callbacks do nothing, so only GPS
            // fixes ever set lastLocation.
            mNetworkLocationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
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

            mLocationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location loc) {
                    // A fix needs accuracy of 100 m or better and at least four satellites in use,
                    // so 35 m with 4 satellites is kept while 35 m with 3 satellites, or 120 m
                    // with 8, is dropped.
                    if (loc.getAccuracy() <= MIN_ACCURACY && getSatsUsedInFix() > 3) {
                        lastLocation = loc;
                        // elapsedRealtime is monotonic, so the stored time is unaffected by
                        // wall-clock changes.
                        locationTime = SystemClock.elapsedRealtime();
                        sats = getSatsUsedInFix();
                        showLocation(lastLocation);
                    }
                }

                @Override
                public void onStatusChanged(String s, int i, Bundle bundle) {

                }

                @Override
                public void onProviderEnabled(String s) {

                }

                @Override
                public void onProviderDisabled(String s) {

                }
            };

            btSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no accepted fix yet, the button only tells the user whether GPS is off
                    // or still searching.
                    if (lastLocation != null) {
                        // The result reuses the intent that started this activity, with the
                        // coordinates added as double extras.
                        Intent intent = getIntent();
                        intent.putExtra(KEY_LATITUDE, lastLocation.getLatitude());
                        intent.putExtra(KEY_LONGITUDE, lastLocation.getLongitude());
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        Toast.makeText(MessageLocationActivity.this, R.string.toast_location_off, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(MessageLocationActivity.this, R.string.toast_location_searching, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onResume() {
        super.onResume();

        // Updates are registered only if fine or coarse permission is granted. Otherwise
        // permission is requested once and registration waits for a later onResume, for example
        // after the permission dialog closes.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (mPermissionRequested) return;
            mPermissionRequested = true;
            // The background permission is requested in a second call right after the first, with
            // the same request code 1.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 1);
            }
        } else {
            try {
                // GpsStatus is refused on Android 12+ (it throws), GnssStatus counts the same way.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) mLocationManager.registerGnssStatusCallback(mGnssStatusCallback = new GnssStatus.Callback() {
                    @Override
                    public void onSatelliteStatusChanged(GnssStatus status) {
                        currentSatFixCount = 0;
                        for (int i = 0; i < status.getSatelliteCount(); i++) {
                            if (status.usedInFix(i)) ++currentSatFixCount;
                        }
                    }
                });
                else mLocationManager.addGpsStatusListener(mGpsStatusListener = new GpsStatus.Listener() {
                    @Override
                    public void onGpsStatusChanged(int event) {
                        currentSatFixCount = 0;
                        // getGpsStatus(null) lets the system allocate a new status object on each
                        // event.
                        GpsStatus gpsStatus = mLocationManager.getGpsStatus(null);
                        Iterable<GpsSatellite> sats = gpsStatus.getSatellites();
                        for (GpsSatellite gp : sats) {
                            if (gp.usedInFix()) {
                                ++currentSatFixCount;
                            }
                        }
                    }
                });

                // Removing first drops any earlier GPS request for the same listener before
                // registering again.
                mLocationManager.removeUpdates(mLocationListener);
                // Minimum time 0 and distance 0 deliver every update the provider produces.
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mNetworkLocationListener);
            } catch (Exception ex) {
                Toast.makeText(MessageLocationActivity.this, R.string.toast_location_failed, Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Each handle is nulled after unregistering so the null checks skip it until onResume
        // registers a new one.
        if (mGnssStatusCallback != null) {
            mLocationManager.unregisterGnssStatusCallback(mGnssStatusCallback);
            mGnssStatusCallback = null;
        }
        if (mGpsStatusListener != null) {
            mLocationManager.removeGpsStatusListener(mGpsStatusListener);
            mGpsStatusListener = null;
        }
        if (mLocationListener != null) mLocationManager.removeUpdates(mLocationListener);
        if (mNetworkLocationListener != null) mLocationManager.removeUpdates(mNetworkLocationListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removal runs only while location permission is held; any exception from it is ignored.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        } else {
            try {
                mLocationManager.removeUpdates(mLocationListener);
                mLocationManager.removeUpdates(mNetworkLocationListener);
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called from both the GPS listener and onMapViewCreate, so whichever of map or first fix
     * comes last draws the position; either alone only stores it.
     */
    public void showLocation(Location location) {
        if (mapViewManager != null && location != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && location.isFromMockProvider()) {
                // mock locations are not shown on the map
            } else {
                IMapViewManager.LocationCoord locationCoord = new IMapViewManager.LocationCoord(location.getLatitude(), location.getLongitude());
                mapViewManager.addCurrentPosition(locationCoord);
                mapViewManager.setCenter(locationCoord);
            }
        }

        // The button turns green for any non-null location, including a mock one the map skipped.
        if (location != null)
            btSend.setBackgroundColor(ContextCompat.getColor(MessageLocationActivity.this, android.R.color.holo_green_dark));

    }

    public int getSatsUsedInFix() {
        return (currentSatFixCount);
    }

    @Override
    public void onMapViewCreate(IMapViewManager mapManager) {
        mapViewManager = mapManager;

        showLocation(lastLocation);
    }
}
