/*
 * Holds app-wide constants: network and send-status codes, location provider codes, bounds for the
 * save settings, location update intervals in milliseconds, and log paths on external storage.
 * getProviderFromLocation turns an Android Location into one of the provider codes.
 */
package com.jalvodex.location.utils;

import android.location.Location;
import android.os.Environment;

import java.io.File;

public class Constansts {

    public interface NetworkType {
        int NONE = 0;
        int NETWORK = 1;
        int WIFI = 2;
    }

    public interface SendStatus {
        int NOT_SEND = 0;
        int SEND = 1;
    }

    public interface LocationProvider {
        byte GPS = 10;
        byte NETWORK = 10;
        byte FUSED = 30;
    }

    public static final byte MOCK_SAT_COUNT = 4;
    public static final byte CAN_NOT_FIND_LOCATION_EVENT_MAX_COUNT = 5;
    public static final int MIN_SAVE_TIME   = 10000;
    public static final int MAX_SAVE_TIME   = 600000;
    public static final int MIN_ACCURACY   = 0;
    public static final int MAX_ACCURACY   = 500;
    public static final int MIN_DISTANCE   = 0;
    public static final int MAX_DISTANCE   = 2000;
    public static final int MIN_DEGREE     = 0;
    public static final int MAX_DEGREE     = 90;

    public static final long LOCATION_UPDATE_INTERVAL = 10000L;
    public static final long FASTEST_UPDATE_INTERVAL  = 5000L;

    /**
     * Built once when the class loads, from the external storage root plus a BTSLocation folder;
     * the trailing separator lets LOG_DIR and ZIP_FILE_DIR append their names directly.
     */
    private static final String LOG_MAIN_DIR = Environment
            .getExternalStorageDirectory() + File.separator + "BTSLocation" + File.separator;

    public static String LOG_DIR = LOG_MAIN_DIR + "log";
    public static String ZIP_FILE_DIR = LOG_MAIN_DIR + "log.zip";

    /**
     * Only a provider string exactly equal to "gps" maps to GPS; any other provider, including
     * null, falls through to NETWORK.
     */
    public static byte getProviderFromLocation(Location location) {
        if ("gps".equals(location.getProvider())) {
            return LocationProvider.GPS;
        }
        return LocationProvider.NETWORK;
    }
}
