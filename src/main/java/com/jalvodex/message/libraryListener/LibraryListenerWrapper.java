/*
 * Holds one process-wide MessageLibraryListener so library code can report events without carrying
 * a reference to it. init must run before getInstance, and each wrapper method passes its
 * arguments unchanged to the matching listener method. A later init replaces the instance, so
 * callers that already fetched the old wrapper keep sending to the old listener.
 */
package com.jalvodex.message.libraryListener;

import android.net.Uri;

import com.jalvodex.message.repository.db.entity.Message;
import com.jalvodex.message.repository.db.entity.Receiver;

import java.util.HashMap;

public class LibraryListenerWrapper {

    private static LibraryListenerWrapper instance;
    /**
     * Null when init received null; every forwarding method then does nothing instead of throwing.
     */
    private final MessageLibraryListener callback;

    private LibraryListenerWrapper(MessageLibraryListener libraryListener) {
        callback = libraryListener;
    }

    public static void init(MessageLibraryListener libraryListener) {
        instance = new LibraryListenerWrapper(libraryListener);
    }

    /**
     * Throws rather than returning null, so a missing init call shows up at the first use.
     */
    public static synchronized LibraryListenerWrapper getInstance() {
        if (instance == null) {
            throw new NullPointerException(LibraryListenerWrapper.class.getSimpleName() + " not initialized");
        }
        return instance;
    }

    /**
     * This shows the pattern every method below shares: with a listener set, the same map object
     * reaches onMsgForPlanner; with none, the call is silently dropped.
     */
    public void showMsgForPlanner(HashMap<String, Integer> tasksIds) {
        if (callback != null) {
            callback.onMsgForPlanner(tasksIds);
        }
    }

    public void showMsgForMessenger(HashMap<Receiver, Integer> nameCountMap, Uri uri) {
        if (callback != null) {
            callback.onMsgForMessenger(nameCountMap, uri);
        }
    }

    public void cancelOneReceiverNotification(String receiverId) {
        if (callback != null) {
            callback.onCancelOneReceiverNotification(receiverId);
        }
    }

    public void cancelAllReceiverNotifications() {
        if (callback != null) {
            callback.onCancelAllReceiverNotifications();
        }
    }

    public void onReadTaskMessages(String taskId) {
        if (callback != null) {
            callback.onReadTaskMessages(taskId);
        }
    }

    public void onTrackerCommandMessage(Message message) {
        if (callback != null) {
            callback.onTrackerCommandMessage(message);
        }
    }

    public void onNewInfoMessage(int count, Uri uri) {
        if (callback != null) {
            callback.onNewInfoMessage(count, uri);
        }
    }

    public void onReadInfoMessage() {
        if (callback != null) {
            callback.onReadInfoMessage();
        }
    }

    public void onLogin() {
        if (callback != null) {
            callback.onLogin();
        }
    }

    public void onLogout() {
        if (callback != null) {
            callback.onLogout();
        }
    }

    public void onAuthorizationFailed() {
        if (callback != null) {
            callback.onAuthorizationFailed();
        }
    }
}
