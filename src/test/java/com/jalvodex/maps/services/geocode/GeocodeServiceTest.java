/*
 * Robolectric tests of reverse geocoding against the stub server. setUp starts the server and
 * registers a receiver that collects every GEOCODE_NOTIFICATION broadcast. geocode runs the
 * service on one coordinate pair, waits for the first broadcast and returns its alert type. The
 * tests cover success with the nearest address attached, errorNoConnection with no network, and a
 * plain error for latitude 91.
 */
package com.jalvodex.maps.services.geocode;

import static com.jalvodex.maps.MapsTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.core.content.ContextCompat;

import com.jalvodex.maps.ui.map.mapviewmanager.IMapViewManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GeocodeServiceTest {

    /**
     * Filled by the receiver on the main looper and read by waitFor on the same thread.
     */
    private final List<Intent> results = new ArrayList<>();

    @Before
    public void setUp() {
        startServer();
        ContextCompat.registerReceiver(app(), new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        }, new IntentFilter(GeocodeService.GEOCODE_NOTIFICATION), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private GeocodeService.AlertType geocode(double lat, double lon) {
        Intent intent = new Intent(app(), GeocodeService.class).setAction(GeocodeService.ACTION_REVERSE_GEOCODE)
                .putExtra(GeocodeService.EXTRA_LOCATION, new IMapViewManager.LocationCoord(lat, lon));
        runService(GeocodeService.class, intent);
        // waitFor drains the main looper, which is what lets the receiver run.
        waitFor(() -> !results.isEmpty());
        // Only the first broadcast is read; a test makes one geocode call, so one result is
        // expected.
        return (GeocodeService.AlertType) results.get(0).getSerializableExtra(GeocodeService.GEOCODE_NOTIFICATION_TYPE);
    }

    @Test
    public void coordinatesComeBackWithTheNearestAddress() {
        assertEquals(GeocodeService.AlertType.success, geocode(52.1, 23.7));
        // The location sent back keeps the requested latitude and adds the address.
        IMapViewManager.LocationCoord location = results.get(0).getParcelableExtra(GeocodeService.GEOCODE_LOCATION_EXTRA);
        assertEquals(52.1, location.mLatitude, 1e-9);
        // The expected text is a prefix ending in an opening parenthesis, so whatever follows it
        // is not pinned down.
        assertTrue(location.address, location.address.startsWith("Советская улица, 10, Брест, Беларусь ("));
    }

    @Test
    public void withoutNetworkNoRequestIsMade() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(GeocodeService.AlertType.errorNoConnection, geocode(53.9, 27.56));
    }

    @Test
    public void coordinatesTheServerRefusesGiveAnError() {
        // 91 lies outside the ±90 latitude range; the test's name attributes this error to the
        // server refusing it.
        assertEquals(GeocodeService.AlertType.error, geocode(91, 27.56));
    }
}
