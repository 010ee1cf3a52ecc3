/*
 * Runs the repository against the stub server and database for two flows. The info board, fetched
 * with the new messages, arrives as folders of entries whose new mark can be cleared. Planner file
 * rows, keyed by point id and row number, can be dropped one row at a time and copied into a
 * status report to the office.
 */
package com.jalvodex.message.repository;

import static com.jalvodex.message.MessengerTestSupport.await;
import static com.jalvodex.message.MessengerTestSupport.events;
import static com.jalvodex.message.MessengerTestSupport.lastEvent;
import static com.jalvodex.message.MessengerTestSupport.loggedIn;
import static com.jalvodex.message.MessengerTestSupport.value;
import static com.jalvodex.message.MessengerTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalvodex.message.MessengerTestSupport;
import com.jalvodex.message.constant.UserType;
import com.jalvodex.message.repository.db.entity.File;
import com.jalvodex.message.repository.db.entity.InfoMessage;
import com.jalvodex.message.repository.db.entity.MessageWithFiles;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/**
 * The info board's folders, and the planner's files on the file table.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardAndPlannerFilesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        MessengerTestSupport.reset();
    }

    @Before
    public void setUp() throws Exception {
        MessengerTestSupport.reset();
    }

    @Test
    public void boardFoldersHoldTheirEntries() throws Exception {
        // loggedIn clears the recorded events after login, so only events from here on count.
        DataRepository repository = loggedIn(context);

        await(repository.getNewMessages());

        // The board event comes apart from the new-messages result, so it is awaited separately;
        // the recorder keeps its count, here 4.
        waitUntil(() -> events.contains("info"));
        assertEquals(4, lastEvent.get("info"));
        List<InfoMessage> board = value(repository.getInfoMessageList());
        assertEquals(2, board.size());
        // Index 1 is the second folder in the order the list query returns.
        InfoMessage rules = board.get(1);
        assertEquals("Правила", rules.getName());
        assertEquals(2, rules.getData().size());
        assertEquals("Маршрутный лист", rules.getData().get(1).getName());

        repository.resetInfoMessageIsNew(Collections.singleton("4"));
        waitUntil(() -> events.contains("readInfo"));
        assertTrue(value(repository.getInfoMessageList()).stream().noneMatch(entry -> entry.getId().equals("4") && entry.isNew()));
    }

    @Test
    public void plannerFilesByPointAndRow() throws Exception {
        DataRepository repository = loggedIn(context);
        // A real file on disk gives the rows a path; java.io.File is spelled out because File here
        // is the database entity.
        java.io.File signature = new java.io.File(context.getFilesDir(), "sign.png");
        Files.write(signature.toPath(), new byte[]{7, 7});
        // The two rows share path and point and differ only in the row number, 1 and 2.
        for (int row = 1; row <= 2; row++) {
            File file = new File(signature.getPath());
            file.setPointId("p-9");
            file.setTask_id_2(row);
            repository.insertFile(file);
        }
        // Inserts run in the background, so the count is polled until both rows are there.
        waitUntil(() -> sizeOf(repository.getFileListByPointIdAndTaskId2NotEmpty("p-9")) == 2);

        // a new signature replaces the one of its row only
        repository.deleteByPointIdAndTaskId("p-9", 1);
        waitUntil(() -> sizeOf(repository.getFileListByPointId("p-9")) == 1);
        File left = value(repository.getFileListByPointIdList(Collections.singletonList("p-9"))).get(0);
        // Only row 2 is left, showing that the delete matched point and row together.
        assertEquals(2, left.getTask_id_2());

        // a status report takes copies of the point's files to the office
        repository.newMessageToAdmin("#status:10:1", Collections.singletonList(left), "p-9", "2");
        // Sending runs in the background, so the test waits for exactly one office message that is
        // also marked sent; 101 is the driver's id.
        waitUntil(() -> {
            List<MessageWithFiles> office = value(repository.getMessageWithFiles("101", UserType.OFFICE.getId(), null));
            return office.size() == 1 && office.get(0).isSend();
        });
        MessageWithFiles report = value(repository.getMessageWithFiles("101", UserType.OFFICE.getId(), null)).get(0);
        assertEquals("p-9", report.getTaskId());
        // The copy keeps the file's name, point and row number.
        assertEquals("sign.png", report.getFiles().get(0).getName());
        assertEquals("p-9", report.getFiles().get(0).getPointId());
        assertEquals(2, report.getFiles().get(0).getTask_id_2());
    }

    private static int sizeOf(androidx.lifecycle.LiveData<List<File>> files) {
        return value(files).size();
    }
}
