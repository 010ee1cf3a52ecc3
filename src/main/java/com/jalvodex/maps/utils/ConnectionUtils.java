package com.jalvodex.maps.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Network state for every part of the app: whether a connection is up, of which kind, the mobile
 * operator and the mobile-data switch.
 */
public class ConnectionUtils {

    public static final String NETWORK_WIFI = "wifi";
    public static final String NETWORK_MOBILE = "mobile";
    public static final String NETWORK_NONE = "none";

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network.
        return connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
    }

    public static boolean isNetworkActive(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The kind of the active connection: NETWORK_WIFI, NETWORK_MOBILE or NETWORK_NONE.
     */
    public static String checkNetworkStatus(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        if (networkInfo == null || !networkInfo.isConnected()) {
            return NETWORK_NONE;
        }
        // Any connected type other than TYPE_MOBILE, such as ethernet, is reported as
        // NETWORK_WIFI.
        return networkInfo.getType() == ConnectivityManager.TYPE_MOBILE ? NETWORK_MOBILE : NETWORK_WIFI;
    }

    public static String getNetworkOperatorName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns an empty string when there is no telephony service.
        return telephonyManager == null ? "" : telephonyManager.getNetworkOperatorName();
    }

    /**
     * The user's mobile-data switch, whether or not a mobile network is in reach.
     */
    public static boolean isMobileDataEnabled(Context context) {
        // Reads the global "mobile_data" setting. When the setting is absent, the default of 1
        // reports data as enabled.
        return Settings.Global.getInt(context.getContentResolver(), "mobile_data", 1) == 1;
    }
}
