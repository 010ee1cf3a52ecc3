/*
 * Typed getters and setters over the default SharedPreferences, with every key and default value
 * taken from string resources. Boolean defaults are kept as text and parsed. Numeric settings are
 * stored as strings and turned into ints with Integer.parseInt when read, so stored text that is
 * not a number throws NumberFormatException on read. Setters use apply(): the in-memory value
 * changes at once and the disk write happens in the background.
 */
package com.jalvodex.location.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.jalvodex.location.R;

public class SettingsUtils {
    /**
     * Boolean.parseBoolean returns true only for "true" in any letter case, so any other default
     * text reads as false.
     */
    public static boolean isUsbEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(
                        context.getString(R.string.pr_usb),
                        Boolean.parseBoolean(context.getString(R.string.pr_usb_default))
                );
    }

    /**
     * apply() does not wait for the disk write, and a read in the same process right after it
     * already sees the new value.
     */
    public static void setUsbEnabled(Context context, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(context.getString(R.string.pr_usb), enabled)
                .apply();
    }

    public static boolean isAutostartEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(
                        context.getString(R.string.pr_autostart),
                        Boolean.parseBoolean(context.getString(R.string.pr_autostart_default))
                );
    }

    public static void setAutostartEnabled(Context context, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(context.getString(R.string.pr_autostart), enabled)
                .apply();
    }

    /**
     * The key and its default come from separately named resources.
     */
    public static boolean isRegimeEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(
                        context.getString(R.string.pr_regime_enabled_key),
                        Boolean.parseBoolean(context.getString(R.string.pr_regime_default))
                );
    }

    public static void setRegimeEnabled(Context context, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(context.getString(R.string.pr_regime_enabled_key), enabled)
                .apply();
    }

    /**
     * No range check is done here; a missing value falls back to the default resource text, which
     * is parsed the same way.
     */
    public static int getSendInterval(Context context) {
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(
                        context.getString(R.string.pr_send_interval),
                        context.getString(R.string.pr_send_interval_default)
                ));
    }

    /**
     * The value is stored as given, so the caller must pass numeric text or getSendInterval will
     * throw later.
     */
    public static void setSendInterval(Context context, String value) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(context.getString(R.string.pr_send_interval), value)
                .apply();
    }

    public static boolean isMobileInternetEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(
                        context.getString(R.string.pr_mobile_internet),
                        Boolean.parseBoolean(context.getString(R.string.pr_mobile_internet_default))
                );
    }

    public static void setMobileInternetEnabled(Context context, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(context.getString(R.string.pr_mobile_internet), enabled)
                .apply();
    }

    public static boolean isRoamingEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(
                        context.getString(R.string.pr_roaming),
                        Boolean.parseBoolean(context.getString(R.string.pr_roaming_default))
                );
    }

    public static void setRoamingEnabled(Context context, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(context.getString(R.string.pr_roaming), enabled)
                .apply();
    }

    /**
     * An unset preference falls back to the fused value, so this returns true when nothing is
     * stored.
     */
    public static boolean isFusedProvider(Context context) {
        String provider = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(
                        context.getString(R.string.pr_location_provider),
                        context.getString(R.string.pr_location_provider_fused)
                );
        return context.getString(R.string.pr_location_provider_fused).equals(provider);
    }

    /**
     * Returns the raw stored string, not a LocationProvider code.
     */
    public static String getProvider(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(
                        context.getString(R.string.pr_location_provider),
                        context.getString(R.string.pr_location_provider_fused)
                );
    }

    public static void setProvider(Context context, String value) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(context.getString(R.string.pr_location_provider), value)
                .apply();
    }

    /**
     * Not clamped to MIN_ACCURACY or MAX_ACCURACY; callers that need those bounds must check them.
     */
    public static int getSaveAccuracy(Context context) {
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(
                        context.getString(R.string.pr_save_accuracy),
                        context.getString(R.string.pr_save_accuracy_default)
                ));
    }

    public static void setSaveAccuracy(Context context, String value) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(context.getString(R.string.pr_save_accuracy), value)
                .apply();
    }

    /**
     * The stored value is in seconds and is multiplied by 1000, so "30" gives 30000 ms; values
     * above 2147483 seconds overflow int.
     */
    public static int getSaveTimeMilliseconds(Context context) {
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(
                        context.getString(R.string.pr_save_timer),
                        context.getString(R.string.pr_save_time_default)
                )) * 1000;
    }

    /**
     * Takes seconds as text, not milliseconds, because the getter does the multiplication by 1000.
     */
    public static void setSaveTime(Context context, String value) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(context.getString(R.string.pr_save_timer), value)
                .apply();
    }

    /**
     * Parsed without clamping to MIN_DISTANCE or MAX_DISTANCE.
     */
    public static int getSaveDistance(Context context) {
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(
                        context.getString(R.string.pr_save_distance),
                        context.getString(R.string.pr_save_distance_default)
                ));
    }

    public static void setSaveDistance(Context context, String value) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(context.getString(R.string.pr_save_distance), value)
                .apply();
    }

    /**
     * Parsed without clamping to MIN_DEGREE or MAX_DEGREE.
     */
    public static int getSaveDegree(Context context) {
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(
                        context.getString(R.string.pr_save_degree),
                        context.getString(R.string.pr_save_degree_default)
                ));
    }

    public static void setSaveDegree(Context context, String value) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(context.getString(R.string.pr_save_degree), value)
                .apply();
    }
}
