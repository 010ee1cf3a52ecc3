package com.jalvodex.message.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the messenger and the bounds of days, in the device's time zone.
 */
public class DateUtils {

    public static String dateToDMY(Date date) {
        return format("dd.MM.yyyy", date.getTime());
    }

    public static String dateToDDMMMM(Date date) {
        return format("dd MMMM", date.getTime());
    }

    public static String millisecondsToD(long milliseconds) {
        return format("d", milliseconds);
    }

    public static String millisecondsToHM(long milliseconds) {
        return format("HH:mm", milliseconds);
    }

    public static String getMessageDate(long milliseconds) {
        return format("d MMMM yyyy", milliseconds);
    }

    public static String getMessageDateTime(long milliseconds) {
        return format("dd.MM.yyyy HH:mm", milliseconds);
    }

    public static boolean hasSameDay(long first, long second) {
        return getStartDay(new Date(first)).equals(getStartDay(new Date(second)));
    }

    public static Date getStartDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static Date getEndDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getStartDay(date));
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MILLISECOND, -1);
        return calendar.getTime();
    }

    /**
     * The start of the same day one month ago.
     */
    public static Date getPrevMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        return getStartDay(calendar.getTime());
    }

    public static Date getEndCurrDay() {
        return getEndDay(new Date());
    }

    private static String format(String pattern, long milliseconds) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(milliseconds));
    }
}
