/*
 * Download job for a File row. It loads the row by the int id in its input data, then runs the
 * shared DownloadWorker.downloadFile flow. Each override feeds that flow the row's URL, name and
 * size, and writes state and path changes back through the file DAO.
 */
package com.jalvodex.message.worker.download;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import com.jalvodex.message.constant.FileState;
import com.jalvodex.message.repository.db.entity.File;

public class DownloadFileWorker extends DownloadWorker {
    public static final String FILE_ID = "FILE_ID";
    /**
     * Assigned in doWork before downloadFile runs; every override below reads it.
     */
    private File file;

    public DownloadFileWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // A missing key yields 0. If no row matches the id, the work fails before any state is
        // written.
        int fileId = getInputData().getInt(FILE_ID, 0);

        file = repository.getDatabase().fileDao().getFileById(fileId);
        if (file == null) {
            return Result.failure();
        }

        return downloadFile();
    }

    @Override
    public String getUrl() {
        return file.getUrl();
    }

    @Override
    public String getName() {
        return file.getName();
    }

    /**
     * A nonzero size lets writeResponseBodyToFile publish intermediate percent progress.
     */
    @Override
    public long getSize() {
        return file.getSize();
    }

    @Override
    public void updateFileState(FileState fileState) {
        repository.getDatabase().fileDao().updateFileState(file.getId(), fileState);
    }

    @Override
    public void updateFileStateAndPath(FileState fileState, String path) {
        repository.getDatabase().fileDao().updateFileStatePath(file.getId(), fileState, path);
    }
}
