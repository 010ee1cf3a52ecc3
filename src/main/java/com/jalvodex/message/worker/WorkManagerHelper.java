/*
 * Static entry points that queue the app's one-time background jobs under unique names, so
 * WorkManager deduplicates them. The device-info and account-info jobs use fixed names with
 * REPLACE, so a new request supersedes an unfinished one. Downloads use a per-item name built from
 * a shared prefix plus the id, with KEEP, so asking again while one is queued or running does not
 * start a second. The cancel and status methods rebuild the same per-item names, so all of them
 * must derive names the same way.
 */
package com.jalvodex.message.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.jalvodex.message.repository.db.entity.File;
import com.jalvodex.message.repository.db.entity.InfoMessage;
import com.jalvodex.message.worker.download.DownloadFileWorker;
import com.jalvodex.message.worker.download.DownloadInfoMessageWorker;

import java.util.List;

public class WorkManagerHelper {
    private static final String SEND_DEVICE_INFO_WORK_NAME = "SEND_DEVICE_INFO_WORK_NAME";
    private static final String GET_ACCOUNT_INFO_WORK_NAME = "GET_ACCOUNT_INFO_WORK_NAME";

    /**
     * Prefix for per-download unique names. The item id is appended directly, with no separator.
     */
    private static final String FILE_DOWNLOAD_WORK_NAME = "com.jalvodex.message";

    /**
     * The token travels in the request's input Data under SendDeviceInfoWorker.FCM_TOKEN. REPLACE
     * cancels any unfinished send, so the latest token wins.
     */
    public static void startSendDeviceInfoWorker(@NonNull Context context, String deviceToken) {
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(SendDeviceInfoWorker.class);

        builder.setInputData(new Data.Builder()
                .putString(SendDeviceInfoWorker.FCM_TOKEN, deviceToken)
                .build()
        );

        WorkManager.getInstance(context)
                .enqueueUniqueWork(
                        SEND_DEVICE_INFO_WORK_NAME,
                        ExistingWorkPolicy.REPLACE,
                        builder.build()
                );
    }

    /**
     * Takes no input data. Because of REPLACE, repeated calls leave at most one account fetch
     * queued or running.
     */
    public static void startGetAccountInfoWorker(@NonNull Context context) {
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(GetAccountInfoWorker.class);

        WorkManager.getInstance(context)
                .enqueueUniqueWork(
                        GET_ACCOUNT_INFO_WORK_NAME,
                        ExistingWorkPolicy.REPLACE,
                        builder.build()
                );
    }

    /**
     * The id is stored as an int under DownloadFileWorker.FILE_ID, and that worker reads it back
     * with 0 as the default.
     */
    public static void startFileDownload(@NonNull Context context, File file) {
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(DownloadFileWorker.class);

        builder.setInputData(new Data.Builder()
                .putInt(DownloadFileWorker.FILE_ID, file.getId())
                .build()
        );

        // keep existing if still being processed
        WorkManager.getInstance(context)
                .enqueueUniqueWork(
                        getFileDownloadUniqueName(file.getId()),
                        ExistingWorkPolicy.KEEP,
                        builder.build()
                );
    }

    /**
     * The id is a String here, so the String overload of getFileDownloadUniqueName builds the
     * name. KEEP drops this request while one with that name is still enqueued or running.
     */
    public static void startInfoMessageDownload(@NonNull Context context, InfoMessage infoMessage) {
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(DownloadInfoMessageWorker.class);

        builder.setInputData(new Data.Builder()
                .putString(DownloadInfoMessageWorker.INFO_MESSAGE_ID, infoMessage.getId())
                .build()
        );

        // keep existing if still being processed
        WorkManager.getInstance(context)
                .enqueueUniqueWork(
                        getFileDownloadUniqueName(infoMessage.getId()),
                        ExistingWorkPolicy.KEEP,
                        builder.build()
                );
    }

    /**
     * Uses the same unique name as startFileDownload. A running DownloadWorker then has onStopped
     * reset its state, and its read loop throws once it sees isStopped.
     */
    public static void cancelFileDownload(@NonNull Context context, File file) {
        WorkManager.getInstance(context).cancelUniqueWork(getFileDownloadUniqueName(file.getId()));
    }

    public static void cancelInfoMessageDownload(@NonNull Context context, InfoMessage infoMessage) {
        WorkManager.getInstance(context).cancelUniqueWork(getFileDownloadUniqueName(infoMessage.getId()));
    }

    /**
     * Observable status of this file's unique download work. Its progress data carries
     * DownloadWorker.PROGRESS values from 0 to 100.
     */
    public static LiveData<List<WorkInfo>> getWorkInfo(@NonNull Context context, File file) {
        return WorkManager.getInstance(context).getWorkInfosForUniqueWorkLiveData(getFileDownloadUniqueName(file.getId()));
    }

    /**
     * Example: id 42 gives "com.jalvodex.message42".
     */
    private static String getFileDownloadUniqueName(Integer id) {
        return FILE_DOWNLOAD_WORK_NAME + id;
    }

    /**
     * Same prefix scheme for info message ids, e.g. "abc" gives "com.jalvodex.messageabc".
     */
    private static String getFileDownloadUniqueName(String infoMessageId) {
        return FILE_DOWNLOAD_WORK_NAME + infoMessageId;
    }
}
