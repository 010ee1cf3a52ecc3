/*
 * Calls the callbacks of the LibraryListenerWrapper singleton directly and checks what the app
 * does in response. Planner, per-receiver and info-board notifications appear, then go away as
 * messages are read or cancelled. An authorization failure clears them and returns to login. A
 * tracker command starts the location service only once an IMEI is stored. Notifications are read
 * back from the shadow notification manager by tag and id.
 */
package com.jalvodex.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.jalvodex.location.notification.BtsMessageLibraryListener;
import com.jalvodex.location.services.LocationUpdatesService;
import com.jalvodex.location.ui.login.LoginActivity;
import com.jalvodex.location.ui.main.MessengerActivity;
import com.jalvodex.message.libraryListener.LibraryListenerWrapper;
import com.jalvodex.message.repository.db.entity.Message;
import com.jalvodex.message.repository.db.entity.Receiver;
import com.jalvodex.message.repository.prefs.AccountUtils;
import com.jalvodex.message.ui.activity.MessageListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;

/** The messenger library's events, as MyApp joins them (LibraryListenerWrapper). */
@RunWith(RobolectricTestRunner.class)
public class MessageNotificationsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow records each posted notification under its tag and id; the tests count them and
     * look them up by those keys.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    /**
     * getInstance gives the same wrapper in every test, so only the notification and start records
     * are new for each test.
     */
    private final LibraryListenerWrapper library = LibraryListenerWrapper.getInstance();

    /**
     * Builds a Receiver with only an id and a name. The id later feeds the notification id through
     * its hashCode.
     */
    private static Receiver receiver(String id, String name) {
        Receiver receiver = new Receiver();
        receiver.setId(id);
        receiver.setName(name);
        return receiver;
    }

    /**
     * Gives the class name of the activity that tapping the notification would open. It reads the
     * intent saved behind the notification's PendingIntent.
     */
    private static String target(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void newMessagesShowAndReadOnesGo() {
        HashMap<String, Integer> tasks = new HashMap<>();
        tasks.put("point-12", 2);
        library.showMsgForPlanner(tasks);
        HashMap<Receiver, Integer> receivers = new HashMap<>();
        receivers.put(receiver("u1", "Anna"), 1);
        receivers.put(receiver("u2", "Boris"), 3);
        library.showMsgForMessenger(receivers, null);
        library.onNewInfoMessage(4, null);
        // The count is four: one planner task key, two receivers and one info board.
        assertEquals(4, notifications.size());
        // The info notification is posted under the tag "info" with that tag's hashCode as its id.
        Notification info = notifications.getNotification("info", "info".hashCode());
        assertEquals(MessengerActivity.class.getName(), target(info));
        assertTrue(shadowOf(info.contentIntent).getSavedIntent().getBooleanExtra(MessengerActivity.EXTRA_INFO_BOARD, false));
        // Each receiver gets its own notification, under the tag "messenger" with the receiver
        // id's hashCode as its id.
        assertEquals(MessageListActivity.class.getName(), target(notifications.getNotification("messenger", "u1".hashCode())));

        library.onReadTaskMessages("point-12");
        library.cancelOneReceiverNotification("u1");
        // Reading the task and cancelling u1 removes two of the four, leaving u2's notification
        // and the info one.
        assertEquals(2, notifications.size());
        library.cancelAllReceiverNotifications();
        library.onReadInfoMessage();
        // Zero shows that the remaining receiver and the info board are cleared by these two
        // calls.
        assertEquals(0, notifications.size());
    }

    @Test
    public void authorizationFailureEndsSessionAtLogin() {
        // An info notification is posted first so the test can see the authorization failure
        // remove it.
        library.onNewInfoMessage(1, null);
        library.onAuthorizationFailed();
        assertEquals(0, notifications.size());
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // FLAG_ACTIVITY_NEW_TASK together with FLAG_ACTIVITY_CLEAR_TASK makes login replace the
        // whole task, so no screen of the ended session remains below it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
    }

    @Test
    public void trackerCommandStartsTrackingOnlyWhenTrackerIsOn() {
        Message start = new Message();
        start.setDescription(BtsMessageLibraryListener.COMMAND_START_TRACKING);
        library.onTrackerCommandMessage(start);
        // With no IMEI stored, the start command is ignored and no service starts.
        assertEquals(null, shadowOf(app).getNextStartedService());

        // Storing an IMEI turns on the tracker condition that the command checks.
        AccountUtils.setAndroidImei(app, "356938035643809");
        library.onTrackerCommandMessage(start);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LocationUpdatesService.class.getName(), service.getComponent().getClassName());
        // The default of 0 makes a missing extra fail instead of matching -4.
        assertEquals(-4, service.getIntExtra("com.jalvodex.location.location_event", 0));
    }
}
