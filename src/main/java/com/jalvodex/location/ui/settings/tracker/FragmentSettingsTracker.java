/*
 * Top-level tracker settings screen that routes taps on four entries to the screens that
 * ActivitySettingsTracker opens. onCreatePreferences registers this fragment as the click listener
 * for each key. onPreferenceClick then matches the tapped key and calls the matching open method
 * on the host activity.
 */
package com.jalvodex.location.ui.settings.tracker;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.jalvodex.location.R;

public class FragmentSettingsTracker extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener {


    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        addPreferencesFromResource(R.xml.settings_tracker_main);
        // findPreference returns null for a key missing from settings_tracker_main, so each of
        // these four keys must exist there.
        findPreference(getString(R.string.key_internet_traffic))
                .setOnPreferenceClickListener(this);
        findPreference(getString(R.string.key_start_stop))
                .setOnPreferenceClickListener(this);
        findPreference(getString(R.string.key_location))
                .setOnPreferenceClickListener(this);
        findPreference(getString(R.string.key_password))
                .setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        String key = preference.getKey();


        if (key.equals(getString(R.string.key_internet_traffic))) {

            // The screen opens only while the fragment is at least STARTED; a tap arriving later
            // is dropped but still counts as handled.
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                ((ActivitySettingsTracker) requireActivity()).openSettingsInternetTraffic();
            }
            return true;
        }
        if (key.equals(getString(R.string.key_start_stop))) {

            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                ((ActivitySettingsTracker) requireActivity()).openSettingsStartStop();
            }
            return true;
        }
        if (key.equals(getString(R.string.key_location))) {

            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                ((ActivitySettingsTracker) requireActivity()).openSettingsLocation();
            }
            return true;
        }
        if (key.equals(getString(R.string.key_password))) {

            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                ((ActivitySettingsTracker) requireActivity()).openSettingsPassword();
            }
            return true;
        }
        // Unmatched keys return false, which leaves the click to the default handling.
        return false;
    }
}
