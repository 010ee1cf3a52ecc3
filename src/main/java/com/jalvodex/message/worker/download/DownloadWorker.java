/*
 * Shared download flow for worker subclasses, which supply a URL, target name, expected size and
 * ways to store state. downloadFile marks the item as downloading, fetches it through the
 * repository's API, streams the body to a local file while publishing percent progress, then
 * records the path. Any exception resets the state to NEED_DOWNLOAD and fails the work. Each
 * attempt, whether it succeeds or fails, also stores a Traffic row with the bytes this app's uid
 * sent and received in the meantime.
 */
package com.jalvodex.message.worker.download;

import android.content.Context;
import android.net.TrafficStats;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.jalvodex.btsphotolibrary.utils.FileUtils;
import com.jalvodex.logger.Logger;
import com.jalvodex.message.constant.FileState;
import com.jalvodex.message.repository.DataRepository;
import com.jalvodex.message.repository.db.entity.Traffic;
import com.jalvodex.message.repository.net.retrofit.ApiResponse;
import com.jalvodex.maps.utils.ConnectionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import okhttp3.ResponseBody;
import retrofit2.Call;

public abstract class DownloadWorker extends Worker {
    /**
     * Progress key for setProgressAsync, holding a percentage from 0 to 100.
     */
    public static final String PROGRESS = "PROGRESS";
    public final DataRepository repository;

    public DownloadWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
        repository = DataRepository.getInstance(appContext);
    }

    public abstract String getUrl();

    public abstract String getName();

    public abstract void updateFileState(FileState fileState);

    public abstract void updateFileStateAndPath(FileState fileState, String path);

    public abstract long getSize();

    /**
     * Subclasses call this from doWork after loading their row, because every abstract getter
     * reads that row.
     */
    public Result downloadFile() {
        int uid = android.os.Process.myUid();
        // Counters are read before the request so the deltas passed to saveTraffic cover only this
        // attempt.
        long initialRx = TrafficStats.getUidRxBytes(uid);
        long initialTx = TrafficStats.getUidTxBytes(uid);

        // The API call takes a path without this segment, e.g. "info/documents/a.pdf" becomes
        // "a.pdf". Every occurrence of the segment is removed.
        String relativeUrl = getUrl().replace("info/documents/", "");

        try {
            updateFileState(FileState.IS_DOWNLOADING);
            setProgressAsync(new Data.Builder().putInt(PROGRESS, 0).build());

            Call<ResponseBody> downloadCall = repository.getApiRequest().downloadFile(relativeUrl);
            // execute() blocks until the response arrives, which suits doWork running on a
            // background thread.
            ApiResponse<ResponseBody> response = new ApiResponse<>(downloadCall.execute());
            ResponseBody responseBody = response.body;

            File file = FileUtils.newNonDuplicatedFileFromName(getName(), getApplicationContext());
            // The stream is copied chunk by chunk, and this call throws if the work is stopped
            // midway.
            writeResponseBodyToFile(responseBody, file);

            setProgressAsync(new Data.Builder().putInt(PROGRESS, 100).build());
            updateFileStateAndPath(FileState.DOWNLOADED, file.getPath());

            // Deltas come from uid-wide counters, so any other traffic by the app during the
            // download is counted too.
            saveTraffic("get_file " + relativeUrl,
                    TrafficStats.getUidTxBytes(uid) - initialTx,
                    TrafficStats.getUidRxBytes(uid) - initialRx);
            return Result.success();

        } catch (Exception e) {
            // The exception message is added to the method label, so failed attempts can be told
            // apart in the stored traffic.
            saveTraffic("get_file " + relativeUrl + "  ERROR=" + e.getMessage(),
                    TrafficStats.getUidTxBytes(uid) - initialTx,
                    TrafficStats.getUidRxBytes(uid) - initialRx);
            // Resets the row so it no longer shows IS_DOWNLOADING after a failure or a stop.
            updateFileState(FileState.NEED_DOWNLOAD);
            Logger.e(DownloadWorker.class.getName(), e);
            return Result.failure();
        }
    }

    private void writeResponseBodyToFile(ResponseBody responseBody, File file) throws Exception {
        try (InputStream inputStream = responseBody.byteStream();
             OutputStream outputStream = new FileOutputStream(file)) {
            // Reads 4 KB chunks. isStopped is checked after each read, so a cancelled download
            // stops within one chunk.
            byte[] buffer = new byte[4096];
            long fileSize = getSize();
            long fileSizeDownloaded = 0;

            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                // A stopped (cancelled) download fails here, so its row stays NEED_DOWNLOAD.
                if (isStopped()) {
                    throw new IOException("Download stopped");
                }
                outputStream.write(buffer, 0, read);
                fileSizeDownloaded += read;
                if (fileSize != 0) {
                    // Multiplying before dividing keeps integer precision, e.g. 2048 of 8192 bytes
                    // gives 2048*100/8192 = 25. Doing it in long avoids overflow for large files
                    // before the cast to int.
                    int progress = (int) (fileSizeDownloaded * 100 / fileSize);
                    setProgressAsync(new Data.Builder().putInt(PROGRESS, progress).build());
                }
            }
            outputStream.flush();
        }
    }

    /**
     * WorkManager calls this when the work is stopped, e.g. by cancelUniqueWork. The state goes
     * back to NEED_DOWNLOAD even before the read loop notices isStopped.
     */
    @Override
    public void onStopped() {
        super.onStopped();
        updateFileState(FileState.NEED_DOWNLOAD);
    }

    private void saveTraffic(String method, long txBytes, long rxBytes) {
        String networkStatus = ConnectionUtils.checkNetworkStatus(getApplicationContext());
        // The operator name is recorded only on mobile networks; otherwise it is an empty string.
        String operatorName = networkStatus.equals(ConnectionUtils.NETWORK_MOBILE) ? ConnectionUtils.getNetworkOperatorName(getApplicationContext()) : "";
        // The timestamp is wall-clock milliseconds when the row is saved, that is, after the
        // attempt ends.
        Traffic traffic = new Traffic(new Date().getTime(), txBytes, rxBytes, networkStatus, operatorName, method);
        repository.getDatabase().trafficDao().insert(traffic);
    }
}
