/*
 * Settings screen for the send-interval list, whose summary shows the chosen interval in minutes
 * or seconds. The summary is set once on creation and again each time the value changes.
 */
package com.jalvodex.location.ui.settings.tracker;

import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.jalvodex.location.R;

public class InternetTrafficFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {


    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        addPreferencesFromResource(R.xml.settings_tracker_internet_traffic);

        ListPreference listPreference = findPreference(getString(R.string.pr_send_interval));
        listPreference.setOnPreferenceChangeListener(this);
        // The stored value must be a numeric string, because setSendIntervalSummary parses it with
        // Integer.parseInt.
        setSendIntervalSummary(listPreference, listPreference.getValue());
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {

        String key = preference.getKey();
        if (key.equals(getString(R.string.pr_send_interval))) {
            // Returning true lets the new value be stored.
            setSendIntervalSummary(preference, (String) o);
            return true;
        }
        return false;
    }




    public void setSendIntervalSummary(Preference listPreference, String newValue) {

        // newValue is in milliseconds; show whole minutes when possible
        double second = (double) Integer.parseInt(newValue) / 1000;
        double minute = second / 60;

        // Example: 90000 gives 90 s and 1.5 min, which is not whole, so the summary shows 90
        // seconds. 120000 gives exactly 2 minutes.
        if ((int) minute == minute) {
            listPreference.setSummary((int) minute + " " + getString(R.string.string_minute));
        } else {
            listPreference.setSummary((int) second + " " + getString(R.string.string_second));
        }
    }

}
