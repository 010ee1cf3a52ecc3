/*
 * Static helpers that store the password-enabled flag and the password string in the default
 * SharedPreferences, with keys taken from string resources. FragmentSettingsMain calls
 * isPasswordEnabled to decide whether to prompt, and PasswordDialogFragment calls checkPassword to
 * verify the entry.
 */
package com.jalvodex.location.ui.settings.password;

import android.content.Context;
import android.preference.PreferenceManager;

import com.jalvodex.location.R;

public class PasswordUtils {

    public static boolean isPasswordEnabled(Context context) {
        // The default comes from a string resource read with Boolean.parseBoolean, so any value
        // other than "true" (in any letter case) counts as false.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.pr_password_enabled_key),
                        Boolean.parseBoolean(context.getString(R.string.pr_password_enabled_default)));
    }

    public static void setPasswordEnabled(Context context, boolean enabled) {
        // apply writes to disk asynchronously, but the new value is visible to readers in this
        // process at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.pr_password_enabled_key), enabled)
                .apply();
    }


    public static void setPassword(Context context, String password) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.pr_password), password)
                .apply();
    }

    public static boolean checkPassword(Context context, String password) {
        // An exact, case-sensitive comparison; the argument must not be null, since equals is
        // called on it.
        return password.equals(PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.pr_password), ""));
    }
}
