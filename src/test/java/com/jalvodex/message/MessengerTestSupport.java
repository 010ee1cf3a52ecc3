package com.jalvodex.message;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.jalvodex.maps.utils.ServerAddress;
import com.jalvodex.message.libraryListener.LibraryListenerWrapper;
import com.jalvodex.message.libraryListener.MessageLibraryListener;
import com.jalvodex.message.repository.DataRepository;
import com.jalvodex.message.repository.db.AppDatabase;
import com.jalvodex.message.repository.db.entity.Message;
import com.jalvodex.message.repository.db.entity.Receiver;
import com.jalvodex.message.repository.net.response.LoginResponse;
import com.jalvodex.message.repository.net.retrofit.ApiRequest;
import com.jalvodex.message.repository.net.retrofit.Resource;
import com.jalvodex.message.repository.net.retrofit.RetrofitRequest;
import com.jalvodex.message.repository.net.retrofit.Status;
import com.jalvodex.message.repository.net.retrofit.Util;
import com.jalvodex.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Test support of the messenger's data layer: a fresh repository and database for each test (their
 * singletons outlive a Robolectric test), the events the host would get, waiting for the
 * background threads, and a second user who talks to the stub server directly.
 */
public class MessengerTestSupport {

    /**
     * Synchronized because the listener can be called from background threads; lastEvent is
     * written only under the lock of this list, together with it.
     */
    public static final List<String> events = java.util.Collections.synchronizedList(new ArrayList<>());
    public static final Map<String, Object> lastEvent = new HashMap<>();

    /** Before each test, and after it, so that no later test gets this one's singletons. */
    public static void reset() throws Exception {
        // The start's work must finish before the singletons below are dropped, while the
        // WorkManager it ran on is still the current one.
        awaitStartWork();
        StubServer.startForTests();
        // The private statics are found by name: a renamed field makes getDeclaredField throw
        // NoSuchFieldException and every test's reset fail.
        setStatic(DataRepository.class, "sInstance", null);
        setStatic(AppDatabase.class, "sInstance", null);
        setStatic(RetrofitRequest.class, "retrofit", null);
        // WorkManager starts again with this test's application
        setStatic(androidx.work.impl.WorkManagerImpl.class, "sDelegatedInstance", null);
        setStatic(androidx.work.impl.WorkManagerImpl.class, "sDefaultInstance", null);
        // Built on this test's application at once, before work left from an earlier test can
        DataRepository.getInstance(RuntimeEnvironment.getApplication());
        // Cleared before the recorder is installed, so only this test's events are recorded.
        events.clear();
        lastEvent.clear();
        LibraryListenerWrapper.init(new Recorder());
    }

    /** Waits for the account-info work MyApp's start enqueued: run later, it would end the session a test sets up. */
    public static void awaitStartWork() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WorkManager workManager = WorkManager.getInstance(app);
        // Identity check: a WorkManager built on another test's application is left alone.
        if (((WorkManagerImpl) workManager).getApplicationContext() != app) {
            return; // an earlier test's WorkManager: its work never runs in this one
        }
        // The unique work name has to match the one the app's start enqueues, or nothing is
        // awaited; get() blocks on the query's future.
        for (WorkInfo work : workManager.getWorkInfosForUniqueWork("GET_ACCOUNT_INFO_WORK_NAME").get()) {
            // counted in real sleeps: Robolectric's clock stands still here
            for (int i = 0; !workManager.getWorkInfoById(work.getId()).get().getState().isFinished(); i++) {
                // 500 rounds of at least 20 ms each: about 10 s before giving up.
                if (i == 500) {
                    throw new AssertionError("the start's account-info work did not finish");
                }
                // Idling the main looper lets the work's main-thread callbacks run between the
                // sleeps.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
    }

    /**
     * Static fields only: the target object is null. The value must fit the field's type, or set
     * throws IllegalArgumentException.
     */
    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Wall-clock deadline, not Robolectric's clock; a condition that already holds returns at
        // once, without idling.
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(10);
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Runs a database call off the main thread, where Room allows it. */
    public static <T> T db(java.util.concurrent.Callable<T> call) throws Exception {
        // A new single thread for each call, shut down in finally so threads do not pile up across
        // polls; an exception from the call comes back wrapped in ExecutionException, and a call
        // longer than 10 s throws TimeoutException.
        java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor();
        try {
            return executor.submit(call).get(10, TimeUnit.SECONDS);
        } finally {
            executor.shutdown();
        }
    }

    /** Waits until the database call's answer holds. */
    public static <T> void waitForDb(java.util.concurrent.Callable<T> call, java.util.function.Predicate<T> condition) throws Exception {
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(10);
        // Each round runs the call again on a new thread, so every check sees the database as it
        // is now.
        while (!condition.test(db(call))) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The first value of the call that is no longer LOADING. */
    public static <T> Resource<T> await(LiveData<Resource<T>> liveData) throws InterruptedException {
        List<Resource<T>> values = new ArrayList<>();
        Observer<Resource<T>> observer = value -> {
            // LOADING values are skipped; of the rest only the first is returned, and later ones
            // are dropped once the observer is removed.
            if (value.status != Status.LOADING) {
                values.add(value);
            }
        };
        liveData.observeForever(observer);
        waitUntil(() -> !values.isEmpty());
        liveData.removeObserver(observer);
        return values.get(0);
    }

    /** The current value of a database query. */
    public static <T> T value(LiveData<T> liveData) {
        List<T> values = new ArrayList<>();
        Observer<T> observer = values::add;
        liveData.observeForever(observer);
        try {
            // Rethrown unchecked so that callers inside lambdas, such as waitUntil conditions,
            // need not declare it.
            waitUntil(() -> !values.isEmpty());
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        liveData.removeObserver(observer);
        // The last value seen, not the first: observeForever hands over the current value at once,
        // and a newer query result during the wait replaces it.
        return values.get(values.size() - 1);
    }

    public static DataRepository loggedIn(Context context) throws InterruptedException {
        DataRepository repository = DataRepository.getInstance(context);
        // The driver's credentials the stub server accepts; the test expects SUCCESS, anything
        // else fails at once.
        Resource<LoginResponse> login = await(repository.login("driver", "driver123", "fcm-1"));
        if (login.status != Status.SUCCESS) {
            throw new AssertionError("login " + login.status);
        }
        // The login's own events are dropped so that tests see only what follows.
        events.clear();
        return repository;
    }

    /** The dispatcher (user 102), who sends through the server's API like another device. */
    public static class Dispatcher {
        /**
         * A separate Retrofit client, so the dispatcher's requests do not go through the
         * repository or its stored session.
         */
        private final ApiRequest api = new Retrofit.Builder()
                .baseUrl(ServerAddress.of("http://203.0.113.10/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(ApiRequest.class);
        private final String token;

        public Dispatcher() throws Exception {
            // Logs in at construction; if login fails, body() is null and the constructor throws
            // NullPointerException.
            token = api.login("dispatcher", "dispatcher123", "", "", "").execute().body().getToken();
        }

        /** Sends a message to the driver (101), with a file of these bytes when given. */
        public void send(String sendId, String text, String taskId, java.io.File file) throws Exception {
            Map<String, RequestBody> parts = new HashMap<>();
            parts.put("token", Util.createStringPart(token));
            parts.put("sendId", Util.createStringPart(sendId));
            // The file goes up first in its own request under the same token and sendId; the same
            // parts map is then extended for the message itself.
            if (file != null) {
                api.uploadFile(parts, Util.createFilePart("file", file)).execute();
            }
            parts.put("toUserId", Util.createStringPart("101"));
            parts.put("description", Util.createStringPart(text));
            parts.put("taskId", Util.createStringPart(taskId));
            // Epoch milliseconds, sent as text.
            parts.put("dateTimestamp", Util.createStringPart(String.valueOf(System.currentTimeMillis())));
            api.uploadMessage(parts).execute();
        }
    }

    /**
     * Records each callback's event name in order, and keeps only the latest value for each name.
     */
    static class Recorder implements MessageLibraryListener {
        private void on(String event, Object value) {
            // One lock for both collections, so a reader never sees a name in the list without its
            // value in the map.
            synchronized (events) {
                events.add(event);
                lastEvent.put(event, value);
            }
        }

        @Override public void onMsgForPlanner(HashMap<String, Integer> tasksIds) { on("planner", tasksIds); }
        @Override public void onCancelOneReceiverNotification(String receiverId) { on("cancelOne", receiverId); }
        @Override public void onCancelAllReceiverNotifications() { on("cancelAll", null); }
        @Override public void onMsgForMessenger(HashMap<Receiver, Integer> nameCountMap, Uri uri) { on("messenger", nameCountMap); }
        @Override public void onReadTaskMessages(String taskId) { on("readTask", taskId); }
        @Override public void onTrackerCommandMessage(Message message) { on("tracker", message); }
        @Override public void onNewInfoMessage(int infoMsgCount, Uri uri) { on("info", infoMsgCount); }
        @Override public void onReadInfoMessage() { on("readInfo", null); }
        @Override public void onLogin() { on("login", null); }
        @Override public void onLogout() { on("logout", null); }
        @Override public void onAuthorizationFailed() { on("authFailed", null); }
    }
}
