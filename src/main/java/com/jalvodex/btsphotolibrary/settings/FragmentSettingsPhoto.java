/*
 * Settings screen for photo options, built from an XML preference resource. The compression type
 * list gets this fragment as its change listener, so its summary shows the current choice on
 * creation. onPreferenceChange updates that summary when the user picks a new value.
 */
package com.jalvodex.btsphotolibrary.settings;

import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.jalvodex.btsphotolibrary.R;

public class FragmentSettingsPhoto extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {


    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings_photo);
        // The key comes from a string resource, and the cast assumes the XML declares this key as
        // a ListPreference.
        ListPreference compressType = (ListPreference) findPreference(getString(R.string.pr_photo_compress_type));
        compressType.setOnPreferenceChangeListener(this);
        compressType.setSummary(getCompressSummary(compressType.getValue()));
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        if (preference.getKey().equals(getString(R.string.pr_photo_compress_type))) {
            preference.setSummary(getCompressSummary((String) o));
            return true;
        }
        return false;
    }

    /**
     * Maps each stored value name to its summary string; null or an unknown value gives an empty
     * summary.
     */
    private String getCompressSummary(String type) {
        if ("LOW".equals(type))
            return getString(R.string.pr_summary_photo_quality_max);
        else if ("NORMAL".equals(type))
            return getString(R.string.pr_summary_photo_quality_middle);
        else if ("HIGH".equals(type))
            return getString(R.string.pr_summary_photo_quality_min);
        else if ("NONE".equals(type))
            return getString(R.string.pr_summary_photo_quality_max_max);
        else
            return "";
    }
}
