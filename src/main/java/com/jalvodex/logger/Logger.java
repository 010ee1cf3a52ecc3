package com.jalvodex.logger;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Logs to logcat and, when the configuration says so, to one file a day in the configured folder,
 * keeping the files of the last {@code retentionPolicy} days.
 */
public class Logger {

    private static final String TAG = "Logger";

    private static FLConfig config;
    private static boolean enabled;

    public static synchronized void init(FLConfig flConfig) {
        config = flConfig;
        if (config.logToFile && config.dir != null) {
            config.dir.mkdirs();
            removeOldFiles();
        }
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        write(Log.INFO, "I", tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        write(Log.ERROR, "E", tag, msg);
    }

    public static void e(String tag, Throwable throwable) {
        e(tag, throwable, null);
    }

    public static void e(String tag, Throwable throwable, String msg) {
        Log.e(tag, String.valueOf(msg), throwable);
        write(Log.ERROR, "E", tag, (msg == null ? "" : msg + "\n") + Log.getStackTraceString(throwable));
    }

    /** Zips the log files into the configured zip file; null when there is nothing to zip. */
    public static synchronized File getZippedLogFile() {
        if (config == null || config.dir == null || config.zipFilePath == null) {
            return null;
        }
        File[] files = config.dir.listFiles();
        if (files == null) {
            return null;
        }
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(config.zipFilePath))) {
            byte[] buffer = new byte[8192];
            for (File file : files) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        zip.write(buffer, 0, read);
                    }
                }
                zip.closeEntry();
            }
        } catch (IOException e) {
            Log.e(TAG, "zip failed", e);
            return null;
        }
        return config.zipFilePath;
    }

    private static synchronized void write(int level, String levelName, String tag, String msg) {
        if (!enabled || config == null || !config.logToFile || config.dir == null || level < config.minLevel) {
            return;
        }
        long now = System.currentTimeMillis();
        File file = new File(config.dir, config.formatter.formatFileName(now));
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(config.formatter.formatLine(now, levelName, tag, msg));
        } catch (IOException e) {
            Log.e(TAG, "write failed", e);
        }
    }

    private static void removeOldFiles() {
        File[] files = config.dir.listFiles();
        if (files == null) {
            return;
        }
        long oldest = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(config.retentionPolicy);
        for (File file : files) {
            if (file.lastModified() < oldest) {
                file.delete();
            }
        }
    }
}
