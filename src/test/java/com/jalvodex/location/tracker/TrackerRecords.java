/*
 * Test helper that runs DAO calls on the tracker's location table on one shared background thread
 * and blocks until each call returns. query is the base: clear and await both go through it. await
 * re-reads the whole table until a predicate on it holds, and drains the Robolectric main looper
 * between reads so work the app posts there can go on.
 */
package com.jalvodex.location.tracker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.jalvodex.location.data.LocationBox;
import com.jalvodex.location.data.LocationBoxDao;
import com.jalvodex.location.data.TrackerDB;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/** Reads and writes the tracker's table off the main thread, as Room requires. */
public class TrackerRecords {

    /**
     * One worker thread serves every DAO call, so reads and writes from tests run in the order
     * they were submitted and never on the calling thread.
     */
    private static final ExecutorService DB = Executors.newSingleThreadExecutor();

    public static <T> T query(Context context, java.util.function.Function<LocationBoxDao, T> query) throws Exception {
        LocationBoxDao dao = TrackerDB.getInstance(context).locationBoxDao();
        // get() blocks until the worker finishes, and a failure inside the lambda comes back as an
        // ExecutionException thrown from here.
        return DB.submit((Callable<T>) () -> query.apply(dao)).get();
    }

    public static void clear(Context context) throws Exception {
        query(context, dao -> {
            dao.clearLocationBoxTable();
            // null is returned only to fit the Function type, since clearing has no result.
            return null;
        });
    }

    /** The table once the condition holds, waiting up to 10 s for the app's background threads. */
    public static List<LocationBox> await(Context context, Predicate<List<LocationBox>> condition) throws Exception {
        List<LocationBox> boxes = query(context, LocationBoxDao::getLocationBoxes);
        // At most 100 extra reads about 100 ms apart, so roughly 10 s; if the condition never
        // holds, the last read is returned anyway and the caller's own assertion is what fails.
        for (int i = 0; i < 100 && !condition.test(boxes); i++) {
            // Runs callbacks the app has queued on the main looper before the next read, since the
            // test thread is the one that owns that looper here.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            boxes = query(context, LocationBoxDao::getLocationBoxes);
        }
        return boxes;
    }
}
