/*
 * Robolectric tests of MapActivity with its offline map types. open stores the map type
 * preference, osmdroid offline or mapsforge, before building the activity. The tests show an
 * osmdroid map with a one-tile eurasia database and a route file drawn as a polyline. They also
 * check the download offered when the eurasia file is absent, the removal of an unreadable belarus
 * file, and touches passed to a listener on the mapsforge map.
 */
package com.jalvodex.maps.ui.map;

import static com.jalvodex.maps.MapsTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.MotionEvent;

import androidx.appcompat.app.AlertDialog;

import com.jalvodex.maps.R;
import com.jalvodex.maps.services.download.DownloadFileService;
import com.jalvodex.maps.ui.view.osmdroid.MyMapView;
import com.jalvodex.maps.utils.PreferenceUtilMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.tileprovider.modules.OfflineTileProvider;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class OfflineMapsTest {

    @Before
    public void setUp() {
        grantLocationAndStorage();
    }

    private MapActivity open(String mapType, Intent intent) {
        // Any type other than "osmdroid" selects mapsforge.
        PreferenceUtilMap.setMapType(app(), app().getString(mapType.equals("osmdroid") ? R.string.pr_osmdroid_offline : R.string.pr_maps_forge));
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static File eurasiaWithOneTile() {
        File file = new File(DownloadFileService.getEurasiaPath(app()));
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // A tiles table with a single one-byte tile, enough for OfflineTileProvider to open the
        // file.
        db.execSQL("CREATE TABLE tiles (key INTEGER PRIMARY KEY, provider TEXT, tile BLOB)");
        db.execSQL("INSERT INTO tiles VALUES (1, 'map Mapsforge', x'00')");
        db.close();
        return file;
    }

    @Test
    public void osmdroidMapShowsTheEurasiaFileAndTheRoutePath() throws IOException {
        eurasiaWithOneTile();
        File route = new File(app().getFilesDir(), "route.txt");
        // The route has a point line, then a path marker, then six numbers read as three latitude
        // and longitude pairs, giving the 3 polyline points checked below.
        Files.write(route.toPath(), "point;1;2;3\npath\n53.9;27.5;53.95;27.6;54.0;27.7\n".getBytes(StandardCharsets.UTF_8));

        MapActivity activity = open("osmdroid", new Intent(app(), MapActivity.class).putExtra("file_path_extra", route.getPath()));

        MyMapView map = (MyMapView) activity.mapViewManager.getMap();
        assertTrue(map.getTileProvider() instanceof OfflineTileProvider);
        // get() throws if the route drew no polyline.
        Polyline path = (Polyline) map.getOverlays().stream().filter(o -> o instanceof Polyline).findFirst().get();
        assertEquals(3, path.getActualPoints().size());
    }

    @Test
    public void missingEurasiaFileOffersTheDownload() {
        open("osmdroid", new Intent(app(), MapActivity.class));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A positive answer starts DownloadFileService.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent download = nextStartedService(DownloadFileService.class);
        assertEquals("https://downloads.example/android_maplib_maps/eurasia.sqlite", download.getStringExtra("address"));
        assertEquals("eurasia.sqlite", download.getStringExtra("file"));
        // The getter's default is true, so false here shows the extra really was set.
        assertFalse(download.getBooleanExtra("use_only_wifi", true));
    }

    @Test
    public void unreadableBelarusFileIsDeletedAndDownloadOffered() throws IOException {
        File file = new File(DownloadFileService.getBelarusPath(app()));
        file.getParentFile().mkdirs();
        // Bytes that are not a map; opening the mapsforge map must delete the file and offer the
        // download again.
        Files.write(file.toPath(), "not a map".getBytes(StandardCharsets.UTF_8));

        open("mapsforge", new Intent(app(), MapActivity.class));

        assertFalse(file.exists());
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void mapsforgeMapPassesTouchesToTheAddedListener() {
        MapActivity activity = open("mapsforge", new Intent(app(), MapActivity.class));
        // A one-element array, so the lambda can count.
        int[] touches = {0};

        activity.mapViewManager.setOnTouchListener((v, event) -> {
            touches[0]++;
            // Returning false leaves the event to the map as well.
            return false;
        });
        // A single ACTION_DOWN at (1, 1) must reach the listener once.
        activity.mapViewManager.getMap().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));

        assertEquals(1, touches[0]);
    }
}
