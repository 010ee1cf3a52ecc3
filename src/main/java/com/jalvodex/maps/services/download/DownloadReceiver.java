/*
 * Handles DownloadManager broadcasts. A notification click opens DownloadActivity. Completion of
 * the download whose id PreferenceUtilMap stores clears the in-progress flag and the stored id.
 */
package com.jalvodex.maps.services.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvodex.maps.ui.download.DownloadActivity;
import com.jalvodex.maps.utils.PreferenceUtilMap;

public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
                Intent intentActivity = new Intent(context, DownloadActivity.class);
                // Required because the activity is started from a receiver context rather than
                // from an activity.
                intentActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentActivity.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, (long[]) null);
                context.startActivity(intentActivity);
            } else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                // A missing id reads as -1, and the completion of any other download is ignored.
                // Because the stored id is then reset to -1, a repeated broadcast for the same id
                // changes nothing further.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (downloadId == PreferenceUtilMap.getMapDownloadId(context)) {
                    PreferenceUtilMap.setMapDownloadStatus(context, false);
                    PreferenceUtilMap.setMapDownloadId(context, -1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
