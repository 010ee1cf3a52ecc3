/*
 * Reports tablet layout by reading the is_tablet boolean resource, which resource qualifiers can
 * vary.
 */
package com.jalvodex.location.utils;

import android.content.Context;

import com.jalvodex.location.R;

public class ViewUtils {

    public static boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.is_tablet);
    }
}
