/*
 * Shows the notification settings from an XML resource and watches the confirm-delivery switch.
 * Turning that switch on asks for the draw-over-other-apps permission through
 * DialogPermissionOverlay, but only on Android 6.0 or later and only when the permission is not
 * yet granted. A denial only shows a toast.
 */
package com.jalvodex.message.ui.settings;

import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.jalvodex.message.R;
import com.jalvodex.message.permission.DialogPermissionOverlay;
import com.jalvodex.message.permission.GrantPermissionListener;

public class FragmentSettingsNotification extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener,
        GrantPermissionListener {

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        addPreferencesFromResource(R.xml.settings_notification);

        ((SwitchPreference) findPreference(getString(R.string.pr_notification_confirm_delivery))).setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Only a change to true starts the request; turning the switch off does nothing extra.
        if (preference.getKey().equals(getString(R.string.pr_notification_confirm_delivery))
                && (boolean) newValue) {
            requestOverlayPermission();
        }

        // The change is always accepted, so the switch stays on even if the permission is later
        // denied.
        return true;
    }

    private void requestOverlayPermission() {
        // Before API 23 the overlay permission is granted at install time, so there is nothing to
        // ask for.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(requireContext())) {
            return;
        }

        DialogPermissionOverlay permissionOverlay = new DialogPermissionOverlay(this);
        permissionOverlay.show(getChildFragmentManager(), "permissionDialog");
    }

    @Override
    public void onGrant() {

    }

    @Override
    public void onDeny() {
        Toast.makeText(requireContext(), R.string.string_permission_overlay_denied, Toast.LENGTH_LONG).show();
    }
}
