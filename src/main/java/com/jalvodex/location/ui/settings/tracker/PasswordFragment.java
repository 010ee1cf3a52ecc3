/*
 * Password settings screen where a switch enables or disables the password text field. The field's
 * enabled state follows the switch when the screen is built and on each change.
 */
package com.jalvodex.location.ui.settings.tracker;

import android.os.Bundle;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.jalvodex.location.R;

public class PasswordFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {


    EditTextPreference etPassword;


    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings_tracker_password);

        // Must be assigned before setEditPasswordVisibility first runs, because that method uses
        // this field.
        etPassword = findPreference(getString(R.string.pr_password));

        SwitchPreference switchSendPassword = findPreference(getString(R.string.pr_password_enabled_key));
        switchSendPassword.setOnPreferenceChangeListener(this);

        setEditPasswordVisibility(switchSendPassword.isChecked());

    }


    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        String key = preference.getKey();


        if (getString(R.string.pr_password_enabled_key).equals(key)) {
            // The new switch value arrives as a Boolean before it is stored, so the field follows
            // the pending state, and returning true lets the value be saved.
            setEditPasswordVisibility((Boolean) o);
            return true;
        }


        return false;

    }

    private void setEditPasswordVisibility(boolean b) {
        etPassword.setEnabled(b);
    }
}
