/*
 * Reads and writes three photo settings: compression quality, watermark and the primum flag. Each
 * call fetches the default shared preferences again, so a value stored with apply() is seen at
 * once by later getters in the same process.
 */
package com.jalvodex.btsphotolibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalvodex.btsphotolibrary.R;

/**
 * Photo settings in the default shared preferences; keys come from string resources.
 */
public class PreferenceUtilPhoto {

    /**
     * The stored CompressionType quality name; NORMAL when never set (the default of
     * R.xml.settings_photo too).
     */
    public static String getCompressQuality(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The default is the enum name, so an unset preference returns "NORMAL", which
        // CompressionType.getByName maps back to NORMAL.
        return preferences.getString(context.getString(R.string.pr_photo_compress_type), CompressionType.NORMAL.getQualityName());
    }

    public static void setCompressQuality(Context context, String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putString(context.getString(R.string.pr_photo_compress_type), value).apply();
    }

    public static boolean isWatermarkOn(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The watermark stays off until the key is stored as true.
        return preferences.getBoolean(context.getString(R.string.pr_photo_watermark), false);
    }

    public static void setPrimum(Context context, boolean value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putBoolean(context.getString(R.string.pr_photo_lib_is_primum), value).apply();
    }

    public static boolean isPrimum(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // This is false until setPrimum(context, true) has stored the flag.
        return preferences.getBoolean(context.getString(R.string.pr_photo_lib_is_primum), false);
    }
}
