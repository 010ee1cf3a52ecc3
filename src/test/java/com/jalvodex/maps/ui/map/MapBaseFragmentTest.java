package com.jalvodex.maps.ui.map;

import static com.jalvodex.maps.MapsTestSupport.*;
import static org.junit.Assert.*;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvodex.maps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapBaseFragmentTest {

    /**
     * Must be public and static so the fragment manager can re-create it by reflection.
     */
    public static class EmbeddedMap extends MapBaseFragment {
        int created;

        @Override
        public void mapCreated() {
            created++;
            // The hook runs once the manager exists, so the subclass can hide the toolbar there.
            hideSearchView();
        }
    }

    @Test
    public void embeddedMapReportsItsManagerToTheSubclass() {
        grantLocationAndStorage();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The theme is set before the fragment is added, so its layout inflates with the maps
        // theme.
        host.setTheme(R.style.Theme_Maps);
        EmbeddedMap fragment = new EmbeddedMap();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        waitFor(() -> fragment.mapViewManager != null);
        // mapCreated must run exactly once, even though the test waits for the manager.
        assertEquals(1, fragment.created);
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.toolbar).getVisibility());
    }
}
