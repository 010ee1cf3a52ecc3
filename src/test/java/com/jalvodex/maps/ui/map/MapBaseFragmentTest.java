/*
 * Robolectric tests of MapBaseFragment hosted by a plain AppCompatActivity with the maps theme.
 * EmbeddedMap counts mapCreated calls and hides the search view when the map is ready. The tests
 * wait for mapViewManager to be set, then check the hidden toolbar, the start of LocationService
 * after the permissions are granted, and that location following carries over when the map type
 * changes.
 */
package com.jalvodex.maps.ui.map;

import static com.jalvodex.maps.MapsTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.jalvodex.maps.R;
import com.jalvodex.maps.services.location.LocationService;
import com.jalvodex.maps.ui.map.mapviewmanager.AbstractMapViewManager;
import com.jalvodex.maps.ui.map.mapviewmanager.IMapViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MapBaseFragmentTest {

    public static class EmbeddedMap extends MapBaseFragment {
        /**
         * Counts mapCreated calls; exactly one is expected once the manager is ready.
         */
        int created;

        @Override
        public void mapCreated() {
            created++;
            hideSearchView();
        }
    }

    /** An activity with the maps theme that shows the fragment. */
    private static AppCompatActivity show(EmbeddedMap fragment) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The theme is set before the fragment is added, so its views inflate with the maps
        // theme's attributes.
        host.setTheme(R.style.Theme_Maps);
        // commitNow makes the fragment's view exist when show returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    @Test
    public void embeddedMapReportsItsManagerToTheSubclass() {
        grantLocationAndStorage();
        EmbeddedMap fragment = new EmbeddedMap();
        show(fragment);

        waitFor(() -> fragment.mapViewManager != null);
        assertEquals(1, fragment.created);
        // hideSearchView, called from mapCreated, is expected to leave the toolbar GONE.
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void grantedLocationPermissionStartsTheUpdates() {
        AppCompatActivity host = show(new EmbeddedMap());
        // Nothing is granted yet, so the fragment has requested permissions; the test answers that
        // request with its own code.
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();

        grantLocationAndStorage();
        // Two GRANTED results, for a request of two permissions.
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        assertNotNull(nextStartedService(LocationService.class));
    }

    @Test
    public void followingCarriesOverToTheNewMapType() {
        grantLocationAndStorage();
        EmbeddedMap fragment = new EmbeddedMap();
        show(fragment);
        waitFor(() -> fragment.mapViewManager != null);
        IMapViewManager first = fragment.mapViewManager;

        // The location button turns on following before the map type dialog opens.
        fragment.getView().findViewById(R.id.ibMyLocation).performClick();
        fragment.getView().findViewById(R.id.ibChangeMap).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // A new manager instance shows that the map was rebuilt.
        waitFor(() -> fragment.mapViewManager != first);

        assertTrue(((AbstractMapViewManager) fragment.mapViewManager).isFollowLocationEnabled());
    }
}
