/*
 * Stores the menu type and, at the same time, switches related settings here and in the map and
 * photo libraries, so the type "2" and every other value turn a group of options on or off
 * together.
 */
package com.jalvodex.message.repository.prefs;

import android.content.Context;
import android.preference.PreferenceManager;

import com.jalvodex.btsphotolibrary.utils.PreferenceUtilPhoto;
import com.jalvodex.maps.utils.PreferenceUtilMap;
import com.jalvodex.message.R;

public class PrimumUtils {
    public static void setMenuType(Context context, String menuType) {
        // Only "2" enables; a null menuType throws NullPointerException here. The other branch
        // leaves delivery confirmation and compression quality as they were.
        if (menuType.equals("2")) {
            PreferenceUtil.setNotificationConfirmDeliveryOn(context, true);
            PreferenceUtil.setNotificationSoundMax(context, true);

            PreferenceUtilMap.setPrimum(context, true);
            PreferenceUtilPhoto.setPrimum(context, true);
            PreferenceUtilPhoto.setCompressQuality(context, context.getResources().getString(R.string.compress_normal));
        } else {
            PreferenceUtil.setNotificationSoundMax(context, false);
            PreferenceUtilMap.setPrimum(context, false);
            PreferenceUtilPhoto.setPrimum(context, false);
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString(context.getString(R.string.pr_short_menu), menuType).apply();


    }

    /**
     * Defaults to "1", so isPrimum is false until setMenuType has stored "2".
     */
    public static String getMenuType(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getString(context.getString(R.string.pr_short_menu), "1");
    }

    public static boolean isPrimum(Context context) {
        return getMenuType(context).equals("2");
    }

}
