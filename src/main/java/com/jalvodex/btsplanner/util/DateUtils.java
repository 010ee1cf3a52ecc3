package com.jalvodex.btsplanner.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formats of the planner and its server, and day boundaries.
 * DATE_FORMAT_NUM is the day as the server takes and returns it (data[date], deliveryDate,
 * periodData dates); DATE_TIME_FORMAT_2 is the date of a status update sent to the server and
 * DATE_TIME_FORMAT_3 the timestamp of the server's status history.
 */
public class DateUtils {

    /**
     * Locale.US keeps ASCII digits whatever the device language. The server relies on that for its
     * dates.
     */
    public static final SimpleDateFormat DATE_FORMAT_NUM = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Month and weekday names follow the device language. The pattern gives day, full month name,
     * year and short weekday.
     */
    public static final SimpleDateFormat DATE_FORMAT_STR = new SimpleDateFormat("d MMMM yyyy, EEE", Locale.getDefault());
    public static final SimpleDateFormat DATE_TIME_FORMAT_1 = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US);
    public static final SimpleDateFormat DATE_TIME_FORMAT_2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /**
     * The 'T' is a literal separator between date and time.
     */
    public static final SimpleDateFormat DATE_TIME_FORMAT_3 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    public static final SimpleDateFormat DATE_TIME_FORMAT_SHORT = new SimpleDateFormat("dd.MM HH:mm", Locale.US);

    /** 00:00:00.000 of the date's day. */
    public static Date getStartOfADay(Date date) {
        return com.jalvodex.message.util.DateUtils.getStartDay(date);
    }

    /** 23:59:59.999 of the date's day. */
    public static Date getEndOfADay(Date date) {
        return com.jalvodex.message.util.DateUtils.getEndDay(date);
    }

    /** Seconds from midnight (arrival and service times) as "HH:mm". */
    public static String getHMString(long seconds) {
        // The result is hours:minutes, e.g. 37800 s gives "10:30". Hours do not wrap at 24, so
        // 90000 s gives "25:00".
        return String.format(Locale.US, "%02d:%02d", seconds / 3600, seconds % 3600 / 60);
    }

    public static String getHMString(Calendar calendar) {
        // A new formatter on each call, so these helpers share no formatter state. All use the
        // device time zone.
        return new SimpleDateFormat("HH:mm", Locale.US).format(calendar.getTime());
    }

    public static String getDMYString(Calendar calendar) {
        return new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(calendar.getTime());
    }

    public static String getDMY_HMString(Calendar calendar) {
        return new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US).format(calendar.getTime());
    }
}
