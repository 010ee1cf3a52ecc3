/*
 * Builds the planner settings screen from the settings_planner preference XML and does not use
 * rootKey.
 */
package com.jalvodex.btsplanner.fragments;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.jalvodex.btsplanner.R;

public class FragmentSettingsPlanner extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings_planner);
    }
}
