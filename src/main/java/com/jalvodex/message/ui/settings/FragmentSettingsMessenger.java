/*
 * Builds the messenger settings screen from an XML resource and sends clicks on four entries
 * (notification, photo, map, traffic) to the matching screens opened by the host
 * ActivitySettingsMessenger. The refresh-interval list's summary follows its selected entry. It is
 * set once when the screen is built, and again by a shared-preferences listener that also tells
 * SyncHelper about the new interval. That listener is registered in onCreate and unregistered in
 * onDestroy, so it covers the fragment's whole life. When PrimumUtils.isPrimum returns true, the
 * map and photo entries are removed and the interval list is disabled.
 */
package com.jalvodex.message.ui.settings;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.jalvodex.message.R;
import com.jalvodex.message.repository.prefs.PrimumUtils;
import com.jalvodex.message.worker.sync.SyncHelper;

public class FragmentSettingsMessenger extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        // The resource must define every key looked up below, because findPreference returns null
        // for a missing key and the chained calls would then throw.
        addPreferencesFromResource(R.xml.settings_messenger);

        findPreference(getString(R.string.key_notification)).setOnPreferenceClickListener(this);
        findPreference(getString(R.string.key_photo)).setOnPreferenceClickListener(this);
        findPreference(getString(R.string.key_map)).setOnPreferenceClickListener(this);
        findPreference(getString(R.string.key_traffic)).setOnPreferenceClickListener(this);

        ListPreference listPreference = (ListPreference) findPreference(getString(R.string.pr_refresh_interval));
        listPreference.setSummary(getRefreshSummary(listPreference));

        // Entries are removed from the screen stored under key_root, so that key must name the
        // screen that directly holds the map and photo entries.
        PreferenceScreen preferenceScreen = (PreferenceScreen) findPreference(getString(R.string.key_root));
        if (PrimumUtils.isPrimum(requireContext())) {
            preferenceScreen.removePreference(findPreference(getString(R.string.key_map)));
            preferenceScreen.removePreference(findPreference(getString(R.string.key_photo)));

            listPreference.setEnabled(false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // In PreferenceFragmentCompat, super.onCreate runs onCreatePreferences, so the preference
        // screen exists by this point; registering before super would find no screen.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();

        if (key.equals(getString(R.string.key_notification))) {
            // Clicks that arrive while the fragment is below STARTED are consumed without opening
            // anything. The host activity must be an ActivitySettingsMessenger or the cast throws.
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                ((ActivitySettingsMessenger) requireActivity()).openSettingsNotification();
            }

            return true;
        } else if (key.equals(getString(R.string.key_photo))) {
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                ((ActivitySettingsMessenger) requireActivity()).openSettingsPhoto();
            }

            return true;
        } else if (key.equals(getString(R.string.key_map))) {
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                ((ActivitySettingsMessenger) requireActivity()).openSettingsMap();
            }

            return true;
        } else if (key.equals(getString(R.string.key_traffic))) {
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                ((ActivitySettingsMessenger) requireActivity()).openSettingsTraffic();
            }

            return true;
        } else {
            // Keys not wired above return false, so the default click handling still runs for
            // them.
            return false;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Every change in the same SharedPreferences reaches this method, but only the refresh
        // interval is acted on.
        if (key.equals(getString(R.string.pr_refresh_interval))) {
            SyncHelper.onRefreshIntervalChanged(getContext());

            ListPreference listPreference = (ListPreference) findPreference(key);
            listPreference.setSummary(getRefreshSummary(listPreference));
        }
    }

    private String getRefreshSummary(ListPreference listPreference) {
        // Joins the fixed summary text and the selected entry's label with one space; for example,
        // if the label is "Hourly" the summary ends in " Hourly".
        return getString(R.string.pr_summary_refresh_interval) + " " + listPreference.getEntry();
    }
}
