/*
 * Chooses and controls how messages are synced on a timer. Intervals of at least WorkManager's
 * periodic minimum run SyncDataWorker as unique periodic work; shorter ones start
 * SyncDataReceiver's alarm chain by broadcasting to it. Changing the interval stops both
 * mechanisms before starting the right one, so only one of them stays active.
 */
package com.jalvodex.message.worker.sync;

import android.content.Context;
import android.content.Intent;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.jalvodex.logger.Logger;
import com.jalvodex.message.repository.prefs.PreferenceUtil;

import java.util.concurrent.TimeUnit;

public class SyncHelper {

    public static void onRefreshIntervalChanged(Context context) {
        Logger.i(SyncHelper.class.getName(), "onRefreshIntervalChanged");
        // Both are stopped because the previous interval may have used either mechanism.
        stopSyncDataWorker(context);
        stopSyncDataReceiver(context);
        startSyncData(context);
    }

    public static void startSyncData(Context context) {
        // An interval of 0 takes the alarm branch, where the receiver still runs one sync but
        // startSyncAlarm sets no alarm.
        int refreshInterval = PreferenceUtil.getRefreshInterval(context);
        // periodic work is used for intervals of at least 15 minutes, shorter ones use alarms
        if (refreshInterval >= PeriodicWorkRequest.MIN_PERIODIC_INTERVAL_MILLIS) {
            startSyncDataWorker(context, refreshInterval);
        } else {
            startSyncDataReceiver(context);
        }
    }

    /**
     * timer is in milliseconds. REPLACE swaps any existing periodic request for one with the new
     * period.
     */
    private static void startSyncDataWorker(Context context, int timer) {
        PeriodicWorkRequest workRequest =
                new PeriodicWorkRequest.Builder(SyncDataWorker.class, timer, TimeUnit.MILLISECONDS)
                .build();
        WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(SyncDataWorker.SYNC_DATA_WORK_NAME, ExistingPeriodicWorkPolicy.REPLACE, workRequest);
    }

    private static void startSyncDataReceiver(Context context) {
        // The explicit class targets this app's receiver. The broadcast schedules the next alarm
        // and runs one sync at once.
        Intent intent = new Intent(SyncDataReceiver.ACTION_ALARM_SYNC);
        intent.setClass(context, SyncDataReceiver.class);
        context.sendBroadcast(intent);
    }

    /**
     * Package-private so SyncDataWorker can cancel its own work when logged out.
     */
    static void stopSyncDataWorker(Context context) {
        WorkManager.getInstance(context)
                .cancelUniqueWork(SyncDataWorker.SYNC_DATA_WORK_NAME);
    }

    private static void stopSyncDataReceiver(Context context) {
        // Sends the stop action, which makes SyncDataReceiver cancel its pending alarm.
        Intent intent = new Intent(SyncDataReceiver.ACTION_ALARM_SYNC_STOP);
        intent.setClass(context, SyncDataReceiver.class);
        context.sendBroadcast(intent);
    }
}
