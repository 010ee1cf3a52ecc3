/*
 * Counts start calls minus stop calls on one shared instance; isForeground is true while starts
 * outnumber stops, for example two starts and one stop.
 */
package com.jalvodex.message.ui.activity.util;

public class Foreground {
    private static final Foreground instance = new Foreground();
    private int count = 0;

    public static Foreground getInstance() {
        return instance;
    }

    public void start() {
        count++;
    }

    public void stop() {
        count--;
    }

    public boolean isForeground() {
        return count > 0;
    }
}
