/*
 * Robolectric tests of the map download service, its completion receiver and the downloads screen.
 * download builds the service intent for one file, and complete feeds the receiver a
 * finished-download broadcast carrying a given id. The tests check that a map file is enqueued
 * under the bts.server base URL and that only the matching id clears the stored flag and id. They
 * also check that nothing is enqueued without an active network, and that a running download is
 * listed and then removed after it is confirmed in a dialog.
 */
package com.jalvodex.maps.services.download;

import static com.jalvodex.maps.MapsTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.app.AlertDialog;
import android.widget.ListView;

import com.jalvodex.maps.ui.download.DownloadActivity;

import com.jalvodex.maps.utils.PreferenceUtilMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private static Intent download(String file) {
        // Carries the remote address, the file name, the target folder, and use_only_wifi set to
        // false.
        return new Intent(app(), DownloadFileService.class)
                .putExtra("address", "https://downloads.example/android_maplib_maps/" + file)
                .putExtra("file", file).putExtra("path", "osmdroid").putExtra("use_only_wifi", false);
    }

    private static void complete(long id) {
        new DownloadReceiver().onReceive(app(), new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }

    @Test
    public void mapFileIsEnqueuedAndItsFlagClearedWhenThatDownloadCompletes() {
        runService(DownloadFileService.class, download("belarus.map"));
        // -1 stands for no stored id; the service enqueues in the background, so the test waits
        // for the id to be set.
        waitFor(() -> PreferenceUtilMap.getMapDownloadId(app()) != -1);
        long id = PreferenceUtilMap.getMapDownloadId(app());

        DownloadManager manager = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        // Only the path of the given address is kept, placed after the base taken from the
        // bts.server system property.
        assertEquals(System.getProperty("bts.server") + "/android_maplib_maps/belarus.map",
                shadowOf(shadowOf(manager).getRequest(id)).getUri().toString());

        // A completion for a different id leaves the download flag set.
        complete(id + 1);
        assertTrue(PreferenceUtilMap.getMapDownloadStatus(app()));
        complete(id);
        assertFalse(PreferenceUtilMap.getMapDownloadStatus(app()));
        // A completion for the matching id also resets the stored id to -1.
        assertEquals(-1, PreferenceUtilMap.getMapDownloadId(app()));
    }

    @Test
    public void withoutNetworkNothingIsEnqueued() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // The instance is kept so the test can check that it stopped itself.
        DownloadFileService service = runService(DownloadFileService.class, download("eurasia.sqlite"));
        waitFor(() -> shadowOf(service).isStoppedBySelf());

        DownloadManager manager = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        // No request reached the shadow DownloadManager, and the flag was never raised.
        assertEquals(0, shadowOf(manager).getRequestCount());
        assertFalse(PreferenceUtilMap.getMapDownloadStatus(app()));
    }

    @Test
    public void runningDownloadIsListedAndCancelledAfterConfirmation() {
        runService(DownloadFileService.class, download("belarus.map"));
        waitFor(() -> PreferenceUtilMap.getMapDownloadId(app()) != -1);

        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        // Clicks the only row; the idle that follows shows the confirmation dialog.
        list.performItemClick(null, 0, 0);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        DownloadManager manager = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        // Confirming removes the request from the manager and the row from the list.
        assertEquals(0, shadowOf(manager).getRequestCount());
        assertEquals(0, list.getAdapter().getCount());
    }
}
