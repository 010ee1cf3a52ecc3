/*
 * Robolectric tests of the map screen, with permissions granted and the stub server running. open
 * builds the activity from an intent and waits until its map view manager exists, which the later
 * steps rely on. The tests cover several flows: pick mode returning a given place with its
 * address, and a long press geocoded through the service into the address line. They also cover a
 * search result becoming the selected place and revealing the route button, the my-location button
 * following broadcast fixes until the map is touched, and the map-type dialog swapping in the
 * Mapsforge fragment and storing the type.
 */
package com.jalvodex.maps.ui.map;

import static com.jalvodex.maps.MapsTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalvodex.maps.R;
import com.jalvodex.maps.services.geocode.GeocodeService;
import com.jalvodex.maps.services.location.LocationService;
import com.jalvodex.maps.ui.map.mapviewmanager.AbstractMapViewManager;
import com.jalvodex.maps.ui.map.mapviewmanager.IMapViewManager;
import com.jalvodex.maps.ui.search.SearchActivity;
import com.jalvodex.maps.utils.PreferenceUtilMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    @Before
    public void setUp() {
        grantLocationAndStorage();
        startServer();
    }

    private MapActivity open(Intent intent) {
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class, intent).setup();
        MapActivity activity = controller.get();
        // The manager is set after setup returns, so the test waits for it instead of reading it
        // at once.
        waitFor(() -> activity.mapViewManager != null);
        return activity;
    }

    @Test
    public void pickModeReturnsTheGivenPlaceWithItsAddress() {
        IMapViewManager.LocationCoord given = new IMapViewManager.LocationCoord(53.9, 27.56);
        given.address = "улица Ленина, 2";
        // ACTION_GET_LOCATION with location_extra opens pick mode with the given place preset.
        Intent intent = new Intent(app(), MapActivity.class).setAction(MapBaseActivity.ACTION_GET_LOCATION)
                .putExtra("location_extra", given);
        MapActivity activity = open(intent);

        assertEquals("улица Ленина, 2", ((TextView) activity.findViewById(R.id.address)).getText().toString());
        assertTrue(activity.findViewById(R.id.ibReturnAddress).isEnabled());
        // The return button finishes with the preset place as the result.
        activity.findViewById(R.id.ibReturnAddress).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        IMapViewManager.LocationCoord result = shadowOf(activity).getResultIntent().getParcelableExtra(MapBaseActivity.RESULT_LOCATION);
        assertEquals(53.9, result.mLatitude, 1e-9);
        assertEquals("улица Ленина, 2", result.address);
    }

    @Test
    public void longPressDropsAMarkerAndShowsTheServersAddress() {
        MapActivity activity = open(new Intent(app(), MapActivity.class));
        // Opening the map starts the location service; popping that start here leaves the queue
        // for the geocode lookup below.
        assertNotNull(nextStartedService(LocationService.class));

        // Called directly instead of simulating a touch gesture.
        activity.onMapLongClick(new IMapViewManager.LocationCoord(53.9017, 27.5619));
        // The long press queued a geocode start, which is run by hand.
        runService(GeocodeService.class, nextStartedService(GeocodeService.class));

        TextView address = activity.findViewById(R.id.address);
        // Waits until the service's answer fills the address line.
        waitFor(() -> address.getText().length() > 0);
        assertEquals("улица Ленина, 2, Минск, Беларусь", address.getText().toString());
        // The selected position is the long-pressed point.
        assertEquals(53.9017, activity.toPosition.mLatitude, 1e-9);
    }

    @Test
    public void searchResultBecomesTheSelectedPlace() {
        MapActivity activity = open(new Intent(app(), MapActivity.class));
        activity.findViewById(R.id.address).performClick();
        Intent search = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());

        // Builds an AddressItem through its CREATOR from a parcel written by hand: two strings, a
        // null parcelable, then two floats, in the order CREATOR reads them.
        android.os.Parcel parcel = android.os.Parcel.obtain();
        parcel.writeString("pl-1");
        parcel.writeString("Тверская улица, 13, Москва");
        parcel.writeParcelable(null, 0);
        parcel.writeFloat(55.761f);
        parcel.writeFloat(37.609f);
        // Rewinds the parcel so CREATOR reads from the start.
        parcel.setDataPosition(0);
        Intent data = new Intent().putExtra(SearchActivity.EXTRA_ADDRESS,
                com.jalvodex.maps.services.search.model.AddressItem.CREATOR.createFromParcel(parcel));
        // Delivers the result as if SearchActivity had returned it.
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, data);

        // 55.761f is widened from a float, and the 1e-4 tolerance absorbs the rounding.
        assertEquals(55.761, activity.toPosition.mLatitude, 1e-4);
        assertEquals("Тверская улица, 13, Москва", activity.toPosition.address);
        // The route button shows once a destination is set.
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.ibBuildRoute).getVisibility());
    }

    @Test
    public void myLocationButtonFollowsTheFixesUntilTheMapIsTouched() {
        MapActivity activity = open(new Intent(app(), MapActivity.class));
        AbstractMapViewManager manager = (AbstractMapViewManager) activity.mapViewManager;

        activity.findViewById(R.id.ibMyLocation).performClick();
        assertTrue(manager.isFollowLocationEnabled());
        // Uses the same local broadcast action and extra that LocationService sends.
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent(LocationService.SEND_LOCATION)
                .putExtra(LocationService.EXTRA_LOCATION, new IMapViewManager.LocationCoord(53.9, 27.56)));
        idle();
        assertEquals(53.9, manager.getCurrentLocation().getLatitude(), 1e-9);

        // Any touch on the map turns following off.
        activity.onMapTouchEvent();
        assertFalse(manager.isFollowLocationEnabled());
    }

    @Test
    public void mapTypeDialogSwapsTheMapAndStoresTheType() {
        MapActivity activity = open(new Intent(app(), MapActivity.class));
        activity.findViewById(R.id.ibChangeMap).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.flMap) instanceof MapsForgeFragment);
        // The stored type equals the pr_maps_forge string.
        assertEquals(app().getString(R.string.pr_maps_forge), PreferenceUtilMap.getMapType(app()));
    }
}
