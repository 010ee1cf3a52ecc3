/*
 * Reads and writes app settings in the default SharedPreferences, taking each key name, and most
 * defaults, from string resources. Boolean defaults are resource strings passed through
 * Boolean.parseBoolean, and the refresh interval is kept as a string and parsed to an int on read.
 * Two text values have literal defaults that their reset methods write back. The folder-expansion
 * pair treats one key as a comma-separated set of ids: setIsFolderExpanded toggles an id in or out
 * and getIsFolderExpanded tests membership.
 */
package com.jalvodex.message.repository.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalvodex.message.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PreferenceUtil {

    public static void setNotificationSoundMax(Context context, boolean isSoundMax) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean(context.getString(R.string.pr_notification_sound_max), isSoundMax).apply();
    }

    public static boolean isNotificationSoundMax(Context context) {
        // Boolean.parseBoolean yields true only for the text "true", ignoring case, so any other
        // default resource text means false.
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean(
                context.getString(R.string.pr_notification_sound_max),
                Boolean.parseBoolean(context.getString(R.string.pr_default_notification_sound_max)));
    }


    public static boolean isNotificationUnreadOn(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean(
                context.getString(R.string.pr_notification_unread_messages),
                Boolean.parseBoolean(context.getString(R.string.pr_default_notification_unread_messages)));
    }

    public static void setNotificationConfirmDeliveryOn(Context context, boolean b) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.pr_notification_confirm_delivery), b).apply();
    }

    public static boolean isNotificationConfirmDeliveryOn(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(
                        context.getString(R.string.pr_notification_confirm_delivery),
                        Boolean.parseBoolean(context.getString(R.string.pr_default_notification_confirm_delivery)));
    }

    public static int getRefreshInterval(Context context) {
        // Integer.parseInt throws NumberFormatException if the stored or default text is not a
        // whole number; resetRefreshInterval writes the resource default back.
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
            .getString(
                context.getString(R.string.pr_refresh_interval),
                context.getString(R.string.pr_default_refresh_interval)
            ));
    }

    public static void resetRefreshInterval(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString(context.getString(R.string.pr_refresh_interval),
                context.getString(R.string.pr_default_refresh_interval)).apply();
    }

    public static boolean isNightTheme(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean(
                context.getString(R.string.pr_theme_night_mode),
                Boolean.parseBoolean(context.getString(R.string.pr_default_theme_night_mode)));
    }

    public static void setNightTheme(Context context, boolean isNightTheme) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean(context.getString(R.string.pr_theme_night_mode), isNightTheme).apply();
    }

    /**
     * Returns the literal 2000000000 when nothing is stored, the same text
     * resetLastUpdateTimestamp writes, so a reset value and a never-set value look identical to
     * callers.
     */
    public static String getLastUpdateTimestamp(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getString(context.getString(R.string.pr_last_update_timestamp), "2000000000");
    }

    public static void resetLastUpdateTimestamp(Context context) {
        setLastUpdateTimestamp(context, "2000000000");
    }

    public static void setLastUpdateTimestamp(Context context, String newLastUpdateTimestamp) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString(context.getString(R.string.pr_last_update_timestamp), newLastUpdateTimestamp).apply();
    }

    /**
     * Defaults to "0", the same value resetInfoMessageLastDt writes.
     */
    public static String getInfoMessageLastDt(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getString(context.getString(R.string.pr_info_message_last_dt), "0");
    }

    public static void resetInfoMessageLastDt(Context context) {
        setInfoMessageLastDt(context, "0");
    }

    public static void setInfoMessageLastDt(Context context, String newInfoMessageLastDt) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.pr_info_message_last_dt), newInfoMessageLastDt).apply();
    }

    /**
     * Toggles id in a comma-separated list: with "3,7" stored, id 7 leaves "3", id 5 gives
     * "3,7,5", and with only "7" stored, id 7 removes the key. Ids must not contain commas, since
     * the stored text is split on them.
     */
    public static void setIsFolderExpanded(Context context, String id) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String isFolderExpanded = prefs.getString(context.getString(R.string.pr_is_folder_expanded), null);
        // Nothing stored yet, so the list becomes just this id.
        if (isFolderExpanded == null || isFolderExpanded.isEmpty()) {
            prefs.edit().putString(context.getString(R.string.pr_is_folder_expanded), id).apply();
            return;
        }

        // Search exist - remove
        List<String> array = Arrays.asList(isFolderExpanded.split(","));
        // Arrays.asList returns a fixed-size list, so removing and adding go through this copy;
        // looping over the original while editing the copy also avoids a
        // ConcurrentModificationException.
        List<String> resultArray = new ArrayList<>(array);
        for (String s : array) {
            if (s.equals(id)) {
                resultArray.remove(s);
                if (!resultArray.isEmpty()) {
                    prefs.edit().putString(context.getString(R.string.pr_is_folder_expanded),
                            StringUtils.join(resultArray, ",")).apply();
                } else {
                    // Removing the key instead of storing an empty string leaves a state the null
                    // check above already treats as empty.
                    prefs.edit().remove(context.getString(R.string.pr_is_folder_expanded)).apply();
                }
                // Stops at the first match, so if an id was stored twice only one copy is removed.
                return;
            }
        }

        // Not exist - add
        resultArray.add(id);
        prefs.edit().putString(context.getString(R.string.pr_is_folder_expanded),
                StringUtils.join(resultArray, ",")).apply();
    }

    /**
     * Exact, case-sensitive match against each stored id; a missing or empty key means no folder
     * is expanded.
     */
    public static boolean getIsFolderExpanded(Context context, String id) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String isFolderExpanded = prefs.getString(context.getString(R.string.pr_is_folder_expanded), null);
        if (isFolderExpanded == null || isFolderExpanded.isEmpty()) {
            return false;
        }
        String[] array = isFolderExpanded.split(",");
        for (String s : array) {
            if (s.equals(id)) return true;
        }
        return false;
    }
}
