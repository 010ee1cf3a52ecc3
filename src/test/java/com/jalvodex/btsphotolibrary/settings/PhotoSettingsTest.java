/*
 * Checks under Robolectric that the photo settings screen's compression-type list starts at NORMAL
 * with the middle-quality summary. It also checks that picking LOW through the preference's change
 * listener updates both the value PreferenceUtilPhoto reads and the summary shown.
 */
package com.jalvodex.btsphotolibrary.settings;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.jalvodex.btsphotolibrary.R;
import com.jalvodex.btsphotolibrary.utils.PreferenceUtilPhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoSettingsTest {

    @Test
    public void chosenCompressionTypeIsStoredWithItsSummary() {
        Application app = RuntimeEnvironment.getApplication();
        ActivitySettingsPhoto activity = Robolectric.setupActivity(ActivitySettingsPhoto.class);
        // The settings fragment is looked up in the activity's content container, so the activity
        // must be fully set up before this lookup.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        ListPreference type = fragment.findPreference(app.getString(R.string.pr_photo_compress_type));

        assertEquals("NORMAL", PreferenceUtilPhoto.getCompressQuality(app));
        assertEquals(app.getString(R.string.pr_summary_photo_quality_middle), type.getSummary());

        // what the list dialog does when the user picks an entry
        if (type.callChangeListener("LOW")) type.setValue("LOW");

        // LOW pairs with the max-quality summary string, while NORMAL pairs with the middle one;
        // both assertions pin those pairings.
        assertEquals("LOW", PreferenceUtilPhoto.getCompressQuality(app));
        assertEquals(app.getString(R.string.pr_summary_photo_quality_max), type.getSummary());
    }
}
