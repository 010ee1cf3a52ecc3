/*
 * Periodic WorkManager form of the SyncDataReceiver sync, used for intervals of at least
 * WorkManager's minimum. Each run fetches new messages, optionally sends an unread notification,
 * then uploads. When logged out, it cancels its own periodic work.
 */
package com.jalvodex.message.worker.sync;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.jalvodex.logger.Logger;
import com.jalvodex.message.repository.DataRepository;
import com.jalvodex.message.repository.prefs.AccountUtils;
import com.jalvodex.message.repository.prefs.PreferenceUtil;

import org.apache.commons.lang3.StringUtils;

public class SyncDataWorker extends Worker {
    public static final String SYNC_DATA_WORK_NAME = "sync_data_Location";

    private final DataRepository repository;

    public SyncDataWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
        repository = DataRepository.getInstance(appContext);
    }

    @NonNull
    @Override
    public Result doWork() {
        // The run reports success after cancelling, so nothing is retried for a logged-out
        // account.
        if (StringUtils.isEmpty(AccountUtils.getToken(getApplicationContext()))) {
            SyncHelper.stopSyncDataWorker(getApplicationContext());
            return Result.success();
        }

        try {
            repository.getNewMessages();

            if (PreferenceUtil.isNotificationUnreadOn(getApplicationContext())) {
                repository.sendUnreadMessageNotification();
            }
        } catch (Exception e) {
            Logger.e(SyncDataWorker.class.getName(), e);
            // A failure here skips the upload. For periodic work a failure ends only this run, and
            // the next period still runs.
            return Result.failure();
        }

        try {
            repository.uploadMessages();
        } catch (Exception e) {
            // Upload errors are only logged, and the run still counts as a success.
            Logger.e(SyncDataWorker.class.getName(), e);
        }

        return Result.success();
    }
}
