/*
 * Runs the messenger's sync paths in Robolectric against the stub server. The tests cover a worker
 * run that stores and announces incoming messages and uploads a queued one with its attachment, a
 * repeated fetch that must not store or announce twice, an upload whose file is missing, and the
 * alarm-driven short-interval sync. Each test starts from MessengerTestSupport.reset(), logs in,
 * and seeds the server through a Dispatcher or the local database through queue. It then polls the
 * database, the recorded events or MessengerApi until the expected state appears, because the work
 * does not finish within the calls that start it.
 */
package com.jalvodex.message.worker;

import static com.jalvodex.message.MessengerTestSupport.await;
import static com.jalvodex.message.MessengerTestSupport.db;
import static com.jalvodex.message.MessengerTestSupport.events;
import static com.jalvodex.message.MessengerTestSupport.lastEvent;
import static com.jalvodex.message.MessengerTestSupport.loggedIn;
import static com.jalvodex.message.MessengerTestSupport.waitForDb;
import static com.jalvodex.message.MessengerTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.gson.JsonObject;
import com.jalvodex.message.MessengerTestSupport;
import com.jalvodex.message.constant.FileState;
import com.jalvodex.message.repository.DataRepository;
import com.jalvodex.message.repository.db.AppDatabase;
import com.jalvodex.message.repository.db.entity.File;
import com.jalvodex.message.repository.db.entity.MessageWithFiles;
import com.jalvodex.message.repository.db.entity.Receiver;
import com.jalvodex.message.ui.dialog.ActivityDeliverySuccess;
import com.jalvodex.message.worker.sync.SyncDataWorker;
import com.jalvodex.message.worker.sync.SyncHelper;
import com.jalvodex.stubserver.MessengerApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

/**
 * The periodic sync against stubs/server: what came is stored and announced, what was queued goes
 * out; read marks go back to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        // Resets after each test as well as before, so state left by these tests does not reach
        // the next test class.
        MessengerTestSupport.reset();
    }

    @Before
    public void setUp() throws Exception {
        MessengerTestSupport.reset();
    }

    /**
     * Stores one unsent message from user 101 to 102 with the given file attached, the file row
     * keyed by the message's send id, and returns the message for later lookups.
     */
    private MessageWithFiles queue(AppDatabase database, java.io.File attachment) throws Exception {
        MessageWithFiles outgoing = new MessageWithFiles("101");
        outgoing.setToUserId("102");
        outgoing.setDescription("Фото с точки");
        outgoing.getFiles().add(new File(outgoing.getSendId(), attachment.getPath()));
        // The message and file rows are inserted in one db() call, which returns the lambda's
        // result (null here).
        db(() -> {
            database.messageDao().insertMessage(outgoing);
            database.fileDao().insertFileList(outgoing.getFiles());
            return null;
        });
        return outgoing;
    }

    @Test
    public void syncWorkerStoresNotifiesAndUploads() throws Exception {
        DataRepository repository = loggedIn(context);
        AppDatabase database = repository.getDatabase();
        // Random send ids keep these messages apart from those the stub server still holds from
        // earlier tests.
        String chat = UUID.randomUUID().toString(), task = UUID.randomUUID().toString();
        MessengerTestSupport.Dispatcher dispatcher = new MessengerTestSupport.Dispatcher();
        dispatcher.send(chat, "Где вы?", "", null);
        String point = "p-" + task;
        // Only this message passes a third argument, the point id that the planner event is
        // checked against below.
        dispatcher.send(task, "Точка перенесена", point, null);
        java.io.File photo = new java.io.File(context.getFilesDir(), "photo.jpg");
        // Five bytes, so the uploaded file's size on the server must read 5.
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4, 5});
        MessageWithFiles outgoing = queue(database, photo);
        // With delivery confirmation on, the successful upload must start ActivityDeliverySuccess,
        // checked further down.
        com.jalvodex.message.repository.prefs.PreferenceUtil.setNotificationConfirmDeliveryOn(context, true);

        WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.from(SyncDataWorker.class));

        // (the server keeps the messages of earlier tests too)
        waitForDb(() -> database.messageDao().isMessagePresent(chat) + database.messageDao().isMessagePresent(task), count -> count == 2);
        waitUntil(() -> events.contains("planner") && events.contains("messenger"));
        // The planner event maps the moved point's id to 1.
        assertEquals(Integer.valueOf(1), ((Map<?, ?>) lastEvent.get("planner")).get(point));
        Map<?, ?> messenger = (Map<?, ?>) lastEvent.get("messenger");
        // The messenger event is keyed by Receiver, and one of those keys must be user 102.
        assertTrue(messenger.keySet().stream().anyMatch(receiver -> ((Receiver) receiver).getId().equals("102")));
        // No unsent message left means the queued one was uploaded.
        waitForDb(() -> database.messageDao().getNotSendMessageCount(), count -> count == 0);
        JsonObject sent = MessengerApi.message(outgoing.getSendId());
        assertEquals("Фото с точки", sent.get("description").getAsString());
        assertEquals("photo.jpg", sent.getAsJsonArray("files").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(5, sent.getAsJsonArray("files").get(0).getAsJsonObject().get("size").getAsInt());
        // the confirm-delivery setting shows the delivery popup
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(ActivityDeliverySuccess.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // read marks: kept here, sent to the server, and the receiver's notification goes
        repository.resetMessageIsNew(Collections.singleton(chat), "102", null);
        waitUntil(() -> MessengerApi.isAccepted(chat));
        waitForDb(() -> database.messageDao().getNewMessageList("102"),
                list -> list.stream().noneMatch(message -> message.getSendId().equals(chat)));
        // The receiver's notification is cancelled, which shows up as the cancelOne event.
        assertTrue(events.contains("cancelOne"));
        assertFalse(MessengerApi.isAccepted(task));
    }

    @Test
    public void fetchingAgainStoresAndAnnouncesNothingTwice() throws Exception {
        DataRepository repository = loggedIn(context);
        new MessengerTestSupport.Dispatcher().send(UUID.randomUUID().toString(), "Раз", "", null);
        await(repository.getNewMessages());
        waitUntil(() -> events.contains("messenger"));
        // Clears the events of the first fetch so the checks below see only the two refetches.
        events.clear();
        // Unread count after the first fetch; both refetches must leave it unchanged.
        int unread = db(() -> repository.getDatabase().messageDao().getNewMessageList().size());

        // the server's counter is passed back: nothing new comes
        await(repository.getNewMessages());
        // a reset counter brings everything again: already stored, so not new
        com.jalvodex.message.repository.prefs.PreferenceUtil.resetLastUpdateTimestamp(context);
        await(repository.getNewMessages());

        // Neither refetch may raise a messenger event, and the unread count must equal the one
        // taken before them.
        assertFalse(events.contains("messenger"));
        assertEquals(unread, (int) db(() -> repository.getDatabase().messageDao().getNewMessageList().size()));
    }

    @Test
    public void failedUploadStaysQueued() throws Exception {
        DataRepository repository = loggedIn(context);
        // gone.jpg is never written, so the attachment cannot be read and the upload must fail.
        MessageWithFiles outgoing = queue(repository.getDatabase(), new java.io.File(context.getFilesDir(), "gone.jpg"));

        repository.uploadMessages();

        // The file id is read from the entity and falls back to 1 when insertion left it null; the
        // file must stay NEED_UPLOAD.
        waitForDb(() -> repository.getDatabase().fileDao().getFileById(outgoing.getFiles().get(0).getId() == null
                ? 1 : outgoing.getFiles().get(0).getId()), file -> file != null && file.getState() == FileState.NEED_UPLOAD);
        assertEquals(1, (int) db(() -> repository.getDatabase().messageDao().getNotSendMessageCount()));
        // The server holds no message under this send id.
        assertEquals(null, MessengerApi.message(outgoing.getSendId()));
    }

    @Test
    public void shortIntervalSyncRunsThroughAlarms() throws Exception {
        DataRepository repository = loggedIn(context);
        String sendId = UUID.randomUUID().toString();
        new MessengerTestSupport.Dispatcher().send(sendId, "По будильнику", "", null);

        // After this one call, the message must be stored and an alarm must be pending.
        SyncHelper.startSyncData(context);

        waitForDb(() -> repository.getDatabase().messageDao().isMessagePresent(sendId), count -> count == 1);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarmManager).getNextScheduledAlarm());
    }
}
