/*
 * Checks MessageLocationActivity's location pick against Robolectric's LocationManager shadow. fix
 * feeds a GNSS status and then a GPS location. The send button is then expected either to finish
 * with the coordinates as the OK result or to stay open and show the searching toast. setUp grants
 * fine location, sets mock locations off in secure settings and enables the GPS provider before
 * the activity is created.
 */
package com.jalvodex.message.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.jalvodex.message.R;
import com.jalvodex.message.ui.activity.MessageLocationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** Job 4: picking the current location (GPS, at most 100 m off, more than 3 satellites). */
@RunWith(RobolectricTestRunner.class)
public class PickLocationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The LocationManager shadow lets fix inject GNSS status and location updates that the
     * activity receives.
     */
    private ShadowLocationManager gps;
    /**
     * Created in setUp after the provider is enabled, so the activity starts with GPS switched on.
     */
    private MessageLocationActivity activity;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The mock-location setting is written as "0" before the activity reads any settings.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "0");
        gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        activity = Robolectric.setupActivity(MessageLocationActivity.class);
    }

    /**
     * Always reports six GPS satellites and flags the first satellitesUsed of them as used in the
     * fix. The location follows at fixed coordinates with the given accuracy in metres; for
     * example, fix(5, 20) gives five of six satellites used and 20 m accuracy.
     */
    private void fix(int satellitesUsed, float accuracy) {
        GnssStatus.Builder status = new GnssStatus.Builder();
        for (int i = 0; i < 6; i++) {
            // Arguments are constellation, svid i + 1, C/N0 30, elevation 45, azimuth 90,
            // ephemeris and almanac flags, usedInFix as i < satellitesUsed, then no carrier
            // frequency and no baseband C/N0.
            status.addSatellite(GnssStatus.CONSTELLATION_GPS, i + 1, 30, 45, 90, true, true, i < satellitesUsed, false, 0, false, 0);
        }
        gps.simulateGnssStatus(status.build());
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(53.9);
        location.setLongitude(27.56);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        gps.simulateLocation(location);
        // Idling delivers the queued status and location callbacks before the caller presses send.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void goodFixIsReturned() {
        // Five used satellites and 20 m accuracy fall within the limits in the class comment, so
        // this fix is accepted.
        fix(5, 20);
        activity.findViewById(R.id.btSendLocation).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result extras must carry exactly the injected coordinates, within 1e-9.
        assertEquals(53.9, shadowOf(activity).getResultIntent().getDoubleExtra(MessageLocationActivity.KEY_LATITUDE, 0), 1e-9);
        assertEquals(27.56, shadowOf(activity).getResultIntent().getDoubleExtra(MessageLocationActivity.KEY_LONGITUDE, 0), 1e-9);
    }

    @Test
    public void fixWithFewSatellitesOrPoorAccuracyIsRefused() {
        // Neither fix qualifies: the first has only 3 satellites used, not more than 3, and the
        // second is 150 m off, beyond 100 m.
        fix(3, 20);
        fix(8, 150);
        activity.findViewById(R.id.btSendLocation).performClick();
        // When refused, the activity stays open and the searching toast is the latest one shown.
        assertFalse(activity.isFinishing());
        assertEquals(app.getString(R.string.toast_location_searching), ShadowToast.getTextOfLatestToast());
    }
}
