/*
 * Starts StubServer and nulls cached singletons by reflection, so each test's application builds
 * its own repository, database, Retrofit client and WorkManager. signIn adds a login that has to
 * succeed. await polls a condition while it moves the main looper. LoginTest and SettingsTest call
 * fresh or signIn before building any activity.
 */
package com.jalvodex.location;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.work.impl.WorkManagerImpl;

import com.jalvodex.message.repository.DataRepository;
import com.jalvodex.message.repository.db.AppDatabase;
import com.jalvodex.message.repository.net.retrofit.Resource;
import com.jalvodex.message.repository.net.retrofit.RetrofitRequest;
import com.jalvodex.message.repository.net.retrofit.Status;
import com.jalvodex.stubserver.StubServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.Supplier;

/**
 * A session as the app gets it from stubs/server; the messenger's singletons, which outlive a
 * Robolectric test, start afresh with each test's app.
 */
class ShellTestSupport {

    /**
     * Only a SUCCESS status ends the wait; a failed login keeps polling until await times out.
     */
    static void signIn(Context app, String login, String password) throws Exception {
        fresh(app);
        LiveData<? extends Resource<?>> result = DataRepository.getInstance(app).login(login, password, "");
        await(() -> result.getValue() != null && result.getValue().status == Status.SUCCESS ? true : null);
    }

    static void fresh(Context app) throws Exception {
        StubServer.startForTests();
        // These fields keep the previous test's application, database and clients if they are not
        // cleared.
        clear(DataRepository.class, "sInstance");
        clear(AppDatabase.class, "sInstance");
        clear(RetrofitRequest.class, "retrofit");
        clear(WorkManagerImpl.class, "sDelegatedInstance");
        clear(WorkManagerImpl.class, "sDefaultInstance");
        // The repository is rebuilt at once, bound to this test's application.
        DataRepository.getInstance(app);
    }

    /**
     * Sets a private static field to null. A renamed field throws NoSuchFieldException, which
     * fails the test.
     */
    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper and its clock until the value is there (10 s at most). */
    static <T> T await(Supplier<T> value) throws InterruptedException {
        // Each round moves the looper clock 20 ms, then sleeps 20 ms of real time so background
        // threads can finish. The 500 sleeps add up to the 10 seconds.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            T got = value.get();
            if (got != null) {
                return got;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    static Intent nextStarted(Activity activity) throws InterruptedException {
        // Gives the first started activity's intent and removes it from the shadow's queue.
        return await(() -> shadowOf(activity).getNextStartedActivity());
    }
}
