/*
 * Background job that sends device info with the FCM token passed in its input data, but only when
 * a login token is stored. WorkManagerHelper builds that input and enqueues the job, replacing any
 * unfinished earlier request.
 */
package com.jalvodex.message.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.jalvodex.message.repository.DataRepository;
import com.jalvodex.message.repository.prefs.AccountUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * process request to send device info to server.
 * the work is executed in background by WorkManager.
 */
public class SendDeviceInfoWorker extends Worker {
    /**
     * Input data key: WorkManagerHelper writes the device token under it and doWork reads it back.
     */
    static final String FCM_TOKEN = "FCM_TOKEN";
    private final DataRepository repository;

    public SendDeviceInfoWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
        repository = DataRepository.getInstance(appContext);
    }

    @NonNull
    @Override
    public Result doWork() {
        // With no login token there is nothing to send. The work still returns success, so
        // WorkManager does not retry it.
        if (!StringUtils.isEmpty(AccountUtils.getToken(getApplicationContext()))) {
            String fcmToken = getInputData().getString(FCM_TOKEN);
            repository.sendDeviceInfo(fcmToken);
        }
        return Result.success();
    }
}
