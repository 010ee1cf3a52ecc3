/*
 * Starts the app process: it schedules sync and account-info work, wires the message library
 * listener and the HTTP wrapper, applies the stored day or night theme, sets up file logging and
 * gives FileUtils the file provider authority. Through Configuration.Provider it also supplies
 * WorkManager's configuration itself.
 */
package com.jalvodex.location;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;
import androidx.work.Configuration;

import com.jalvodex.btsphotolibrary.utils.FileUtils;
import com.jalvodex.btsplanner.okHttp.OkHttpWrapper;
import com.jalvodex.location.notification.BtsMessageLibraryListener;
import com.jalvodex.location.utils.Constansts;
import com.jalvodex.logger.FLConfig;
import com.jalvodex.logger.Logger;
import com.jalvodex.message.libraryListener.LibraryListenerWrapper;
import com.jalvodex.message.repository.prefs.PreferenceUtil;
import com.jalvodex.message.worker.WorkManagerHelper;
import com.jalvodex.message.worker.sync.SyncHelper;

import java.io.File;

public class MyApp extends MultiDexApplication implements Configuration.Provider {

    @Override
    public void onCreate() {
        super.onCreate();

        SyncHelper.startSyncData(this);
        WorkManagerHelper.startGetAccountInfoWorker(this);

        LibraryListenerWrapper.init(new BtsMessageLibraryListener(getApplicationContext()));

        OkHttpWrapper.init(getApplicationContext());

        // Set app theme
        setTheme();

        // init logger library
        Logger.init(new FLConfig.Builder(this)
                .minLevel(0)
                .logToFile(true)
                .dir(new File(Constansts.LOG_DIR))
                .zipFilePath(new File(Constansts.ZIP_FILE_DIR))
                .retentionPolicy(1)
                .build());
        // Logging is switched on in every build, release included, right after init.
        Logger.setEnabled(true);

        // The authority is APPLICATION_ID plus ".fileprovider", written out as a literal, so it
        // must be edited by hand if the application id changes.
        FileUtils.setFileProviderAuthority("com.jalvodex.location" + ".fileprovider");
    }

    /**
     * WorkManager starts with this on its first use, where its own start-up provider has not run.
     * Its JobScheduler ids start above the app's own job ids (RegimeJobIntentService and
     * SendDataService), so that its jobs never replace theirs.
     */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().setJobSchedulerJobIdRange(1000, Integer.MAX_VALUE).build();
    }

    /**
     * Reads the night-theme preference on each start and sets the process-wide default night mode.
     * MODE_NIGHT_NO is set explicitly when the preference is off, so at start the app does not
     * follow the system setting.
     */
    private void setTheme() {
        if (PreferenceUtil.isNightTheme(getApplicationContext())) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
        else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }
}
