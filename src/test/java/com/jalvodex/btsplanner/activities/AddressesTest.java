/*
 * Drives the address screens for a driver signed in as admin, against the server. One test adds a
 * point on the server, refreshes the local list and checks that tapping its row in pick mode
 * returns that point's id. The other creates a point through the form with a simulated map result,
 * waits for it in the list, then deletes it. Names are made unique because the server keeps other
 * runs' data.
 */
package com.jalvodex.btsplanner.activities;

import static com.jalvodex.btsplanner.activities.PlannerTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvodex.btsplanner.R;
import com.jalvodex.btsplanner.okHttp.RequestService;
import com.jalvodex.btsplanner.okHttp.entities.Address;
import com.jalvodex.maps.ui.map.MapBaseActivity;
import com.jalvodex.maps.ui.map.mapviewmanager.IMapViewManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The admin's addresses: the list from the server, picking one, adding and deleting a point. */
@RunWith(RobolectricTestRunner.class)
public class AddressesTest {

    @Before
    public void setUp() throws Exception {
        signIn(true);
    }

    /**
     * Lays the list out and returns the first row whose visible texts include the name exactly, or
     * null; texts of hidden views are skipped, so a row matches only while its name is shown.
     */
    private static View row(Activity screen, String name) {
        for (View row : rows(screen.findViewById(R.id.recyclerview))) {
            if (texts(row).contains(name)) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void pickModeReturnsTheTappedPoint() throws Exception {
        String name = unique("Pick shop");
        String id = addPoint(name, 55.7, 37.6);
        // Queues the point-list download into the local store so the new point can reach the
        // screen; await's runRequests runs the queued command.
        RequestService.getPointList(app());
        Intent intent = new Intent(app(), ActivityAddressesBase.class).setAction("action_pick_address").putExtra("extra_fragment", "tag_list");
        Activity screen = Robolectric.buildActivity(ActivityAddressesBase.class, intent).setup().get();
        await(() -> row(screen, name) != null);

        row(screen, name).performClick();
        // Pick mode finishes with RESULT_OK and the tapped Address as the extra_address
        // parcelable, compared here by id.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(id, ((Address) shadowOf(screen).getResultIntent().getParcelableExtra("extra_address")).id);
    }

    @Test
    public void newPointIsSentAndListedThenDeleted() throws Exception {
        String name = unique("New shop");
        Intent intent = new Intent(app(), ActivityAddressesBase.class).putExtra("extra_fragment", "tag_list");
        AppCompatActivity screen = Robolectric.buildActivity(ActivityAddressesBase.class, intent).setup().get();
        screen.findViewById(R.id.fabNewAddress).performClick();
        await(() -> screen.findViewById(R.id.tvSetAddress) != null);

        screen.findViewById(R.id.tvSetAddress).performClick();
        // Tapping the address field starts the map for a location; the map's answer is fed back as
        // RESULT_OK with Tverskaya 1 at 55.75, 37.62.
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(MapBaseActivity.ACTION_GET_LOCATION, map.getAction());
        IMapViewManager.LocationCoord location = new IMapViewManager.LocationCoord(55.75, 37.62);
        location.address = "Tverskaya 1";
        shadowOf(screen).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra(MapBaseActivity.RESULT_LOCATION, location));
        ((EditText) screen.findViewById(R.id.etName)).setText(name);
        screen.findViewById(R.id.btnCreate).performClick();
        // Done once the form's address field has left the screen and the new row is listed.
        await(() -> screen.findViewById(R.id.tvSetAddress) == null && row(screen, name) != null);

        // The new address is read back from the local table by name to get the Address that
        // removeAddress takes; if several match, the last one wins, and it stays null if none
        // does.
        Address added = null;
        for (Address address : addresses(screen)) {
            if (name.equals(address.name)) {
                added = address;
            }
        }
        ((AddressesBaseCallback) screen).removeAddress(added);
        await(() -> row(screen, name) == null);
    }

    /**
     * Reads every row of the local address table through the content resolver into Address
     * objects.
     */
    private static java.util.List<Address> addresses(Activity screen) {
        java.util.List<Address> list = new java.util.ArrayList<>();
        try (android.database.Cursor c = app().getContentResolver().query(
                com.jalvodex.btsplanner.database.contracts.AddressContract.CONTENT_URI,
                com.jalvodex.btsplanner.database.contracts.AddressContract.PROJECTION, null, null, null)) {
            while (c.moveToNext()) {
                list.add(com.jalvodex.btsplanner.database.contracts.AddressContract.createAddressFromCursor(c));
            }
        }
        return list;
    }
}
