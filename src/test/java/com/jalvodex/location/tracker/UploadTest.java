/*
 * Robolectric tests of the upload timer against the in-process stub server. setUp empties the
 * table and inserts two unsent records. One test runs the timer with a token and waits until both
 * rows are flagged sent and the server holds both under that token. The other runs the timer once
 * with no active network and once with an empty token, then checks that no row was flagged.
 */
package com.jalvodex.location.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.jalvodex.location.data.LocationBox;
import com.jalvodex.location.network.SendDataTimer;
import com.jalvodex.message.MessengerTestSupport;
import com.jalvodex.stubserver.StubServer;
import com.jalvodex.stubserver.TrackerApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        MessengerTestSupport.awaitStartWork();
        StubServer.startForTests();
        // Cleared on every test so rows left by an earlier test don't change the counts.
        TrackerRecords.clear(app);
        TrackerRecords.query(app, dao -> {
            // i = 1 and 2 give latitudes 51 and 52 and times 1000 and 2000 ms.
            for (int i = 1; i <= 2; i++) {
                LocationBox box = new LocationBox();
                box.setLatitude(50 + i);
                box.setTime(1_000L * i);
                dao.insertLocationBox(box);
            }
            return null;
        });
    }

    @Test
    public void unsentRecordsAreSentAndMarked() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("token_key", "upload-token").commit();
        // run() is called directly instead of being scheduled; the upload itself may finish on
        // other threads, which is why await follows.
        new SendDataTimer(app).run();
        // await gives up after about 10 s without failing, so if the rows never become sent it is
        // the assertTrue below that reports it.
        List<LocationBox> boxes = TrackerRecords.await(app, b -> b.stream().allMatch(LocationBox::isSend));
        assertTrue(boxes.stream().allMatch(LocationBox::isSend));
        assertEquals(2, TrackerApi.records("upload-token").size());
        // The first record on the server must have latitude 51, so the test relies on rows going
        // out in insertion order.
        assertEquals(51.0, TrackerApi.records("upload-token").get(0).get("latitude").getAsDouble(), 0);
    }

    @Test
    public void recordsStayUnsentWithoutNetworkOrWhenTheServerRefuses() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("token_key", "upload-token").commit();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the network can be restored after the offline run.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        new SendDataTimer(app).run();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With the network back, an empty token is the case the test's name describes as the
        // server refusing.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("token_key", "").commit();
        new SendDataTimer(app).run();
        // The fixed wait gives any background upload time to finish; await with an always-true
        // condition then just reads the table once.
        Thread.sleep(1_500);
        assertTrue(TrackerRecords.await(app, b -> true).stream().noneMatch(LocationBox::isSend));
    }
}
