/*
 * Checks daily traffic totals and the traffic PDF report. withTraffic logs in and inserts three
 * traffic rows spread over two past days. One test reads the totals per day for a date range. The
 * other two start SendTrafficPDFWorker, one for the office and one for mail, and wait for its
 * effects: a PDF in external storage sent as a message to the office, or a chooser intent that
 * shares the file by content URI. The ShadowPdfDocument shadow named in Config writes the file, so
 * its content is compared as plain text.
 */
package com.jalvodex.message.traffic;

import static com.jalvodex.message.MessengerTestSupport.db;
import static com.jalvodex.message.MessengerTestSupport.loggedIn;
import static com.jalvodex.message.MessengerTestSupport.value;
import static com.jalvodex.message.MessengerTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.paging.PagedList;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.jalvodex.btsphotolibrary.PhotoTestFiles;
import com.jalvodex.message.MessengerTestSupport;
import com.jalvodex.message.constant.UserType;
import com.jalvodex.message.repository.DataRepository;
import com.jalvodex.message.repository.db.entity.MessageWithFiles;
import com.jalvodex.message.repository.db.entity.Traffic;
import com.jalvodex.message.repository.db.entity.TrafficDay;
import com.jalvodex.message.util.DateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Traffic by day, and the traffic report sent to the office as a PDF.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowPdfDocument.class)
public class TrafficTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Two past days, set in setUp and used both by the inserted rows and by the date ranges.
     */
    private Date firstDay, secondDay;

    @After
    public void tearDown() throws Exception {
        MessengerTestSupport.reset();
    }

    @Before
    public void setUp() throws Exception {
        MessengerTestSupport.reset();
        // Going back three days and setting the hour to 10 keeps both days in the past and far
        // from midnight, so adding one minute to firstDay stays on the same day.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -3);
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        firstDay = calendar.getTime();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        secondDay = calendar.getTime();
    }

    /**
     * db takes a block that must return a value, so the inserts end with return null.
     */
    private DataRepository withTraffic() throws Exception {
        DataRepository repository = loggedIn(context);
        db(() -> {
            // The two numbers in each row add into the day's total: the first day is
            // 1500+2500+500+500 = 5000, reported by getTotalKB as 5, and the second day is 3000+0,
            // reported as 3.
            repository.getDatabase().trafficDao().insert(new Traffic(firstDay.getTime(), 1500, 2500, "wifi", "", "login"));
            repository.getDatabase().trafficDao().insert(new Traffic(firstDay.getTime() + 60000, 500, 500, "mobile", "MTS", "get_messages"));
            repository.getDatabase().trafficDao().insert(new Traffic(secondDay.getTime(), 3000, 0, "wifi", "", "send_message"));
            return null;
        });
        return repository;
    }

    @Test
    public void trafficIsSummedByDay() throws Exception {
        DataRepository repository = withTraffic();

        // The range runs from the start of the first day to the end of the second, so it covers
        // all three rows.
        List<TrafficDay> days = value(repository.getTrafficDayListLiveData(
                new DateRange(DateUtils.getStartDay(firstDay), DateUtils.getEndDay(secondDay))));

        // The rows collapse into one entry per day, oldest first, and each entry's time falls on
        // its own day.
        assertEquals(2, days.size());
        assertEquals(5, days.get(0).getTotalKB());
        assertEquals(3, days.get(1).getTotalKB());
        assertTrue(DateUtils.hasSameDay(firstDay.getTime(), days.get(0).getTime()));
        // a range of the second day alone
        assertEquals(1, value(repository.getTrafficDayListLiveData(
                new DateRange(DateUtils.getStartDay(secondDay), DateUtils.getEndDay(secondDay)))).size());
    }

    @Test
    public void reportIsWrittenAndSentToOffice() throws Exception {
        DataRepository repository = withTraffic();
        Date from = DateUtils.getStartDay(firstDay), to = DateUtils.getEndDay(secondDay);

        // In ADMIN mode the report goes to the office as a message, so the test waits for both the
        // file and that message.
        SendTrafficPDFWorker.startSendTrafficPDFWorker(context, SendTrafficPDFWorker.ADMIN, from.getTime(), to.getTime());

        // The test rebuilds the file name the worker uses, with both dates in day-month-year form
        // under bts in external storage.
        java.io.File pdf = new java.io.File(Environment.getExternalStorageDirectory(),
                "bts/traffic_" + DateUtils.dateToDMY(from) + " - " + DateUtils.dateToDMY(to) + ".pdf");
        waitUntil(pdf::exists);
        // The poll waits until the office conversation of user 101 holds exactly one message and
        // that message is marked sent.
        waitUntil(() -> {
            PagedList<MessageWithFiles> office = value(repository.getMessageWithFiles("101", UserType.OFFICE.getId(), null));
            return office.size() == 1 && office.get(0).isSend();
        });
        MessageWithFiles report = value(repository.getMessageWithFiles("101", UserType.OFFICE.getId(), null)).get(0);
        assertEquals("Детализация трафика", report.getDescription());
        assertEquals(pdf.getName(), report.getFiles().get(0).getName());
        // The worker is enqueued as unique work, so its final state can be read back by that name.
        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(context)
                .getWorkInfosForUniqueWork("SEND_TRAFFIC_PDF_WORK_NAME").get().get(0).getState());
        // The content must equal the shadow's text for a document with a single page.
        assertEquals("pages 1\n", new String(Files.readAllBytes(pdf.toPath()), "US-ASCII"));
    }

    @Test
    public void reportByMailIsSharedAsContentUri() throws Exception {
        PhotoTestFiles.clearFileProviderRoots();
        withTraffic();
        Date from = DateUtils.getStartDay(firstDay), to = DateUtils.getEndDay(secondDay);

        // In MAIL mode the result is a chooser activity rather than an office message.
        SendTrafficPDFWorker.startSendTrafficPDFWorker(context, SendTrafficPDFWorker.MAIL, from.getTime(), to.getTime());

        Intent[] chooser = new Intent[1];
        // Polls the started activities until the chooser appears. The intent is stored in an array
        // because a lambda cannot assign a local variable.
        waitUntil(() -> (chooser[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The mail intent sits inside the chooser's EXTRA_INTENT. Its attachment must be a content
        // URI, repeated in its ClipData, with read permission set on both the inner intent and the
        // chooser.
        Intent mail = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(stream, mail.getClipData().getItemAt(0).getUri());
        assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue((chooser[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
