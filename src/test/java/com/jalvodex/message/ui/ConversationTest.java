/*
 * Drives MessageListActivity under Robolectric against a logged-in repository. It covers sending
 * text, offering SMS numbers when offline, which permissions are asked for, refusing an empty
 * message, choosing a receiver when none is set, the ten-attachment limit, opening a route file
 * and marking messages read on pause. Each test opens the screen through open and then polls with
 * waitUntil, which idles the main looper in 20 ms steps, until asynchronous loads and database
 * writes have landed. Database reads go through onDisk, and notSent wraps one of them. setUp must
 * run before any of this because it resets shared support state, logs in and grants permissions.
 */
package com.jalvodex.message.ui;

import static com.jalvodex.message.MessengerTestSupport.await;
import static com.jalvodex.message.ui.UiTestSupport.waitUntil;
import static com.jalvodex.message.ui.UiTestSupport.onDisk;
import static com.jalvodex.message.ui.UiTestSupport.rowWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvodex.btsphotolibrary.CameraDefaultActivity;
import com.jalvodex.btsphotolibrary.FileInfo;
import com.jalvodex.message.MessengerTestSupport;
import com.jalvodex.message.R;
import com.jalvodex.message.constant.FileState;
import com.jalvodex.message.repository.DataRepository;
import com.jalvodex.message.repository.db.AppDatabase;
import com.jalvodex.message.repository.db.entity.File;
import com.jalvodex.message.repository.db.entity.Message;
import com.jalvodex.message.route.RouteActivity;
import com.jalvodex.message.ui.activity.MessageListActivity;
import com.jalvodex.message.ui.dialog.ChoosePhoneDialogFragment;
import com.jalvodex.message.ui.dialog.ChooseReceiverDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

/** Job 3: a conversation (MessageListActivity). */
@RunWith(RobolectricTestRunner.class)
public class ConversationTest {

    /**
     * The Robolectric application serves as context, as the target of permission grants and
     * denials, and as the owner of the cache directory where attachment photos are written.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set in setUp from the logged-in support session; db is taken from it so tests can query and
     * insert rows directly.
     */
    private DataRepository repository;
    private AppDatabase db;

    @Before
    public void setUp() throws Exception {
        // Runs before logging in, so each test starts from the support's reset state rather than
        // whatever an earlier test left behind.
        MessengerTestSupport.reset();
        // Both permissions are granted so the permission dialog stays away in most tests;
        // onlyMissingPermissionsAreAskedFor denies them again case by case.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        repository = MessengerTestSupport.loggedIn(app);
        // Account info is awaited before any screen opens, so the repository already holds the
        // logged-in account when MessageListActivity starts.
        await(repository.getAccountInfo());
        db = repository.getDatabase();
    }

    /**
     * setup() drives the activity through create, start and resume, so its views exist on return;
     * the controller is returned so a test can pause it later. An empty receiverId opens the
     * screen with no receiver, as noRecipientAsksForOne does.
     */
    private ActivityController<MessageListActivity> open(String receiverId) {
        return Robolectric.buildActivity(MessageListActivity.class,
                MessageListActivity.newInstance(app, receiverId, "")).setup();
    }

    /**
     * The count is read on a worker thread through onDisk, and an AtomicInteger carries it out
     * because a lambda cannot assign a local variable.
     */
    private int notSent() throws Exception {
        AtomicInteger count = new AtomicInteger();
        onDisk(() -> count.set(db.messageDao().getNotSendMessageCount()));
        return count.get();
    }

    /**
     * Casts the found view, so an id that is missing or is not a TextView fails the test with an
     * exception instead of returning text.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void sentTextIsListedAndUploaded() throws Exception {
        MessageListActivity activity = open("102").get();
        // Waiting for the receiver's name first makes sure the conversation has loaded before text
        // is typed and sent.
        waitUntil(() -> text(activity, R.id.receiverName).equals("Анна Смирнова"));
        ((EditText) activity.findViewById(R.id.messageText)).setText("On my way");
        activity.findViewById(R.id.sendMessage).performClick();

        // The input is expected to be cleared right after the click, with no looper idling in
        // between.
        assertEquals("", text(activity, R.id.messageText));
        RecyclerView list = activity.findViewById(R.id.rvMessageList);
        waitUntil(() -> rowWith(list, "On my way") != null);
        // Upload is observed as the unsent count dropping to 0; the checked exception is rewrapped
        // because BooleanSupplier cannot throw one.
        waitUntil(() -> {
            try {
                return notSent() == 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void withoutNetworkTheTextIsOfferedBySms() throws Exception {
        MessageListActivity activity = open("102").get();
        waitUntil(() -> text(activity, R.id.receiverName).equals("Анна Смирнова"));
        // The active network is removed only after the screen has loaded, so loading still works
        // and only the send path sees no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((EditText) activity.findViewById(R.id.messageText)).setText("No signal here");
        activity.findViewById(R.id.sendMessage).performClick();
        // Idling lets the dialog fragment transaction commit before the fragment list is searched.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // get() throws if no ChoosePhoneDialogFragment is shown, which fails the test.
        DialogFragment phones = (DialogFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ChoosePhoneDialogFragment).findFirst().get();
        android.widget.ListView numbers = ((AlertDialog) phones.getDialog()).getListView();
        // The two numbers are expected in this order at positions 0 and 1 of the dialog's list.
        assertEquals("+375000000102", numbers.getItemAtPosition(0));
        assertEquals("+375000000112", numbers.getItemAtPosition(1));
    }

    /** Android 13+ never grants the storage permission: the camera one is all that is asked. */
    @Test
    public void onlyMissingPermissionsAreAskedFor() {
        // With only storage denied, no "permissionDialog" fragment is expected, which matches the
        // rule in the method's comment.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MessageListActivity activity = open("102").get();
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("permissionDialog"));
        // Camera is then denied as well, and a second activity instance is opened and expected to
        // add the dialog.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        MessageListActivity asking = open("102").get();
        assertNotNull(asking.getSupportFragmentManager().findFragmentByTag("permissionDialog"));
    }

    @Test
    public void emptyMessageIsRefused() throws Exception {
        MessageListActivity activity = open("102").get();
        activity.findViewById(R.id.sendMessage).performClick();
        // A fixed sleep is used because the test expects nothing to happen, so there is no
        // condition for waitUntil to poll.
        Thread.sleep(300);
        assertEquals(0, notSent());
    }

    @Test
    public void noRecipientAsksForOne() throws Exception {
        // The empty receiver id gives the header title checked on the next line instead of a
        // person's name.
        MessageListActivity activity = open("").get();
        waitUntil(() -> text(activity, R.id.receiverName).equals("Все сообщения"));
        ((EditText) activity.findViewById(R.id.messageText)).setText("Who is free?");
        activity.findViewById(R.id.sendMessage).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        DialogFragment ask = (DialogFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ChooseReceiverDialogFragment).findFirst().orElse(null);
        assertNotNull(ask);
        AlertDialog dialog = (AlertDialog) ask.getDialog();
        // Picking the first receiver should clear the input and list the text, and the two waits
        // below check exactly that.
        shadowOf(dialog.getListView()).performItemClick(0);
        waitUntil(() -> text(activity, R.id.messageText).isEmpty());
        waitUntil(() -> rowWith(activity.findViewById(R.id.rvMessageList), "Who is free?") != null);
    }

    @Test
    public void attachmentsStopAtTen() throws Exception {
        MessageListActivity activity = open("102").get();
        RecyclerView attachments = activity.findViewById(R.id.attachments);
        for (int i = 0; i <= 10; i++) {
            activity.findViewById(R.id.addAttachment).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof com.jalvodex.message.ui.dialog.AttachmentsBottomSheetDialogFragment)
                    .findFirst().get();
            // The bottom sheet's add-photo button is pressed in every round, including the
            // eleventh, where the press is refused.
            sheet.getDialog().findViewById(R.id.btnAddPhoto).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (i == 10) break;
            // Each round writes a distinct file, from photo0.jpg to photo9.jpg, with three bytes
            // so that it exists and is not empty.
            java.io.File photo = new java.io.File(app.getCacheDir(), "photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                out.write(new byte[]{1, 2, 3});
            }
            // Delivers the result as if CameraDefaultActivity had returned the captured file's
            // path and name.
            shadowOf(activity).receiveResult(new Intent(activity, CameraDefaultActivity.class), Activity.RESULT_OK,
                    new Intent().putExtra(CameraDefaultActivity.KEY_CAPTURED_IMAGE, new FileInfo(photo.getPath(), photo.getName())));
        }
        // The latest toast is expected to be the ten-file limit message raised by round 10.
        assertEquals("Можно отправить не более 10 файлов в сообщении", ShadowToast.getTextOfLatestToast());
        assertEquals(10, attachments.getAdapter().getItemCount());
    }

    @Test
    public void routeFileOpensTheRouteViewer() throws Exception {
        // A message with id "route-1" and a DOWNLOADED file stored at "/tmp/plan.txt" and linked
        // to it are inserted before the screen opens, so they show up in the first load.
        onDisk(() -> {
            db.messageDao().insertMessage(new Message("route-1", "", "102", "101", 1000, 1000, "bts_plan",
                    0, 0, "", "", true, false, false));
            db.fileDao().insertFile(new File(5, "plan.txt", "info/documents/plan.txt", 10, "/tmp/plan.txt", "route-1",
                    FileState.DOWNLOADED, "", "", 0));
        });
        MessageListActivity activity = open("102").get();
        RecyclerView list = activity.findViewById(R.id.rvMessageList);
        // The row is found by the route label from resources rather than by the file name.
        String label = app.getString(R.string.string_open_route);
        waitUntil(() -> rowWith(list, label) != null);
        ((android.view.ViewGroup) rowWith(list, label).findViewById(R.id.files)).getChildAt(0).performClick();

        // The first child of the row's files container is expected to start RouteActivity, passing
        // the stored local path and the message id as extras.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(RouteActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("/tmp/plan.txt", opened.getStringExtra(RouteActivity.KEY_ROUTE_PATH));
        assertEquals("route-1", opened.getStringExtra(RouteActivity.KEY_MESSAGE_ID));
    }

    @Test
    public void leavingMarksShownMessagesRead() throws Exception {
        // An incoming message is sent through the support dispatcher and fetched with
        // getNewMessages before the screen opens, so it is listed as new for receiver 102.
        new MessengerTestSupport.Dispatcher().send("read-1", "Call me", "", null);
        await(repository.getNewMessages());
        // The controller is kept so the test can pause the activity after the row is shown.
        ActivityController<MessageListActivity> controller = open("102");
        waitUntil(() -> rowWith(controller.get().findViewById(R.id.rvMessageList), "Call me") != null);

        // Pausing is expected to mark the shown messages read. The count starts at -1, so a read
        // that never ran can never pass as zero.
        controller.pause();
        waitUntil(() -> {
            AtomicInteger count = new AtomicInteger(-1);
            try {
                onDisk(() -> count.set(db.messageDao().getNewMessageList("102").size()));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return count.get() == 0;
        });
    }
}
