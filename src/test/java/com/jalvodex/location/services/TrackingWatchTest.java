/*
 * Each test calls its component directly, outside the system, and checks the event code in the
 * service intent it starts.
 */
package com.jalvodex.location.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.jalvodex.location.receivers.BootUpReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Executors;

/** The watchdog worker, the location on/off receiver and the boot receiver: each wakes the service. */
@RunWith(RobolectricTestRunner.class)
public class TrackingWatchTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void workerAsksServiceToCheckTracking() {
        // WorkerParameters are built by hand with empty input, no tags, a single-thread executor
        // and null for the rest; this is enough to call doWork outside WorkManager.
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Executors.newSingleThreadExecutor(), null, null, null, null);
        assertEquals(ListenableWorker.Result.success(), new CheckTrackingWorker(app, parameters).doWork());
        assertEquals(100, nextEvent());
    }

    @Test
    public void providerChangeReportsLocationOffAndOn() {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Location switched off gives event 0; switched back on, it gives 3.
        shadowOf(locationManager).setLocationEnabled(false);
        new ProviderChangeReceiver().onReceive(app, new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        assertEquals(0, nextEvent());
        shadowOf(locationManager).setLocationEnabled(true);
        new ProviderChangeReceiver().onReceive(app, new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        assertEquals(3, nextEvent());
    }

    @Test
    public void bootRestartsTrackingStoppedByShutdownOnlyWhenLoggedIn() {
        // The last event is recorded as -1 before boot. With no token stored, nothing starts.
        TrackingStateManager.setLastTrackingEvent(app, -1);
        new BootUpReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());

        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("token_key", "token").putString("android_imei", "imei").commit();
        new BootUpReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(-4, nextEvent());
    }

    private int nextEvent() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(LocationUpdatesService.class.getName(), intent.getComponent().getClassName());
        // The class is checked first; the default of -100 keeps a missing extra from matching any
        // expected code.
        return intent.getIntExtra(TrackingStateManager.EXTRA_LOCATION_EVENT, -100);
    }
}
