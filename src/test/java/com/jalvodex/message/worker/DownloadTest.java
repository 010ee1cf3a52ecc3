/*
 * Tests the file download worker against the stub server. The first test has a dispatcher send a
 * message with an attachment, fetches new messages so the file row appears in NEED_DOWNLOAD, and
 * then waits for DOWNLOADED, identical bytes and a traffic row named after the file. The second
 * downloads a file the server never received and expects an error traffic row with the state left
 * at NEED_DOWNLOAD. The third runs the worker directly with a progress callback that stops it
 * midway, and also expects NEED_DOWNLOAD.
 */
package com.jalvodex.message.worker;

import static com.jalvodex.message.MessengerTestSupport.await;
import static com.jalvodex.message.MessengerTestSupport.db;
import static com.jalvodex.message.MessengerTestSupport.loggedIn;
import static com.jalvodex.message.MessengerTestSupport.waitForDb;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.jalvodex.message.MessengerTestSupport;
import com.jalvodex.message.constant.FileState;
import com.jalvodex.message.repository.DataRepository;
import com.jalvodex.message.repository.db.AppDatabase;
import com.jalvodex.message.repository.db.entity.File;
import com.jalvodex.message.worker.download.DownloadFileWorker;
import com.jalvodex.message.worker.download.DownloadWorker;
import com.jalvodex.stubserver.MessengerApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.UUID;

/**
 * A message's attachment downloaded by its worker, against stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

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
    public void attachmentIsDownloadedWithStateAndTraffic() throws Exception {
        DataRepository repository = loggedIn(context);
        AppDatabase database = repository.getDatabase();
        // Non-ASCII text, so the byte comparison catches any re-encoding during transfer.
        byte[] content = "Акт приёмки №7".getBytes(StandardCharsets.UTF_8);
        java.io.File act = new java.io.File(context.getCacheDir(), "act.txt");
        Files.write(act.toPath(), content);
        // A random sendId keeps this message apart from any other message on the server.
        String sendId = UUID.randomUUID().toString();
        new MessengerTestSupport.Dispatcher().send(sendId, "Акт", "", act);
        await(repository.getNewMessages());
        // The stub server assigns the file id, which is read from its copy of the message to find
        // the local row.
        int fileId = MessengerApi.message(sendId).getAsJsonArray("files").get(0).getAsJsonObject().get("id").getAsInt();
        File file = db(() -> database.fileDao().getFileById(fileId));
        assertEquals(FileState.NEED_DOWNLOAD, file.getState());

        WorkManagerHelper.startFileDownload(context, file);

        waitForDb(() -> database.fileDao().getFileById(fileId), stored -> stored.getState() == FileState.DOWNLOADED);
        File downloaded = db(() -> database.fileDao().getFileById(fileId));
        assertArrayEquals(content, Files.readAllBytes(new java.io.File(downloaded.getPath()).toPath()));
        // The traffic row for a download is named "get_file", then the file id, a slash and the
        // file name.
        assertTrue(db(() -> database.trafficDao().getTrafficList(0, Long.MAX_VALUE)).stream()
                .anyMatch(traffic -> traffic.getUrl().equals("get_file " + fileId + "/act.txt")));
    }

    @Test
    public void missingFileOnServerNeedsDownloadAgain() throws Exception {
        DataRepository repository = loggedIn(context);
        AppDatabase database = repository.getDatabase();
        // Id 900001 was never uploaded, so the server has no body to return for this path.
        File lost = new File(900001, "lost.pdf", "info/documents/900001/lost.pdf", 10, null, "s-lost",
                FileState.NEED_DOWNLOAD, null, null, 0);
        db(() -> {
            database.fileDao().insertFile(lost);
            return null;
        });

        WorkManagerHelper.startFileDownload(context, lost);

        // The error row has the file id and name, then two spaces and ERROR; the wait ends once
        // that row is written.
        waitForDb(() -> database.trafficDao().getTrafficList(0, Long.MAX_VALUE),
                list -> list.stream().anyMatch(traffic -> traffic.getUrl().startsWith("get_file 900001/lost.pdf  ERROR")));
        assertEquals(FileState.NEED_DOWNLOAD, db(() -> database.fileDao().getFileById(900001)).getState());
    }

    @Test
    public void downloadStoppedMidCopyNeedsDownloadAgain() throws Exception {
        DataRepository repository = loggedIn(context);
        AppDatabase database = repository.getDatabase();
        java.io.File big = new java.io.File(context.getCacheDir(), "big.bin");
        // 64 KiB, large enough that progress can be reported between 0 and 100 before the copy
        // ends.
        Files.write(big.toPath(), new byte[64 * 1024]);
        String sendId = UUID.randomUUID().toString();
        new MessengerTestSupport.Dispatcher().send(sendId, "Big", "", big);
        await(repository.getNewMessages());
        int fileId = MessengerApi.message(sendId).getAsJsonArray("files").get(0).getAsJsonObject().get("id").getAsInt();

        // the user cancels once part of the body is written: progress between 0 and 100
        DownloadFileWorker[] worker = new DownloadFileWorker[1];
        // The input data holds only FILE_ID. The progress lambda stops the worker at the first
        // percentage strictly between 0 and 100.
        worker[0] = new DownloadFileWorker(context, new WorkerParameters(UUID.randomUUID(),
                new Data.Builder().putInt(DownloadFileWorker.FILE_ID, fileId).build(), Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, null, null, null, (ctx, id, progress) -> {
                    int percent = progress.getInt(DownloadWorker.PROGRESS, 0);
                    if (percent > 0 && percent < 100) {
                        worker[0].stop();
                    }
                    return null;
                }, null));

        // doWork is called directly and blocks until it returns; after the stop, the row must be
        // back at NEED_DOWNLOAD, not DOWNLOADED.
        db(() -> worker[0].doWork());
        assertEquals(FileState.NEED_DOWNLOAD, db(() -> database.fileDao().getFileById(fileId)).getState());
    }
}
