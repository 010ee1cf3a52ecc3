/*
 * Reacts to the messenger library's callbacks with notifications, tracker control and session
 * changes. Every notification is posted through notify under a tag for its kind and the key's
 * hashCode, and each cancel method rebuilds the same pair. A new event for the same key therefore
 * replaces the older notification. Messenger receivers with a posted notification are recorded in
 * shownReceivers so they can all be cancelled at once, and endSession clears every notification,
 * stops tracking and restarts at login.
 */
package com.jalvodex.location.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.jalvodex.btsplanner.okHttp.RequestService;
import com.jalvodex.location.R;
import com.jalvodex.location.services.LocationUpdatesService;
import com.jalvodex.location.services.TrackingStateManager;
import com.jalvodex.location.ui.login.LoginActivity;
import com.jalvodex.location.ui.main.MessengerActivity;
import com.jalvodex.message.libraryListener.MessageLibraryListener;
import com.jalvodex.message.repository.db.entity.Message;
import com.jalvodex.message.repository.db.entity.Receiver;
import com.jalvodex.message.repository.prefs.AccountUtils;
import com.jalvodex.message.ui.activity.MessageListActivity;
import com.jalvodex.message.worker.sync.SyncHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The app's answer to the messenger library's events: new planner, messenger and info-board
 * messages become notifications (cancelled when read), the end of a session sends the user back
 * to login, and tracker commands go to the location service.
 */
public class BtsMessageLibraryListener implements MessageLibraryListener {

    /** A tracker command is a message whose text is one of these. */
    public static final String COMMAND_START_TRACKING = "#tracker:start";
    public static final String COMMAND_STOP_TRACKING = "#tracker:stop";

    static final String CHANNEL_ID = "messages_channel_id";
    /**
     * The tags keep the kinds apart, so a planner and a messenger notification with the same key
     * do not replace each other.
     */
    static final String TAG_PLANNER = "planner";
    static final String TAG_MESSENGER = "messenger";
    static final String TAG_INFO = "info";

    private final Context context;
    /**
     * Only receivers posted by this instance since its creation or its last clear are recorded.
     * Planner and info notifications are never recorded here.
     */
    private final Set<String> shownReceivers = new HashSet<>();

    public BtsMessageLibraryListener(Context context) {
        // The application context is kept so that the listener does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    /** Keys are the tasks' point ids; a tap opens the task's chat with the dispatcher. */
    @Override
    public void onMsgForPlanner(HashMap<String, Integer> tasksIds) {
        // One notification per task key, and the map's value is the count shown in its text.
        for (Map.Entry<String, Integer> entry : tasksIds.entrySet()) {
            Intent intent = MessageListActivity.newInstance(context, AccountUtils.getParentUserId(context), entry.getKey());
            // The task key is the notification key, so onReadTaskMessages cancels it only when it
            // receives that same key.
            notify(TAG_PLANNER, entry.getKey(), context.getString(R.string.nav_tasks),
                    context.getString(R.string.notification_task_message, entry.getValue()), null, intent);
        }
    }

    @Override
    public void onReadTaskMessages(String taskId) {
        NotificationManagerCompat.from(context).cancel(TAG_PLANNER, taskId.hashCode());
    }

    @Override
    public void onMsgForMessenger(HashMap<Receiver, Integer> nameCountMap, Uri uri) {
        for (Map.Entry<Receiver, Integer> entry : nameCountMap.entrySet()) {
            Receiver receiver = entry.getKey();
            // An empty string is passed where the planner passes a task key.
            Intent intent = MessageListActivity.newInstance(context, receiver.getId(), "");
            notify(TAG_MESSENGER, receiver.getId(), receiver.getName(),
                    context.getString(R.string.notification_new_messages, entry.getValue()), uri, intent);
            // Recorded so that onCancelAllReceiverNotifications can find this notification.
            shownReceivers.add(receiver.getId());
        }
    }

    @Override
    public void onCancelOneReceiverNotification(String receiverId) {
        NotificationManagerCompat.from(context).cancel(TAG_MESSENGER, receiverId.hashCode());
        shownReceivers.remove(receiverId);
    }

    @Override
    public void onCancelAllReceiverNotifications() {
        // Cancels only the recorded receivers and leaves planner and info notifications in place.
        for (String receiverId : shownReceivers) {
            NotificationManagerCompat.from(context).cancel(TAG_MESSENGER, receiverId.hashCode());
        }
        shownReceivers.clear();
    }

    @Override
    public void onNewInfoMessage(int infoMsgCount, Uri uri) {
        Intent intent = new Intent(context, MessengerActivity.class).putExtra(MessengerActivity.EXTRA_INFO_BOARD, true);
        // The info board has a single notification keyed by TAG_INFO, so each new count replaces
        // the previous one.
        notify(TAG_INFO, TAG_INFO, context.getString(R.string.title_info_board),
                context.getString(R.string.notification_info_messages, infoMsgCount), uri, intent);
    }

    @Override
    public void onReadInfoMessage() {
        // TAG_INFO is also the key in notify, so its hashCode matches the posted id.
        NotificationManagerCompat.from(context).cancel(TAG_INFO, TAG_INFO.hashCode());
    }

    @Override
    public void onTrackerCommandMessage(Message message) {
        // A null description is treated as empty, and trimming lets surrounding whitespace still
        // match; for example, " #tracker:stop\n" is a stop command.
        String command = message.getDescription() == null ? "" : message.getDescription().trim();
        // Starts only when tracking is on for the account. ContextCompat.startForegroundService
        // calls startService below Android O.
        if (COMMAND_START_TRACKING.equals(command) && AccountUtils.isTrackerOn(context)) {
            ContextCompat.startForegroundService(context, LocationUpdatesService.getStartIntent(context));
        } else if (COMMAND_STOP_TRACKING.equals(command) && TrackingStateManager.requestingLocationUpdates(context)) {
            context.startService(LocationUpdatesService.getStopIntent(context));
        }
    }

    /**
     * The account's token and modules are known now: sync starts with them, and the planner's
     * settings are asked for, as a start with a stored session does.
     */
    @Override
    public void onLogin() {
        SyncHelper.startSyncData(context);
        RequestService.getPlannerSettings(context);
    }

    @Override
    public void onLogout() {
        endSession();
    }

    @Override
    public void onAuthorizationFailed() {
        endSession();
    }

    /** The account's notifications and tracking end with it, and login comes to the front. */
    private void endSession() {
        // cancelAll removes every notification of the app, including planner and info ones, so the
        // receiver set is cleared to match.
        NotificationManagerCompat.from(context).cancelAll();
        shownReceivers.clear();
        if (TrackingStateManager.requestingLocationUpdates(context)) {
            context.startService(LocationUpdatesService.getStopIntent(context));
        }
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK is required because the context is not an activity. CLEAR_TASK drops the back
        // stack, so Back cannot return to screens of the ended session.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    private void notify(String tag, String key, String title, String text, Uri sound, Intent intent) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from Android O. Creating a channel that already
            // exists does not change its importance.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel_messages), NotificationManager.IMPORTANCE_HIGH));
        }
        // The request code comes from tag plus key, so each notification gets its own
        // PendingIntent; for example, "planner" + "42" and "messenger" + "42" differ. Otherwise
        // FLAG_UPDATE_CURRENT would overwrite another notification's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (tag + key).hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        if (sound != null) {
            // From Android O the channel's sound is used, and this setting applies only on older
            // versions.
            builder.setSound(sound);
        }
        // The tag and key.hashCode() pair identifies the notification; the cancel methods rebuild
        // this same pair.
        manager.notify(tag, key.hashCode(), builder.build());
    }
}
