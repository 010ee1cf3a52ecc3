/*
 * Backs a conversation screen for one receiver and task, exposing the receiver, a paged list of
 * messages with their files, the receiver list and a draft message being composed. The draft lives
 * in newMessageLiveData and is created on first use; every edit changes it and sets it again so
 * observers see the change. sendMessage fills in the task, recipient and timestamps, hands the
 * draft to the repository, replaces it with an empty draft and raises a one-shot flag read by
 * needScrollToBottom. Shown new messages are collected by ID and cleared in the repository through
 * resetIsNew. Instances come only from Factory, since the constructor is private.
 */
package com.jalvodex.message.ui.viewmodel;

import android.app.Application;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;

import com.jalvodex.btsphotolibrary.utils.FileUtils;
import com.jalvodex.message.constant.Constants;
import com.jalvodex.message.constant.FileState;
import com.jalvodex.message.constant.UserType;
import com.jalvodex.message.repository.DataRepository;
import com.jalvodex.message.repository.db.entity.File;
import com.jalvodex.message.repository.db.entity.MessageWithFiles;
import com.jalvodex.message.repository.db.entity.Receiver;
import com.jalvodex.message.repository.prefs.AccountUtils;

import droidninja.filepicker.utils.ContentUriUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class MessageListViewModel extends AndroidViewModel {

    private final DataRepository mRepository;
    private final String taskId, receiverId;
    private final LiveData<Receiver> receiverLiveData;
    private final LiveData<PagedList<MessageWithFiles>> messageWithFilesListLiveData;
    private final MutableLiveData<MessageWithFiles> newMessageLiveData = new MutableLiveData<>();
    private final LiveData<List<Receiver>> receiverListLiveData;
    /**
     * Set by a successful send and consumed by needScrollToBottom, so only the first check after a
     * send returns true.
     */
    private boolean isNewMessageSend = false;
    private final Set<String> shownNewMessageSet = new HashSet<>();

    private MessageListViewModel(@NonNull Application application,
                                 String receiverId, String taskId) {
        super(application);

        mRepository = DataRepository.getInstance(application.getApplicationContext());
        this.taskId = taskId;
        this.receiverId = receiverId;

        receiverLiveData = mRepository.getReceiverById(receiverId);
        // Messages are selected by the current account's user ID together with the receiver and
        // task given at construction, so a different conversation needs a new view model.
        messageWithFilesListLiveData = mRepository.getMessageWithFiles(
                AccountUtils.getUserId(getApplication().getApplicationContext()),
                receiverId, taskId);
        receiverListLiveData = mRepository.getMessengerReceiverList();
    }

    public LiveData<Receiver> getReceiverLiveData() {
        return receiverLiveData;
    }

    public LiveData<PagedList<MessageWithFiles>> getMessageWithFilesListLiveData() {
        return messageWithFilesListLiveData;
    }

    public MutableLiveData<MessageWithFiles> getNewMessageLiveData() {
        return newMessageLiveData;
    }

    public LiveData<List<Receiver>> getReceiverListLiveData() {
        return receiverListLiveData;
    }

    public void updateFileState(File file, FileState state) {
        mRepository.updateFileState(file.getId(), state);
    }

    public void getNewMessages() {
        mRepository.getNewMessages();
    }

    private void initNewMessage() {
        String userId = AccountUtils.getUserId(getApplication().getApplicationContext());
        newMessageLiveData.setValue(new MessageWithFiles(userId));
    }

    /**
     * Creates the draft when none exists, so callers always get a message. LiveData.setValue must
     * run on the main thread, so this method and every method that edits the draft must run there
     * too.
     */
    private MessageWithFiles getNewMessage() {
        MessageWithFiles msg = newMessageLiveData.getValue();
        if (msg == null) {
            initNewMessage();
            msg = newMessageLiveData.getValue();
        }
        return msg;
    }

    public void addMessageFiles(ArrayList<String> filePaths) {
        MessageWithFiles currentMessage = getNewMessage();
        for (String filePath : filePaths) {
            // Paths that do not point to an existing file are skipped silently; each added file is
            // tied to the draft through its send ID.
            if (FileUtils.isFileExist(filePath)) {
                currentMessage.getFiles().add(new File(currentMessage.getSendId(), filePath));
            }
        }
        // The same object is set again; setValue still notifies observers, and that is how the
        // screen learns of the new attachments.
        newMessageLiveData.setValue(currentMessage);
    }

    public void addMessageFileUriList(ArrayList<Uri> uriList) {
        MessageWithFiles currentMessage = getNewMessage();
        for (Uri uri : uriList) {
            try {
                // Each content URI is resolved to a file path; a URI that fails with
                // URISyntaxException is logged and skipped, while the rest are still added.
                String filePath =
                        ContentUriUtils.INSTANCE.getFilePath(getApplication().getApplicationContext(), uri);
                if (FileUtils.isFileExist(filePath)) {
                    currentMessage.getFiles().add(new File(currentMessage.getSendId(), filePath));
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        newMessageLiveData.setValue(currentMessage);
    }

    public void removeMessageFile(File file) {
        MessageWithFiles currentMessage = getNewMessage();
        // List.remove matches by equals, so the argument must equal an attached file under File's
        // equals.
        currentMessage.getFiles().remove(file);
        newMessageLiveData.setValue(currentMessage);
    }

    public void addMessageLocation(double latitude, double longitude) {
        MessageWithFiles currentMessage = getNewMessage();
        currentMessage.setLatitude(latitude);
        currentMessage.setLongitude(longitude);
        newMessageLiveData.setValue(currentMessage);
    }

    public void removeMessageLocation() {
        MessageWithFiles currentMessage = getNewMessage();
        // A latitude of 0 means "no location"; sendMessage checks only the latitude when deciding
        // whether the draft is empty.
        currentMessage.setLatitude(0);
        currentMessage.setLongitude(0);
        newMessageLiveData.setValue(currentMessage);
    }

    public int getRemainingAttachmentCount() {
        // Example: with three files attached, the result is MAX_ATTACHMENTS_COUNT minus 3.
        return Constants.MAX_ATTACHMENTS_COUNT - getNewMessage().getFiles().size();
    }

    public boolean sendMessage(String description, String toUserId) {
        MessageWithFiles currentMessage = getNewMessage();
        currentMessage.setDescription(description);

        // A draft with an empty description, latitude 0 and no files is rejected. It stays in
        // place, and the scroll flag is cleared.
        if (StringUtils.isEmpty(currentMessage.getDescription())
                && currentMessage.getLatitude() == 0
                && currentMessage.getFiles().isEmpty()) {
            isNewMessageSend = false;
            return false;
        }

        currentMessage.setTaskId(taskId);
        // When toUserId equals the office or mechanic user type ID, it is stored as the sender
        // type; any other value is treated as a specific recipient user ID.
        if (UserType.OFFICE.getId().equals(toUserId)
                || UserType.MECHANIC.getId().equals(toUserId)) {
            currentMessage.setSenderType(toUserId);
        } else {
            currentMessage.setToUserId(toUserId);
        }

        currentMessage.setDateTimestamp(new Date().getTime());
        currentMessage.setReceivedDateTimestamp(new Date().getTime());

        mRepository.insertMessage(currentMessage, toUserId);

        // A fresh empty draft replaces the sent one, so later edits go to a new object and not to
        // the message already passed to the repository.
        initNewMessage();

        isNewMessageSend = true;
        return true;
    }

    public boolean needScrollToBottom() {
        if (isNewMessageSend) {
            isNewMessageSend = false;
            return true;
        } else {
            return false;
        }
    }

    public void onShowNewMessage(MessageWithFiles message) {
        shownNewMessageSet.add(message.getSendId());
    }

    public void resetIsNew() {
        // Copies the set before clearing it and limits the update to this view model's receiver
        // and task.
        mRepository.resetMessageIsNew(new HashSet<>(shownNewMessageSet), receiverId, taskId);
        shownNewMessageSet.clear();
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        private final Application mApplication;
        private final String mReceiverId, mTaskId;

        public Factory(@NonNull Application application, String receiverId, String taskId) {
            mApplication = application;
            mReceiverId = receiverId;
            mTaskId = taskId;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // The requested class is ignored and a MessageListViewModel is always returned, so
            // this factory must only be used for that class.
            return (T) new MessageListViewModel(mApplication, mReceiverId, mTaskId);
        }
    }
}
