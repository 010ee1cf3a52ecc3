/*
 * Downloads a map file in the background through the system DownloadManager. A caller sends an
 * intent with the address, file name, relative path and Wi-Fi flag. onHandleIntent unpacks these,
 * and startDownload deletes any old copy, checks connectivity and enqueues the request. The
 * download id and an in-progress flag are stored in PreferenceUtilMap, and DownloadReceiver clears
 * them once that download completes. Static helpers build the on-disk paths of the two known map
 * files.
 */
package com.jalvodex.maps.services.download;

import com.jalvodex.maps.utils.ServerAddress;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.jalvodex.maps.R;
import com.jalvodex.maps.utils.PreferenceUtilMap;

import java.io.File;

public class DownloadFileService extends IntentService {

    /**
     * Intent extra keys read by onHandleIntent; USE_ONLY_WIFI_KEY defaults to true when absent.
     */
    public static final String ADDRESS_KEY = "address";
    public static final String FILE_KEY = "file";
    public static final String PATH_KEY = "path";
    public static final String USE_ONLY_WIFI_KEY = "use_only_wifi";

    public static final String EURASIA_FILE = "eurasia.sqlite";
    public static final String EURASIA_URL = "https://maps.example/android_maplib_maps/eurasia.sqlite";
    public static final String BELARUS_FILE = "belarus.map";
    public static final String BELARUS_URL = "https://maps.example/android_maplib_maps/belarus.map";

    public static final String MAP_PATH = "osmdroid";

    /**
     * The handler is created when the service is constructed on the main thread, so runnables
     * posted to it run there rather than on the IntentService worker thread.
     */
    private final Handler mHandler = new Handler();

    public static File getExternalDirectory(Context context) {
        return context.getExternalFilesDir(null);
    }

    public static String getEurasiaPath(Context context) {
        // Same layout startDownload writes to when path is MAP_PATH: the external files directory,
        // then osmdroid, then the file name.
        return getExternalDirectory(context) + File.separator + MAP_PATH + File.separator + EURASIA_FILE;
    }

    public static String getBelarusPath(Context context) {
        return getExternalDirectory(context) + File.separator + MAP_PATH + File.separator + BELARUS_FILE;
    }

    public DownloadFileService() {
        super(DownloadFileService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String address = ServerAddress.of(intent.getStringExtra(ADDRESS_KEY));
        String file = intent.getStringExtra(FILE_KEY);
        String path = intent.getStringExtra(PATH_KEY);
        boolean useOnlyWifi = intent.getBooleanExtra(USE_ONLY_WIFI_KEY, true);

        // An IllegalArgumentException from startDownload, such as one thrown by enqueue, records
        // that no download is in progress and shows a toast through the main-thread handler.
        try {
            startDownload(path, file, address, useOnlyWifi);
        } catch (IllegalArgumentException e) {
            PreferenceUtilMap.setMapDownloadStatus(this, false);
            mHandler.post(() -> Toast.makeText(this, R.string.toast_downloadmanager_disabled, Toast.LENGTH_SHORT).show());
        }

    }

    private void startDownload(String path, String file, String address, boolean useOnlyWifi) {
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // Resolves to the same location setDestinationInExternalFilesDir writes to, so any
        // existing copy is removed before a fresh download takes its place.
        File dir = new File(getApplicationContext().getExternalFilesDir(null) + File.separator + path);
        File mapFile = new File(dir, file);
        if (mapFile.exists()) {
            if (mapFile.delete()) {
                Toast.makeText(this, "Удалено", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Файл не существует", Toast.LENGTH_SHORT).show();
            }
        }

        // Without an active connection nothing is enqueued, and the stored status and id are left
        // unchanged.
        if (networkInfo != null && networkInfo.isConnected()) {
            DownloadManager.Request request;
            request = new DownloadManager.Request(Uri.parse(address))
                    .setAllowedOverRoaming(false)
                    .setTitle(file)
                    .setDescription(getString(R.string.string_downloading))
                    .setDestinationInExternalFilesDir(getApplicationContext(), path, file);

            // When this is unset, any network type is allowed except while roaming.
            if (useOnlyWifi)
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);

            long downloadReference = downloadManager.enqueue(request);

            // The stored id lets DownloadReceiver recognise the completion broadcast for this
            // particular download.
            PreferenceUtilMap.setMapDownloadStatus(this, true);
            PreferenceUtilMap.setMapDownloadId(this, downloadReference);

        } else {
            Toast.makeText(this, R.string.string_network_off, Toast.LENGTH_SHORT).show();
        }

    }
}
