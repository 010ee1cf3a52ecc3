/*
 * Runs RouteActivity on a plan file and its message. routeIntent stores message route-1, writes
 * ROUTE to the cache directory and returns the intent. The activity parses the file in the
 * background, lists the points and stats, opens the map or a point's details, and sets the message
 * description to the plan name followed by the first point's place. Two tests collect the parsing
 * runnables through ShadowPausedAsyncTask so parsing can run after the activity is destroyed or
 * before it is recreated. description reads the stored row with raw SQL through onDisk.
 */
package com.jalvodex.message.ui;

import static com.jalvodex.message.ui.UiTestSupport.waitUntil;
import static com.jalvodex.message.ui.UiTestSupport.onDisk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.jalvodex.maps.ui.map.MapActivity;
import com.jalvodex.message.MessengerTestSupport;
import com.jalvodex.message.R;
import com.jalvodex.message.repository.DataRepository;
import com.jalvodex.message.repository.db.entity.Message;
import com.jalvodex.message.route.RouteActivity;
import com.jalvodex.message.route.RoutePointInfoFragment;
import com.jalvodex.message.route.model.RoutePoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Job 4: the route viewer, from a downloaded "bts_plan" file. */
@RunWith(RobolectricTestRunner.class)
public class RouteViewerTest {

    /**
     * Fields are written as key=Label=value. In the second point, place gives the address Barysaw,
     * dt_out gives the end time 10:30, and massa is kept under its label Mass with the value 12 t.
     * The stat line has two entries, which matches the two stat views expected.
     */
    private static final String ROUTE = "path\n53.9;27.5;53.8;27.6\n"
            + "stat\nm=Mileage=120 km;t=Time=3 h\n"
            + "lat=Lat=53.9;lon=Lon=27.5;place=Place=Minsk, Lenina 1;dt_in=In=08:00;comment=C=Gate 4\n"
            + "\n"
            + "lat=Lat=53.8;lon=Lon=27.6;place=Place=Barysaw;dt_in=In=10:00;dt_out=Out=10:30;massa=Mass=12 t\n";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        MessengerTestSupport.reset();
    }

    @Test
    public void routeFileIsParsedListedAndNamesTheMessage() throws Exception {
        DataRepository repository = DataRepository.getInstance(app);
        Intent intent = routeIntent(repository);
        File file = new File(intent.getStringExtra(RouteActivity.KEY_ROUTE_PATH));
        // Parsing runs in the background, so the test waits until the list fragment has an
        // adapter.
        RouteActivity activity = Robolectric.buildActivity(RouteActivity.class, intent).setup().get();
        ListFragment points = (ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentRoute);
        waitUntil(() -> points.getListAdapter() != null);

        assertEquals(2, points.getListAdapter().getCount());
        LinearLayout stats = activity.findViewById(R.id.llStatContainer);
        // One view for each stat entry: Mileage and Time.
        assertEquals(2, stats.getChildCount());
        RoutePoint second = (RoutePoint) points.getListAdapter().getItem(1);
        assertEquals("Barysaw", second.address);
        assertEquals("10:30", second.endTime);
        assertEquals("12 t", second.pointsValueMap.get("Mass"));
        // The description becomes "bts_plan" followed by the first point's place, "Minsk, Lenina
        // 1".
        waitUntil(() -> "bts_plan Minsk, Lenina 1".equals(description(repository)));

        activity.findViewById(R.id.btShowMap).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        // The map receives the same file path under file_path_extra.
        assertEquals(file.getPath(), map.getStringExtra("file_path_extra"));

        ListView list = points.getListView();
        // Clicking the first point puts a RoutePointInfoFragment in the same container; its first
        // row is the point's latitude and longitude joined by a comma.
        list.performItemClick(null, 0, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RoutePointInfoFragment info = (RoutePointInfoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentRoute);
        assertEquals("53.9,27.5", info.getListAdapter().getItem(0));
        assertTrue(info.getListAdapter().getCount() >= 4);
    }

    @Test
    public void parsingThatEndsAfterTheScreenIsLeftStillNamesTheMessage() throws Exception {
        DataRepository repository = DataRepository.getInstance(app);
        List<Runnable> parsing = new ArrayList<>();
        // AsyncTask work is added to the list instead of running, so the test decides when parsing
        // happens.
        ShadowPausedAsyncTask.overrideExecutor(parsing::add);
        try {
            // The activity goes through pause, stop and destroy before parsing runs; the
            // description must still be written afterwards.
            Robolectric.buildActivity(RouteActivity.class, routeIntent(repository)).setup().pause().stop().destroy();
            parsing.forEach(Runnable::run);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Reset sits in finally so the executor override ends with this test even when an
            // assertion fails.
            ShadowPausedAsyncTask.reset();
        }
        waitUntil(() -> "bts_plan Minsk, Lenina 1".equals(description(repository)));
    }

    @Test
    public void rotatingBeforeTheParsedRouteIsShownListsTheStatsOnce() throws Exception {
        List<Runnable> parsing = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(parsing::add);
        try {
            ActivityController<RouteActivity> controller = Robolectric.buildActivity(RouteActivity.class, routeIntent(DataRepository.getInstance(app))).setup();
            parsing.forEach(Runnable::run);
            // The parse finishes before the recreate, but its result is delivered only when the
            // looper idles afterwards. Two stat views show the stats were added once, not once for
            // each activity.
            controller.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            LinearLayout stats = controller.get().findViewById(R.id.llStatContainer);
            assertEquals(2, stats.getChildCount());
        } finally {
            ShadowPausedAsyncTask.reset();
        }
    }

    /** Stores the route message and its file, and returns the intent that opens it. */
    private Intent routeIntent(DataRepository repository) throws Exception {
        onDisk(() -> repository.getDatabase().messageDao().insertMessage(new Message("route-1", "", "102", "101",
                1000, 1000, "bts_plan", 0, 0, "", "", true, false, false)));
        // The path and the message id route-1 travel in the intent; route-1 is also the row that
        // findDescription queries.
        File file = new File(app.getCacheDir(), "plan.txt");
        Files.write(file.toPath(), ROUTE.getBytes(StandardCharsets.UTF_8));
        return new Intent(app, RouteActivity.class)
                .putExtra(RouteActivity.KEY_ROUTE_PATH, file.getPath())
                .putExtra(RouteActivity.KEY_MESSAGE_ID, "route-1");
    }

    /**
     * onDisk takes a block, so the result comes out through an array. Any exception is rethrown as
     * AssertionError so description can be called inside a waitUntil lambda.
     */
    private static String description(DataRepository repository) {
        String[] value = new String[1];
        try {
            onDisk(() -> value[0] = findDescription(repository));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return value[0];
    }

    private static String findDescription(DataRepository repository) {
        // Returns null while no row with sendId route-1 exists; the cursor is closed in finally on
        // every path.
        android.database.Cursor cursor = repository.getDatabase().query("SELECT description FROM message WHERE sendId = ?", new Object[]{"route-1"});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
