/*
 * Builds the app's ongoing location notification and formats timestamps for display.
 * createNotificationChannel has to run on API 26+ before getNotification is posted, because every
 * notification is built on LOCATION_CHANNEL_ID. getNotification picks one of three looks (lookup
 * failures, location off, or running) from the failure count and the LocationBox type. The time
 * helpers share two static formatters that take the default locale when the class loads.
 */
package com.jalvodex.location.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.jalvodex.location.R;
import com.jalvodex.location.data.LocationBox;
import com.jalvodex.location.services.TrackingStateManager.TrackingEvent;
import com.jalvodex.location.ui.main.TrackerActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LocationNotifications {

    public static final String LOCATION_CHANNEL_ID = "location_channel_id";

    /**
     * Both formatters are created once and reused by every call, so later changes to the device
     * locale are not picked up.
     */
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    private static final SimpleDateFormat DAY_TIME_FORMAT = new SimpleDateFormat("d MMM HH:mm", Locale.getDefault());

    public static void createNotificationChannel(Context context, NotificationManagerCompat notificationManagerCompat) {
        // Channels exist only from API 26; on older versions nothing is created and
        // NotificationCompat ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = context.getString(R.string.location_channel_name);
            NotificationChannel channel = new NotificationChannel(LOCATION_CHANNEL_ID,
                    name,
                    NotificationManager.IMPORTANCE_HIGH);
            // The channel has no sound, but vibration stays enabled, so alerts posted on it can
            // still vibrate.
            channel.setSound(null, null);
            channel.enableVibration(true);
            channel.setShowBadge(false);
            notificationManagerCompat.createNotificationChannel(channel);
        }
    }

    /**
     * States are checked in this order: too many failed lookups, then GPS_DISABLED, then normal
     * running. location may be null.
     */
    public static Notification getNotification(Context context,
                                               LocationBox location,
                                               int canNotFindLocationEventCount) {
        // Tapping the notification opens TrackerActivity; the PendingIntent is immutable, so the
        // system cannot change its Intent.
        PendingIntent pendingIntent = PendingIntent
                .getActivity(context, 0, new Intent(context, TrackerActivity.class), PendingIntent.FLAG_IMMUTABLE);
        // Ongoing means the user cannot swipe it away, and the timestamp is reset each time it is
        // rebuilt.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, LOCATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setPriority(5)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setWhen(System.currentTimeMillis());

        // CAN_NOT_FIND_LOCATION_EVENT_MAX_COUNT is 5, so counts 6 and higher show this alert, and
        // count 6 is the only one posted with alerting on.
        if (canNotFindLocationEventCount > Constansts.CAN_NOT_FIND_LOCATION_EVENT_MAX_COUNT) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_alert))
                    .setContentTitle("Проверьте геолокацию")
                    .setContentText("Не удалось получить текущее местоположение");
            // Vibrate only on the first event past the limit
            if (canNotFindLocationEventCount == Constansts.CAN_NOT_FIND_LOCATION_EVENT_MAX_COUNT + 1) {
                builder.setOnlyAlertOnce(false)
                        .setVibrate(new long[]{0L, 500L});
            } else {
                builder.setOnlyAlertOnce(true);
            }
        } else if (location != null && location.getLocationType() == TrackingEvent.GPS_DISABLED) {
            // Only-alert-once is off here, so each repost while location is off alerts again.
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_alert))
                    .setContentTitle("Включите геолокацию")
                    .setOnlyAlertOnce(false)
                    .setVibrate(new long[]{0L, 500L});
        } else {
            // In the normal state the title shows the time of the last fix, and onlyAlertOnce
            // keeps updates from alerting.
            builder.setContentTitle(getLocationTitle(context, location))
                    .setOnlyAlertOnce(true)
                    .setContentText("Работает");
        }

        return builder
                .build();
    }

    private static String getLocationTitle(Context context, LocationBox location) {
        // A null location falls back to the current time, so the title always holds a time.
        return context.getString(R.string.location_updated, location != null
                ? getHMSString(location.getTime()) : getHMSString(new Date().getTime()));
    }

    /**
     * Uses the 24-hour pattern, for example 14:05:09.
     */
    public static String getHMSString(long millis) {
        return TIME_FORMAT.format(new Date(millis));
    }

    /**
     * Same-day times show only the time; older ones add day and month, for example "3 Mar 14:05".
     */
    public static String getDMHMSString(long millis) {
        if (isToday(millis)) {
            return TIME_FORMAT.format(new Date(millis));
        } else {
            return DAY_TIME_FORMAT.format(new Date(millis));
        }
    }

    /**
     * Compares both year and day-of-year in the default time zone, because day-of-year alone would
     * match the same date in another year.
     */
    public static boolean isToday(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);

        Calendar today = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }
}
