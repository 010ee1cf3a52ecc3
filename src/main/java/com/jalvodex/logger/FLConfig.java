package com.jalvodex.logger;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Settings of {@link Logger}: the lowest level written, whether lines also go to files in
 * {@code dir}, where the zipped logs go, and how many days of log files are kept.
 */
public class FLConfig {

    final Context context;
    final int minLevel;
    final boolean logToFile;
    final File dir;
    final File zipFilePath;
    final int retentionPolicy;
    final FileFormatter formatter = new DailyFileFormatter();

    private FLConfig(Builder builder) {
        context = builder.context;
        minLevel = builder.minLevel;
        logToFile = builder.logToFile;
        dir = builder.dir;
        zipFilePath = builder.zipFilePath;
        retentionPolicy = builder.retentionPolicy;
    }

    /** One log file a day; a line holds its time, level, tag and message. */
    static class DailyFileFormatter implements FileFormatter {

        @Override
        public String formatFileName(long timestamp) {
            return "log_" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(timestamp)) + ".txt";
        }

        @Override
        public String formatLine(long timestamp, String level, String tag, String msg) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(timestamp))
                    + " " + level + "/" + tag + ": " + msg + "\n";
        }
    }

    public static class Builder {

        private final Context context;
        private int minLevel;
        private boolean logToFile;
        private File dir;
        private File zipFilePath;
        private int retentionPolicy = 1;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder minLevel(int minLevel) {
            this.minLevel = minLevel;
            return this;
        }

        public Builder logToFile(boolean logToFile) {
            this.logToFile = logToFile;
            return this;
        }

        public Builder dir(File dir) {
            this.dir = dir;
            return this;
        }

        public Builder zipFilePath(File zipFilePath) {
            this.zipFilePath = zipFilePath;
            return this;
        }

        /** Days of log files kept; older files are removed. */
        public Builder retentionPolicy(int retentionPolicy) {
            this.retentionPolicy = retentionPolicy;
            return this;
        }

        public FLConfig build() {
            return new FLConfig(this);
        }
    }
}
