/*
 * Alarm-driven sync used when the refresh interval is shorter than WorkManager's periodic minimum.
 * Each ACTION_ALARM_SYNC broadcast first schedules the next alarm and then syncs: it fetches new
 * messages, optionally sends an unread notification, then uploads messages. The chain ends on the
 * stop action, when the interval is 0, or when no login token is stored. Scheduling and cancelling
 * build an equal PendingIntent, so a cancel removes the pending alarm.
 */
package com.jalvodex.message.worker.sync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.jalvodex.logger.Logger;
import com.jalvodex.message.repository.DataRepository;
import com.jalvodex.message.repository.prefs.AccountUtils;
import com.jalvodex.message.repository.prefs.PreferenceUtil;

import org.apache.commons.lang3.StringUtils;

public class SyncDataReceiver extends BroadcastReceiver {
    public static final String ACTION_ALARM_SYNC = "com.jalvodex.messages.alarm.sync";
    public static final String ACTION_ALARM_SYNC_STOP = "com.jalvodex.messages.alarm.sync_stop";
    /**
     * Fixed request code, which keeps the PendingIntent equal between scheduling and cancelling.
     */
    public static final int REQUEST_CODE_SYNC = 333;

    @Override
    public void onReceive(Context context, Intent intent) {
        // When logged out, the alarm is cancelled and nothing else happens, whatever the action.
        if (StringUtils.isEmpty(AccountUtils.getToken(context))) {
            stopSyncAlarm(context);
            return;
        }

        String action = intent.getAction();
        if (action != null && action.equals(ACTION_ALARM_SYNC)) {
            // The next alarm is set before the sync runs, so the chain continues even if the sync
            // fails.
            startSyncAlarm(context);
            sync(context.getApplicationContext());
        } else if (action != null && action.equals(ACTION_ALARM_SYNC_STOP)) {
            stopSyncAlarm(context);
        }
    }

    /**
     * Two separate try blocks ensure that a failure while fetching new messages or notifying still
     * lets the upload run.
     */
    private void sync(Context context) {
        DataRepository repository = DataRepository.getInstance(context);

        try {
            repository.getNewMessages();

            if (PreferenceUtil.isNotificationUnreadOn(context)) {
                repository.sendUnreadMessageNotification();
            }
        } catch (Exception e) {
            Logger.e(SyncDataReceiver.class.getName(), e);
        }

        try {
            repository.uploadMessages();
        } catch (Exception e) {
            Logger.e(SyncDataReceiver.class.getName(), e);
        }
    }

    /**
     * refreshInterval is in milliseconds and is added to elapsed realtime. Exact alarms fire once,
     * so each ACTION_ALARM_SYNC must call this again to keep the chain going.
     */
    public void startSyncAlarm(Context context) {
        int refreshInterval = PreferenceUtil.getRefreshInterval(context);
        // an interval of 0 means automatic refresh is off
        if (refreshInterval == 0) {
            return;
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = getSyncPendingIntent(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // AllowWhileIdle lets the alarm fire in Doze idle mode. ELAPSED_REALTIME does not wake
            // a sleeping device.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + refreshInterval, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + refreshInterval, pendingIntent);
        } else {
            // Before KitKat a repeating alarm is set. Each firing sets it again through the same
            // PendingIntent, which replaces the earlier one.
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + refreshInterval, refreshInterval, pendingIntent);
        }
    }

    private void stopSyncAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getSyncPendingIntent(context));
    }

    private PendingIntent getSyncPendingIntent(Context context) {
        Intent intent = new Intent(context, SyncDataReceiver.class);
        intent.setAction(SyncDataReceiver.ACTION_ALARM_SYNC);
        // The action, target and request code are the same on every call, so a later set replaces
        // the alarm and cancel removes it. FLAG_UPDATE_CURRENT keeps the existing PendingIntent
        // and updates its extras.
        return PendingIntent.getBroadcast(context, REQUEST_CODE_SYNC, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
