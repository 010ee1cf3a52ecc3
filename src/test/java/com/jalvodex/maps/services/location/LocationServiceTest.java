/*
 * Robolectric tests of the maps location service, with GPS enabled and permissions granted. Each
 * service test first calls a static entry point, which queues a start of the service; startService
 * then takes that intent and runs the service with it. Fixes are fed through the shadow
 * LocationManager. The tests check that a fix goes out as a local broadcast and its longitude is
 * stored in preferences, that a one-shot request ignores a 500 m fix and answers the first 30 m
 * fix on its own action, and that getLastLocation falls back to coordinates saved in preferences.
 */
package com.jalvodex.maps.services.location;

import static com.jalvodex.maps.MapsTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalvodex.maps.R;
import com.jalvodex.maps.ui.map.mapviewmanager.IMapViewManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    /**
     * Results from both the local and the global registrations land here.
     */
    private final List<Intent> received = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            received.add(intent);
        }
    };
    private LocationManager locationManager;

    @Before
    public void setUp() {
        grantLocationAndStorage();
        locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** A fix one update interval after the last one, as the platform passes it on. */
    private static Location fix(double lat, double lon, float accuracy) {
        // idleFor advances Robolectric's clock and runs tasks due within that span, so the
        // elapsed-realtime stamp below lies one interval later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LocationService.LOCATION_UPDATE_INTERVAL));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    private void startService() {
        // Pops the intent the static entry point queued and runs the service with it.
        runService(LocationService.class, nextStartedService(LocationService.class));
    }

    @Test
    public void fixesGoOutAsLocalBroadcastsAndAreStored() {
        LocalBroadcastManager.getInstance(app()).registerReceiver(receiver, new IntentFilter(LocationService.SEND_LOCATION));
        LocationService.startLocationUpdate(app());
        startService();

        shadowOf(locationManager).simulateLocation(fix(53.9, 27.56, 20));
        // Drains the looper so the service's broadcast reaches the receiver.
        idle();

        IMapViewManager.LocationCoord sent = received.get(0).getParcelableExtra(LocationService.EXTRA_LOCATION);
        assertEquals(53.9, sent.mLatitude, 1e-9);
        // The longitude is stored as a float, hence the 1e-4 tolerance.
        assertEquals(27.56f, PreferenceManager.getDefaultSharedPreferences(app())
                .getFloat(app().getString(R.string.last_location_lon), 0), 1e-4f);
    }

    @Test
    public void locationOnceWaitsForAnAccurateFix() {
        // Registered globally on the custom action that is passed to getLocationOnce.
        ContextCompat.registerReceiver(app(), receiver, new IntentFilter("test.location.once"), ContextCompat.RECEIVER_NOT_EXPORTED);
        LocationService.getLocationOnce(app(), "test.location.once");
        startService();

        // A fix with 500 m accuracy produces no answer.
        shadowOf(locationManager).simulateLocation(fix(53.9, 27.56, 500));
        idle();
        assertTrue(received.isEmpty());

        shadowOf(locationManager).simulateLocation(fix(53.91, 27.57, 30));
        idle();
        // Exactly one broadcast is expected for the one-shot request.
        assertEquals(1, received.size());
        IMapViewManager.LocationCoord sent = received.get(0).getParcelableExtra(LocationService.EXTRA_LOCATION);
        assertEquals(53.91, sent.mLatitude, 1e-9);
    }

    @Test
    public void lastLocationFallsBackToTheStoredOne() {
        // The time of the object getLastLocation returns is zeroed before the stored coordinates
        // are saved; the next call is expected to return the stored ones.
        LocationService.getLastLocation(app()).setTime(0);
        IMapViewManager.LocationCoord stored = new IMapViewManager.LocationCoord(52.4, 31.0);
        LocationService.setLastLocationToPrefs(app(), stored);

        IMapViewManager.LocationCoord last = LocationService.getLastLocation(app());
        idle();
        // Compared within 1e-4.
        assertEquals(52.4, last.getLatitude(), 1e-4);
        assertEquals(31.0, last.getLongitude(), 1e-4);
    }
}
