/*
 * Callback contract handed to LibraryListenerWrapper.init; the wrapper forwards each of its calls
 * to one of these methods with the arguments unchanged.
 */
package com.jalvodex.message.libraryListener;

import android.net.Uri;

import com.jalvodex.message.repository.db.entity.Message;
import com.jalvodex.message.repository.db.entity.Receiver;

import java.util.HashMap;

public interface MessageLibraryListener {
    
    void onMsgForPlanner(HashMap<String, Integer> tasksIds);

    void onCancelOneReceiverNotification(String receiverId);
    
    void onCancelAllReceiverNotifications();
    
    void onMsgForMessenger(HashMap<Receiver, Integer> nameCountMap, Uri uri);
    
    void onReadTaskMessages(String taskId);
    
    void onTrackerCommandMessage(Message message);
    
    /**
     * infoMsgCount arrives as the count argument of LibraryListenerWrapper.onNewInfoMessage.
     */
    void onNewInfoMessage(int infoMsgCount, Uri uri);
    
    void onReadInfoMessage();
    
    void onLogin();
    
    void onLogout();

    void onAuthorizationFailed();
}
