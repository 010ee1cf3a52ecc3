package com.jalvodex.btsplanner.activities;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvodex.btsplanner.database.contracts.TaskContract;
import com.jalvodex.btsplanner.okHttp.OkHttpWrapper;
import com.jalvodex.btsplanner.okHttp.RequestService;
import com.jalvodex.btsplanner.okHttp.entities.Task;
import com.jalvodex.btsplanner.util.DateUtils;
import com.jalvodex.message.MessengerTestSupport;
import com.jalvodex.message.repository.prefs.AccountUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Helpers of the planner screens' tests: the signed-in driver, the stand-in server and waiting for it. */
final class PlannerTestSupport {

    /** The stand-in server's driver account (login "driver"). */
    static final String DRIVER = "101";

    private PlannerTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The driver signed in as the login screen does it, with the planner on; the app's start-up (MyApp) inits the client. */
    static void signIn(boolean admin) throws Exception {
        // Reset comes first, so nothing from an earlier test leaks in. The client is initialised
        // last, after the account and planner flags are set.
        MessengerTestSupport.reset();
        Application app = app();
        MessengerTestSupport.loggedIn(app);
        AccountUtils.setIsPlannerOn(app, true);
        AccountUtils.setIsPlannerAdminOn(app, admin);
        AccountUtils.setIsPlannerAllowAddTask(app, true);
        OkHttpWrapper.init(app);
    }

    /** A name no earlier run has used: the stand-in server keeps its data while it runs. */
    static String unique(String name) {
        // Adds 8 hex digits of a random UUID, for example "Pick shop 3f2a9c1b".
        return name + " " + UUID.randomUUID().toString().substring(0, 8);
    }

    static String today() {
        // Both adding and fetching tasks use this date, so the fetch finds the tasks added.
        return DateUtils.DATE_FORMAT_NUM.format(new Date());
    }

    /** Runs the RequestService commands the app started; the system would run them. */
    static void runRequests() {
        Intent intent;
        // Drains every started service. Intents for other services are dropped without running.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (RequestService.class.getName().equals(intent.getComponent().getClassName())) {
                // Handles the command synchronously on the test thread. Commands it starts are
                // picked up by the same loop.
                Robolectric.buildIntentService(RequestService.class, intent).create().handleIntent();
            }
        }
    }

    /** Lets the main thread, the service commands and the server answers run until the condition holds (30 s at most: the server is shared by parallel runs). */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            // Service commands run before the looper, so replies they post are delivered in the
            // same round.
            runRequests();
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag and goes on polling until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met in 30 s");
    }

    /** One call to the stand-in server, as another client (the dispatcher's web page) would make it. */
    static void server(String path, String... params) throws Exception {
        // The server address comes from the "bts.server" property, defaulting to the local port.
        // Every call carries the signed-in account's token.
        HttpUrl.Builder url = HttpUrl.parse(System.getProperty("bts.server", "http://127.0.0.1:18089") + path).newBuilder()
                .addQueryParameter("token", AccountUtils.getToken(app()));
        // Parameters come as name, value pairs; an odd count throws on the last name.
        for (int i = 0; i < params.length; i += 2) {
            url.addQueryParameter(params[i], params[i + 1]);
        }
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url.build()).build()).execute()) {
            // A call counts as accepted only with an HTTP success and a body containing
            // "exitCode":0.
            if (!response.isSuccessful() || !response.body().string().contains("\"exitCode\":0")) {
                fail("server refused " + path);
            }
        }
    }

    /** A new point on the server; returns its id. */
    static String addPoint(String name, double lat, double lon) throws Exception {
        // The point's id is chosen here, so the caller knows it without reading the reply.
        String id = UUID.randomUUID().toString();
        server("/info/avrp_get_data.php", "a", "6", "data[pointId]", id, "data[name]", name,
                "data[address]", name + " street 1", "data[label]", "", "data[phoneNumbers]", "",
                "data[radius]", "100", "data[latitude]", String.valueOf(lat), "data[longitude]", String.valueOf(lon));
        return id;
    }

    /** A task for the driver today at that point, with a template id ("0" none). */
    static void addTask(String pointId, String label, String templateId) throws Exception {
        server("/info/kvrp_get_data.php", "a", "ADD_TASK", "data[driverId]", DRIVER, "data[label]", label,
                "data[authorId]", "1", "data[periodData][startDate]", today(), "data[templateId]:", templateId,
                "data[pointId]", pointId);
    }

    /** The driver's tasks of today, fetched into the local table as the task board does. */
    static void fetchTasks() {
        // The fetch runs at once, so the local table is filled when this returns.
        RequestService.getTaskList(app(), today(), DRIVER);
        runRequests();
    }

    /** The local task at the point with that name (the task board's rows), or null. */
    static Task localTask(String pointName) {
        try (Cursor c = app().getContentResolver().query(TaskContract.CONTENT_URI, TaskContract.PROJECTION,
                "address_name = ?", new String[]{pointName}, null)) {
            // Gives null for a null cursor or no match, and the first row if several match.
            return c != null && c.moveToFirst() ? TaskContract.createTaskFromCursor(c) : null;
        }
    }

    /** Status of the local task at the point with that name, or -1. */
    static int localStatus(String pointName) {
        Task task = localTask(pointName);
        return task == null ? -1 : task.status;
    }

    /** Lays the list out and returns its rows. */
    static List<View> rows(RecyclerView list) {
        // Exact 1080x4000 measuring makes the RecyclerView create its children without a window.
        // Only rows fitting in 4000 px are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The visible texts under the view. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Hidden or gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The text of the last planner toast (CustomToast puts it in its own view). */
    static String lastToast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null) {
            // With a custom view, the first visible text under it is taken.
            return texts(toast.getView()).isEmpty() ? null : texts(toast.getView()).get(0);
        }
        // A plain toast keeps its text in the shadow.
        return ShadowToast.getTextOfLatestToast();
    }
}
