/*
 * Reads the stored token from the default shared preferences, falling back to an empty string when
 * the key is absent.
 */
package com.jalvodex.maps.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class AccountUtils {

    private static final String KEY_TOKEN = "token_key";


    public static String getToken(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_TOKEN, "");
    }

}
