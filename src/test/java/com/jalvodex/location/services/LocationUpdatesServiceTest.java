/*
 * Runs LocationUpdatesService through start and stop intents with a simulated fix and checks the
 * boxes saved in TrackerRecords. A start record comes first, then the fix together with the
 * battery state, then a stop record. Setup grants the location permissions, sends a battery
 * broadcast and clears the records, so every test starts with no saved boxes.
 */
package com.jalvodex.location.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.preference.PreferenceManager;

import com.jalvodex.location.R;
import com.jalvodex.location.data.LocationBox;
import com.jalvodex.location.tracker.TrackerRecords;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationUpdatesServiceTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A sticky broadcast stays available after it is sent, so a later read of the battery
        // state gets level 57 and plugged 1.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_PLUGGED, 1));
        TrackerRecords.clear(app);
    }

    @Test
    public void gpsFixIsSavedWithDeviceStateUntilStop() throws Exception {
        // The GPS provider is chosen in preferences before the service is created.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.pr_location_provider), app.getString(R.string.pr_location_provider_gps)).commit();
        ServiceController<LocationUpdatesService> service = Robolectric
                .buildService(LocationUpdatesService.class, LocationUpdatesService.getStartIntent(app)).create().startCommand(0, 1);
        assertTrue(TrackingStateManager.requestingLocationUpdates(app));

        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(LocationManager.GPS_PROVIDER));
        // Polls until two boxes exist: the start record at index 0 and the fix at index 1.
        List<LocationBox> boxes = TrackerRecords.await(app, b -> b.size() == 2);
        assertEquals(-4, boxes.get(0).getLocationType());
        LocationBox saved = boxes.get(1);
        assertEquals(3, saved.getLocationType());
        assertEquals(55.75, saved.getLatitude(), 1e-9);
        // With the gps provider setting the saved provider code is 10. The same GPS fix gives 30
        // in fusedFixIsTaggedFused, which sets no provider.
        assertEquals(10, saved.getProvider());
        // The broadcast level of 57 is saved as 570.
        assertEquals(570, saved.getBatteryLevel());
        assertTrue(saved.isBatteryExtraPlugged());
        assertFalse(saved.isSend());

        // withIntent reuses the same service instance; start id 2 delivers the stop.
        service.withIntent(LocationUpdatesService.getStopIntent(app)).startCommand(0, 2);
        assertFalse(TrackingStateManager.requestingLocationUpdates(app));
        // Stopping adds a third box, of type 4.
        assertEquals(4, TrackerRecords.await(app, b -> b.size() == 3).get(2).getLocationType());
    }

    @Test
    public void fusedFixIsTaggedFused() throws Exception {
        // No provider preference is written here, unlike in the GPS test.
        ServiceController<LocationUpdatesService> service = Robolectric
                .buildService(LocationUpdatesService.class, LocationUpdatesService.getStartIntent(app)).create().startCommand(0, 1);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(LocationManager.GPS_PROVIDER));
        List<LocationBox> boxes = TrackerRecords.await(app, b -> b.size() == 2);
        // The code follows the provider setting and not the fix's own provider name.
        assertEquals(30, boxes.get(1).getProvider());
        // The service is stopped here as well, so it does not keep requesting updates after the
        // test.
        service.withIntent(LocationUpdatesService.getStopIntent(app)).startCommand(0, 2);
    }

    /**
     * Builds a fix at the current time with an accuracy of 10, well inside the limits the service
     * is expected to accept.
     */
    private static Location fix(String provider) {
        Location location = new Location(provider);
        location.setLatitude(55.75);
        location.setLongitude(37.61);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
