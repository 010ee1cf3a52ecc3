/*
 * Drives the planner's server jobs end to end under Robolectric. Intents the app queues for
 * RequestService are run by hand, and direct OkHttpWrapper calls are awaited through a recording
 * callback. Results are read back from the content provider, from preferences and from broadcast
 * alerts. setUp runs first: it waits for messenger start work and starts the server with
 * StubServer. It then writes a token and user id to default preferences, and only after that
 * initialises OkHttpWrapper. Most tests make a fresh driver and point, so each day list holds only
 * that test's tasks.
 */
package com.jalvodex.btsplanner.okHttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.jalvodex.btsplanner.database.contracts.AddressContract;
import com.jalvodex.btsplanner.database.contracts.TaskContract;
import com.jalvodex.btsplanner.database.contracts.UpdateTaskContract;
import com.jalvodex.btsplanner.okHttp.Response.AbstractResponse;
import com.jalvodex.btsplanner.okHttp.Response.ResponsePointSearch;
import com.jalvodex.btsplanner.okHttp.entities.Address;
import com.jalvodex.btsplanner.okHttp.entities.Task;
import com.jalvodex.btsplanner.okHttp.entities.TaskNew;
import com.jalvodex.btsplanner.okHttp.entities.TaskUpdate;
import com.jalvodex.btsplanner.okHttp.entities.Template.Template;
import com.jalvodex.btsplanner.util.DBUtils;
import com.jalvodex.btsplanner.util.DateUtils;
import com.jalvodex.btsplanner.util.PreferenceUtil;
import com.jalvodex.message.MessengerTestSupport;
import com.jalvodex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** The planner's jobs through RequestService / OkHttpWrapper / DBUtils against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class PlannerServerTest {

    /**
     * The application of the current test; services, broadcasts, preferences and the content
     * resolver are all reached through it.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        MessengerTestSupport.awaitStartWork();
        StubServer.startForTests();
        app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the token and user id are stored before
        // OkHttpWrapper.init runs and before any request.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("token_key", "token").putString("user_id", "author1").commit();
        OkHttpWrapper.init(app);
    }

    // --- helpers

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 10 seconds. Each round drains the main looper so posted callbacks and
        // broadcasts run, then sleeps 20 ms so other threads can progress. Passing the deadline
        // fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Runs the services the app started, as the system would. */
    private void runStartedServices() {
        Intent intent;
        // Robolectric records startService calls without running them. Each queued intent goes to
        // a new RequestService built by buildIntentService and is handled on this thread. The loop
        // repeats, so services started while handling are run as well.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildIntentService(RequestService.class, intent).create().handleIntent();
        }
    }

    private int alerts(AbstractResponse.PacketType type, RequestService.ResultType result) {
        int n = 0;
        // Counts every broadcast sent so far in the test, not only new ones, so callers compare
        // the count with one taken before their request.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (RequestService.BROADCAST_ALERT.equals(i.getAction())
                    && type == i.getSerializableExtra(RequestService.BROADCAST_PACKET_TYPE)
                    && result == i.getSerializableExtra(RequestService.BROADCAST_RESULT_TYPE)) {
                n++;
            }
        }
        return n;
    }

    /** Fetches the day's list through RequestService and waits for its alert. */
    private List<Task> fetch(String date, String driverId) throws InterruptedException {
        // The success count is taken before the request, so the wait ends only on a new taskList
        // success even if earlier fetches in this test already succeeded.
        int before = alerts(AbstractResponse.PacketType.taskList, RequestService.ResultType.success);
        RequestService.getTaskList(app, date, driverId);
        runStartedServices();
        await(() -> alerts(AbstractResponse.PacketType.taskList, RequestService.ResultType.success) > before);
        List<Task> tasks = new ArrayList<>();
        // The list is read back from the provider rather than from the response, so it reflects
        // what was stored, local columns included. With no wildcard in the arguments, LIKE matches
        // the whole value.
        try (Cursor c = app.getContentResolver().query(TaskContract.CONTENT_URI, TaskContract.PROJECTION,
                "date LIKE ? AND receiverId LIKE ?", new String[]{date, driverId}, null)) {
            while (c.moveToNext()) {
                tasks.add(TaskContract.createTaskFromCursor(c));
            }
        }
        return tasks;
    }

    /**
     * Counts rows of any provider URI; a null selection counts the whole table.
     */
    private int count(android.net.Uri uri, String selection, String... args) {
        try (Cursor c = app.getContentResolver().query(uri, null, selection, args, null)) {
            return c.getCount();
        }
    }

    /** A callback that keeps the answer, as the screens that call OkHttpWrapper directly do. */
    private static class Answer implements OkHttpWrapper.OkHttpCallback {
        /**
         * volatile, so that a write made from a callback thread is seen by the polling loop in
         * call.
         */
        volatile AbstractResponse response;
        volatile boolean failed;

        public void onSuccess(AbstractResponse.PacketType packet, AbstractResponse resp) { response = resp; }
        public void onError(AbstractResponse.PacketType packet, AbstractResponse resp) { failed = true; }
        public void onServerError(AbstractResponse.PacketType packet, int httpCode) { failed = true; }
        public void onNetworkUnavailable(AbstractResponse.PacketType packet) { failed = true; }
        public void onAccessDenied(AbstractResponse.PacketType packet, AbstractResponse resp) { failed = true; }
        public void onAuthorizationFailed(AbstractResponse.PacketType packet) { failed = true; }
        public void onParseResultError(AbstractResponse.PacketType packet, Exception e) { failed = true; }
        public void onBadRequest(AbstractResponse.PacketType packet, AbstractResponse resp) { failed = true; }
    }

    /**
     * Returns null on any failure. Callers that need an answer assert it is non-null, as addTask
     * does, or cast and read it.
     */
    private AbstractResponse call(java.util.function.Consumer<Answer> request) throws InterruptedException {
        Answer answer = new Answer();
        request.accept(answer);
        await(() -> answer.response != null || answer.failed);
        return answer.response;
    }

    /**
     * A random UUID id makes each call a distinct point, even with the same name. The fixed radius
     * and coordinates are what the search test reads back, for example lat 55.75.
     */
    private Address addPoint(String name) throws InterruptedException {
        Address point = new Address();
        point.id = UUID.randomUUID().toString();
        point.name = name;
        point.address = name + " street 1";
        point.label = "label " + name;
        point.phoneNumbers = "+7 900 000-00-00";
        point.radius = 100;
        point.lat = 55.75;
        point.lon = 37.61;
        // Counted before the request, so the wait ends on this add's own success.
        int before = alerts(AbstractResponse.PacketType.pointAdd, RequestService.ResultType.success);
        RequestService.addPoint(app, point);
        runStartedServices();
        await(() -> alerts(AbstractResponse.PacketType.pointAdd, RequestService.ResultType.success) > before);
        return point;
    }

    /**
     * Formats today plus plusDays with DATE_FORMAT_NUM: day(0) is today and day(1) tomorrow.
     * Calendar.add rolls over month ends, so adding 1 to the last day of a month gives the first
     * of the next.
     */
    private static String day(int plusDays) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, plusDays);
        return DateUtils.DATE_FORMAT_NUM.format(c.getTime());
    }

    /**
     * Sends the task directly through OkHttpWrapper rather than RequestService, with the date in
     * epoch millis. The test fails if no answer arrives.
     */
    private void addTask(String driverId, Address point, Template template, long date) throws Exception {
        // The flag is false for these one-day tasks and true for the weekly period below, which
        // also sets dateManyEnd.
        TaskNew task = new TaskNew(false, date);
        task.driverId = driverId;
        task.label = "deliver " + point.name;
        task.point = point;
        task.template = template;
        assertNotNull(call(a -> OkHttpWrapper.getInstance().addTask(a, task)));
    }

    private static String newDriver() {
        // "d" followed by the first 8 hex characters of a random UUID, giving a driver id no other
        // test shares.
        return "d" + UUID.randomUUID().toString().substring(0, 8);
    }

    // --- jobs

    @Test
    public void dayTaskListIsFetchedAndStoredKeepingLocalValues() throws Exception {
        String driver = newDriver();
        Address point = addPoint("Shop A");
        Template template = new Template("Осмотр витрины");
        template.id = "1";
        // The date is parsed back from day(1), so it is tomorrow's start as DATE_FORMAT_NUM reads
        // it.
        addTask(driver, point, template, DateUtils.DATE_FORMAT_NUM.parse(day(1)).getTime());

        // get(0) expects the single task of this new driver. text1 holds the user id stored in
        // setUp. The template was sent with only a title and id "1", yet the stored one has five
        // jsonList entries, so it is filled from the fetched data.
        Task task = fetch(day(1), driver).get(0);
        assertEquals("Shop A", task.name);
        assertEquals("deliver Shop A", task.label);
        assertEquals("author1", task.text1);
        assertEquals("1", task.templateId);
        assertEquals("Осмотр витрины", task.template.title);
        assertEquals(5, task.template.jsonList.size());
        // 28800 is the value DateUtils.getHMString renders as 08:00.
        assertEquals(28800, task.arrivalTime);

        // The message count and template are changed only locally through DBUtils, then the day is
        // fetched again. The asserts require the refetch to keep these local values instead of
        // overwriting them.
        task.newMessageCount = 3;
        DBUtils.updateTaskNewMessageCount(app, task);
        task.template.title = "filled on the phone";
        DBUtils.saveTaskTemplate(app, task);

        Task again = fetch(day(1), driver).get(0);
        assertEquals(3, again.newMessageCount);
        assertEquals("filled on the phone", again.template.title);
    }

    @Test
    public void statusIsStoredUnsentThenSentAndMarkedAndBadRequestDropsIt() throws Exception {
        String driver = newDriver();
        // Dated now, so the task falls on day(0).
        addTask(driver, addPoint("Shop B"), null, System.currentTimeMillis());
        Task task = fetch(day(0), driver).get(0);

        TaskUpdate update = new TaskUpdate(task, 30);
        update.comment = "started";
        // setTaskStatus stores the update unsent and changes the stored task's status right away,
        // before any request runs. The request is the service intent run below.
        DBUtils.setTaskStatus(app, update);
        // The update table names its columns point_id and is_send, unlike the pointId column of
        // the task table.
        String unsent = "point_id = ? AND is_send = 0";
        assertEquals(1, count(UpdateTaskContract.CONTENT_URI, unsent, task.pointId));
        assertEquals(30, fetchLocal(task).status);

        runStartedServices();
        // Running the queued service sends the update; once accepted, the row is kept and marked
        // is_send = 1 rather than deleted.
        await(() -> count(UpdateTaskContract.CONTENT_URI, unsent, task.pointId) == 0);
        assertEquals(1, count(UpdateTaskContract.CONTENT_URI, "point_id = ? AND is_send = 1 AND status = 30", task.pointId));

        // the server has it: the refetched history holds the status and its comment
        fetch(day(0), driver);
        assertEquals(1, count(UpdateTaskContract.CONTENT_URI,
                "point_id = ? AND is_send = 1 AND status = 30 AND comment = ?", task.pointId, "started"));

        // A point id the server does not know, with the real vehicle and solution ids. Its update
        // is stored first as one row, and after sending it is removed entirely instead of being
        // marked sent.
        Task unknown = new Task();
        unknown.pointId = "no-such-task";
        unknown.vehicleId = task.vehicleId;
        unknown.solutionId = task.solutionId;
        DBUtils.setTaskStatus(app, new TaskUpdate(unknown, 60));
        assertEquals(1, count(UpdateTaskContract.CONTENT_URI, "point_id = ?", "no-such-task"));
        runStartedServices();
        await(() -> count(UpdateTaskContract.CONTENT_URI, "point_id = ?", "no-such-task") == 0);
    }

    /**
     * Reads the stored task by pointId and vehicle_id without fetching; moveToFirst assumes the
     * row exists.
     */
    private Task fetchLocal(Task task) {
        try (Cursor c = app.getContentResolver().query(TaskContract.CONTENT_URI, TaskContract.PROJECTION,
                "pointId = ? AND vehicle_id = ?", new String[]{task.pointId, task.vehicleId}, null)) {
            c.moveToFirst();
            return TaskContract.createTaskFromCursor(c);
        }
    }

    @Test
    public void taskIsAddedForADayAndAPeriodChangedAndRemoved() throws Exception {
        String driver = newDriver();
        Address first = addPoint("Shop C");
        // A one-day task two days ahead, which is later edited and removed.
        addTask(driver, first, null, DateUtils.DATE_FORMAT_NUM.parse(day(2)).getTime());

        // a period of a week on Mondays and Wednesdays ("1", "3"): two days
        Calendar start = Calendar.getInstance();
        // The period runs from day 10 to dateManyEnd six days later, days 10 through 16, so each
        // weekday occurs once. With two weekdays chosen, exactly two of those days get a task.
        start.setTime(DateUtils.DATE_FORMAT_NUM.parse(day(10)));
        TaskNew period = new TaskNew(true, start.getTimeInMillis());
        start.add(Calendar.DAY_OF_MONTH, 6);
        period.dateManyEnd = start.getTimeInMillis();
        period.daysOfTheWeek.add("1");
        period.daysOfTheWeek.add("3");
        period.driverId = driver;
        period.label = "weekly";
        period.point = first;
        call(a -> OkHttpWrapper.getInstance().addTask(a, period));
        int found = 0;
        // Each of the seven days must give one task on a Monday or Wednesday and none otherwise.
        // For example, if day 10 is a Friday, days 13 and 15 are the hits.
        for (int i = 10; i <= 16; i++) {
            List<Task> tasks = fetch(day(i), driver);
            Calendar c = Calendar.getInstance();
            c.setTime(DateUtils.DATE_FORMAT_NUM.parse(day(i)));
            int weekDay = c.get(Calendar.DAY_OF_WEEK);
            assertEquals(weekDay == Calendar.MONDAY || weekDay == Calendar.WEDNESDAY ? 1 : 0, tasks.size());
            found += tasks.size();
        }
        assertEquals(2, found);

        // The one-day task on day 2, passed to editTask as the task being changed.
        Task old = fetch(day(2), driver).get(0);
        Address second = addPoint("Shop D");
        // The edit carries a new point and label with date 0. The edited task is still found on
        // day 2, so its day is kept from the old task.
        TaskNew changed = new TaskNew(false, 0);
        changed.driverId = driver;
        changed.label = "changed";
        changed.point = second;
        call(a -> OkHttpWrapper.getInstance().editTask(a, changed, old));
        Task edited = fetch(day(2), driver).get(0);
        assertEquals("Shop D", edited.name);
        assertEquals("changed", edited.label);

        // Removal goes through RequestService; any taskRemove success counts, since none happened
        // earlier in this test.
        RequestService.removeTask(app, edited);
        runStartedServices();
        await(() -> alerts(AbstractResponse.PacketType.taskRemove, RequestService.ResultType.success) > 0);
        // The stored list for day 2 no longer holds the removed task.
        assertTrue(fetch(day(2), driver).isEmpty());
    }

    @Test
    public void pointsAreListedSearchedAddedAndDeleted() throws Exception {
        // A random suffix makes the name unique, so the search by name can expect exactly one hit.
        String unique = "Kiosk " + UUID.randomUUID().toString().substring(0, 6);
        Address point = addPoint(unique);
        addPoint("Other place");

        RequestService.getPointList(app);
        runStartedServices();
        // Waits until the stored point list holds the new point.
        await(() -> count(AddressContract.CONTENT_URI, "pointId = ?", point.id) == 1);

        // The term is lowercased, yet the point with the mixed-case name is found, so the search
        // ignores case.
        ResponsePointSearch byName = (ResponsePointSearch) call(a -> OkHttpWrapper.getInstance().searchPoint(a, unique.toLowerCase()));
        assertEquals(1, byName.points.size());
        assertEquals(point.address, byName.points.get(0).address);
        assertEquals(55.75, byName.points.get(0).lat, 1e-9);
        ResponsePointSearch byId = (ResponsePointSearch) call(a -> OkHttpWrapper.getInstance().searchPointById(a, point.id));
        assertEquals(unique, byId.points.get(0).name);

        RequestService.deletePoint(app, point);
        runStartedServices();
        // Exactly 1, since this is the only delete in the test.
        await(() -> alerts(AbstractResponse.PacketType.pointDelete, RequestService.ResultType.success) == 1);
        RequestService.getPointList(app);
        runStartedServices();
        // After a new list fetch the deleted point is gone from storage while other points remain,
        // so stored points follow the fetched list.
        await(() -> count(AddressContract.CONTENT_URI, "pointId = ?", point.id) == 0);
        assertTrue(count(AddressContract.CONTENT_URI, null) > 0);
    }

    @Test
    public void templatesAndPlannerSettingsAreFetchedAndStored() throws Exception {
        // Both intents are queued before the services run, so one runStartedServices call handles
        // both.
        RequestService.getTemplates(app);
        RequestService.getPlannerSettings(app);
        runStartedServices();
        await(() -> alerts(AbstractResponse.PacketType.plannerSettings, RequestService.ResultType.success) == 1
                && alerts(AbstractResponse.PacketType.templates, RequestService.ResultType.success) == 1);

        // The template and settings are read back from local storage: the template by id "2",
        // whose toString gives its title, and the settings through PreferenceUtil.
        Template template = DBUtils.getTemplateById(app, "2");
        assertEquals("Доставка", template.toString());
        assertEquals(3, template.jsonList.size());
        assertEquals("Контактное лицо", PreferenceUtil.getAddressText1Name(app));
        assertTrue(PreferenceUtil.isSkipCommentOnStart(app));
        assertTrue(PreferenceUtil.isAddressShowText2(app));
        assertFalse(PreferenceUtil.isAddressShowText3(app));
    }

    @Test
    public void withoutNetworkTheCallReportsItAndNothingIsSent() throws Exception {
        String driver = newDriver();
        addTask(driver, addPoint("Shop E"), null, System.currentTimeMillis());
        Task task = fetch(day(0), driver).get(0);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so it can be restored for the refetch.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        // With no active network the status job reports noInternet and leaves the update unsent.
        shadowOf(cm).setActiveNetworkInfo(null);
        DBUtils.setTaskStatus(app, new TaskUpdate(task, 30));
        runStartedServices();
        await(() -> alerts(AbstractResponse.PacketType.taskNewStatus, RequestService.ResultType.noInternet) > 0);
        assertEquals(1, count(UpdateTaskContract.CONTENT_URI, "point_id = ? AND is_send = 0", task.pointId));

        shadowOf(cm).setActiveNetworkInfo(connected);
        // Reconnecting and fetching alone does not send the pending status, so no row with status
        // 30 is marked sent.
        fetch(day(0), driver);
        assertEquals(0, count(UpdateTaskContract.CONTENT_URI, "point_id = ? AND status = 30 AND is_send = 1", task.pointId));
    }
}
