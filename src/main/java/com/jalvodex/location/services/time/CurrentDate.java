/*
 * Estimates the current time from the last satellite-derived timestamp plus the monotonic time
 * elapsed since it was recorded, and uses the device clock until one arrives.
 */
package com.jalvodex.location.services.time;

import android.os.SystemClock;

import java.util.Date;

public class CurrentDate {

    static void setDate(long date) {
        locationTime = date;
        systemTime = SystemClock.elapsedRealtime();
    }

    private static long locationTime;
    private static long systemTime;

    public static long getTime() {
        if (locationTime == 0)
            return new Date().getTime();
        // For example, if setDate(T) ran when elapsedRealtime was 5000 and it is now 8000, this
        // returns T + 3000.
        return locationTime + (SystemClock.elapsedRealtime() - systemTime);
    }
}
