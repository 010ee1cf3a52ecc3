package com.jalvodex.message.repository;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's thread pools: one thread for the database, a few for the network, and the main thread.
 */
public class AppExecutors {

    private final ExecutorService diskIO;
    private final ExecutorService networkIO;
    private final Executor mainThread;

    public AppExecutors() {
        // A single thread, so database work runs in the order it was submitted.
        diskIO = Executors.newSingleThreadExecutor();
        // At most three network calls run at once. Others wait in the queue.
        networkIO = Executors.newFixedThreadPool(3);
        Handler handler = new Handler(Looper.getMainLooper());
        // Always posts to the main looper. The task runs later, never inline, even when called
        // from the main thread.
        mainThread = handler::post;
    }

    public Executor diskIO() {
        return diskIO;
    }

    public Executor networkIO() {
        return networkIO;
    }

    public Executor mainThread() {
        return mainThread;
    }
}
