/*
 * Builds the main settings list from an XML resource and sends taps on its four entries to their
 * own screens. onCreatePreferences makes this fragment the click listener for each entry and
 * disables any entry whose feature AccountUtils reports as off. onPreferenceClick then matches the
 * tapped key against the same string resources and starts the matching activity. Only the tracker
 * entry can be gated: when a password is enabled, its activity starts from the
 * PasswordDialogFragment callback instead of directly.
 */
package com.jalvodex.location.ui.settings;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.jalvodex.btsplanner.activities.ActivitySettingsPlanner;
import com.jalvodex.location.R;
import com.jalvodex.location.ui.settings.aboutapp.AboutAppActivity;
import com.jalvodex.location.ui.settings.password.PasswordDialogFragment;
import com.jalvodex.location.ui.settings.password.PasswordUtils;
import com.jalvodex.location.ui.settings.tracker.ActivitySettingsTracker;
import com.jalvodex.message.repository.prefs.AccountUtils;
import com.jalvodex.message.ui.settings.ActivitySettingsMessenger;

public class FragmentSettingsMain extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings_preference_main);

        // findPreference returns null for a key absent from settings_preference_main, so all four
        // keys must exist in that XML or the listener calls below throw a NullPointerException.
        PreferenceScreen prTracker = findPreference(getString(R.string.pr_tracker_key));
        PreferenceScreen prPlaner = findPreference(getString(R.string.pr_planner_key));
        PreferenceScreen prMessenger = findPreference(getString(R.string.pr_messenger_key));
        PreferenceScreen prAboutApp = findPreference(getString(R.string.key_about_app));

        prTracker.setOnPreferenceClickListener(this);
        prPlaner.setOnPreferenceClickListener(this);
        prMessenger.setOnPreferenceClickListener(this);
        prAboutApp.setOnPreferenceClickListener(this);

        // The account flags are read once, at creation, and entries are only ever disabled here,
        // so a flag turned on later shows only after the fragment is rebuilt.
        if (!AccountUtils.isTrackerOn(requireContext())) {
            prTracker.setEnabled(false);
        }

        if (!AccountUtils.isPlannerOn(requireContext())) {
            prPlaner.setEnabled(false);
        }

        if (!AccountUtils.isMessengerOn(requireContext())) {
            prMessenger.setEnabled(false);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        // Keys are compared with fresh getString lookups, so they must equal the keys in the XML
        // exactly; an unmatched key falls through to return false, leaving the click to default
        // handling.
        if (key.equals(getString(R.string.pr_tracker_key))) {
            if (PasswordUtils.isPasswordEnabled(requireContext())) {
                // The lambda runs only after the dialog has verified the password; the dialog is
                // attached to this fragment's child fragment manager under this fragment's tag.
                PasswordDialogFragment.newInstance(() ->
                        requireContext()
                                .startActivity(new Intent(requireContext(), ActivitySettingsTracker.class)))
                        .show(getChildFragmentManager(), getTag());
            } else {
                requireContext().startActivity(new Intent(requireContext(), ActivitySettingsTracker.class));
            }
            return true;
        } else if (key.equals(getString(R.string.pr_planner_key))) {
            Intent intent = new Intent(requireContext(), ActivitySettingsPlanner.class);
            requireContext().startActivity(intent);
            return true;
        } else if (key.equals(getString(R.string.pr_messenger_key))) {
            Intent intent = new Intent(requireContext(), ActivitySettingsMessenger.class);
            requireContext().startActivity(intent);
            return true;
        } else if (key.equals(getString(R.string.key_about_app))){
            Intent intent = new Intent(requireContext(), AboutAppActivity.class);
            requireContext().startActivity(intent);
            return true;
        }
        return false;
    }
}
