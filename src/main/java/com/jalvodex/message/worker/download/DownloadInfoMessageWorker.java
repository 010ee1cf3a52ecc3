/*
 * Download job for an InfoMessage row, built like DownloadFileWorker. It looks the row up by the
 * string id in its input data and fails if none is found; otherwise it runs the shared
 * downloadFile flow. State and path updates go to the info message DAO.
 */
package com.jalvodex.message.worker.download;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import com.jalvodex.message.constant.FileState;
import com.jalvodex.message.repository.db.entity.InfoMessage;

public class DownloadInfoMessageWorker extends DownloadWorker {
    public static final String INFO_MESSAGE_ID = "INFO_MESSAGE_ID";
    private InfoMessage infoMessage;

    public DownloadInfoMessageWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // getString returns null when the key is absent from the input data.
        String infoMessageId = getInputData().getString(INFO_MESSAGE_ID);

        infoMessage = repository.getDatabase().infoMessageDao().getInfoMessageById(infoMessageId);
        if (infoMessage == null) {
            // Failing here leaves the stored state untouched, because no update method has run
            // yet.
            return Result.failure();
        }

        return downloadFile();
    }

    @Override
    public String getUrl() {
        return infoMessage.getUrl();
    }

    @Override
    public String getName() {
        return infoMessage.getName();
    }

    @Override
    public void updateFileState(FileState fileState) {
        repository.getDatabase().infoMessageDao().updateFileState(infoMessage.getId(), fileState);
    }

    @Override
    public void updateFileStateAndPath(FileState fileState, String path) {
        repository.getDatabase().infoMessageDao().updateFileStatePath(infoMessage.getId(), fileState, path);
    }

    /**
     * Returning 0 makes writeResponseBodyToFile skip intermediate progress, so observers see only
     * 0 and then 100.
     */
    @Override
    public long getSize() {
        return 0;
    }
}
