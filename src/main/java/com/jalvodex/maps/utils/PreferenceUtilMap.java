/*
 * Typed getters and setters over the default shared preferences, with keys taken from string
 * resources. They store the chosen map type, the state and id of a map file download, and the
 * Primum flag. Setters use apply, so the disk write is queued in the background while later reads
 * in this process already see the new value.
 */
package com.jalvodex.maps.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalvodex.maps.R;

public class PreferenceUtilMap {

    public static String getMapType(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Uses the same key and default as MapFactory.getMapFragment, so both agree on the type
        // when nothing is saved.
        return preferences.getString(context.getString(R.string.pr_map_type), context.getString(R.string.pr_google_normal));
    }

    public static void setMapType(Context context, String value){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putString(context.getString(R.string.pr_map_type), value).apply();
    }

    //----------------------------------------------------------------------------------
    // OfflineFragment
    //----------------------------------------------------------------------------------

    public static void setMapDownloadStatus(Context context, boolean value){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Paired with getMapDownloadStatus under the pr_is_map_file_downloading key.
        preferences.edit().putBoolean(context.getString(R.string.pr_is_map_file_downloading), value).apply();
    }

    public static boolean getMapDownloadStatus(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns false when no download state has been saved.
        return preferences.getBoolean(context.getString(R.string.pr_is_map_file_downloading), false);
    }

    public static void setMapDownloadId(Context context, long value){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putLong(context.getString(R.string.pr_map_download_id), value).apply();
    }

    public static long getMapDownloadId(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns -1 when no id has been saved.
        return preferences.getLong(context.getString(R.string.pr_map_download_id),-1);
    }

    //----------------------------------------------------------------------------------
    // MapFragments
    //----------------------------------------------------------------------------------

    public static void setPrimum(Context context, boolean value){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Stored under pr_map_lib_is_primum; isPrimum reads the same key and defaults to false.
        preferences.edit().putBoolean(context.getString(R.string.pr_map_lib_is_primum), value).apply();
    }

    public static boolean isPrimum(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean(context.getString(R.string.pr_map_lib_is_primum), false);
    }
}
