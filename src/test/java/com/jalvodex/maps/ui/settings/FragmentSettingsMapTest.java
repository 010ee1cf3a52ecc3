/*
 * Checks the map-download preferences of the settings fragment. With the Eurasia map file created
 * first, clicking its preference only shows the "already exists" toast and opens no dialog.
 * Clicking Belarus, whose file the test does not create, opens a dialog.
 */
package com.jalvodex.maps.ui.settings;

import static com.jalvodex.maps.MapsTestSupport.*;
import static org.junit.Assert.*;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvodex.maps.R;
import com.jalvodex.maps.services.download.DownloadFileService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class FragmentSettingsMapTest {

    @Test
    public void downloadIsOfferedOnlyForAMissingFile() throws IOException {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FragmentSettingsMap fragment = new FragmentSettingsMap();
        // commitNow runs the transaction at once, so the fragment's preferences exist before
        // findPreference below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        File eurasia = new File(DownloadFileService.getEurasiaPath(app()));
        // createNewFile throws when the folder is missing, so the map folder is made first.
        eurasia.getParentFile().mkdirs();
        eurasia.createNewFile();

        fragment.onPreferenceClick(fragment.findPreference(app().getString(R.string.pr_download_map_eurasia)));
        assertEquals(app().getString(R.string.map_file_already_exist), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        fragment.onPreferenceClick(fragment.findPreference(app().getString(R.string.pr_download_map_belarus)));
        assertNotNull(ShadowDialog.getLatestDialog());
    }
}
