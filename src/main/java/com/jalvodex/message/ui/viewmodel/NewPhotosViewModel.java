/*
 * Holds a draft message made only of file attachments, together with the messenger receiver list
 * used to pick a recipient. The draft is created in newMessageLiveData on first use, and each edit
 * changes it and sets it again so observers are notified. sendMessage needs at least one file; it
 * then sets the recipient and timestamps, passes the draft to the repository and starts a new
 * empty draft. No task ID, description or location is set here.
 */
package com.jalvodex.message.ui.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalvodex.btsphotolibrary.utils.FileUtils;
import com.jalvodex.message.constant.Constants;
import com.jalvodex.message.constant.UserType;
import com.jalvodex.message.repository.DataRepository;
import com.jalvodex.message.repository.db.entity.File;
import com.jalvodex.message.repository.db.entity.MessageWithFiles;
import com.jalvodex.message.repository.db.entity.Receiver;
import com.jalvodex.message.repository.prefs.AccountUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewPhotosViewModel extends AndroidViewModel {

    private final DataRepository mRepository;
    private final LiveData<List<Receiver>> receiverListLiveData;
    private final MutableLiveData<MessageWithFiles> newMessageLiveData = new MutableLiveData<>();

    public NewPhotosViewModel(@NonNull Application application) {
        super(application);

        mRepository = DataRepository.getInstance(application.getApplicationContext());
        receiverListLiveData = mRepository.getMessengerReceiverList();
    }

    public LiveData<List<Receiver>> getReceiverListLiveData() {
        return receiverListLiveData;
    }

    public MutableLiveData<MessageWithFiles> getNewMessageLiveData() {
        return newMessageLiveData;
    }

    private void initNewMessage() {
        String userId = AccountUtils.getUserId(getApplication().getApplicationContext());
        newMessageLiveData.setValue(new MessageWithFiles(userId));
    }

    /**
     * Creates the draft when none exists, so callers always get a message; like every draft edit
     * here, it must run on the main thread because it calls setValue.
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
            // Paths to files that do not exist are dropped without notice.
            if (FileUtils.isFileExist(filePath)) {
                currentMessage.getFiles().add(new File(currentMessage.getSendId(), filePath));
            }
        }
        // Setting the same object again is what notifies observers of the changed file list.
        newMessageLiveData.setValue(currentMessage);
    }

    public void removeMessageFile(File file) {
        MessageWithFiles currentMessage = getNewMessage();
        currentMessage.getFiles().remove(file);
        newMessageLiveData.setValue(currentMessage);
    }

    public List<File> getAttachmentList() {
        // No copy is made here, and a list fetched before sendMessage comes from the draft that
        // was sent, not from the new one.
        return getNewMessage().getFiles();
    }

    public int getAttachmentCount() {
        return getNewMessage().getFiles().size();
    }

    public int getRemainingAttachmentCount() {
        // Example: with 2 files attached, this returns MAX_ATTACHMENTS_COUNT minus 2.
        return Constants.MAX_ATTACHMENTS_COUNT - getNewMessage().getFiles().size();
    }

    public boolean sendMessage(String toUserId) {
        MessageWithFiles currentMessage = getNewMessage();

        // Only an empty file list blocks sending, and the draft is kept as it is.
        if (currentMessage.getFiles().isEmpty()) {
            return false;
        }

        // The office and mechanic type IDs go into the sender type; any other value is stored as
        // the recipient user ID.
        if (UserType.OFFICE.getId().equals(toUserId)
                || UserType.MECHANIC.getId().equals(toUserId)) {
            currentMessage.setSenderType(toUserId);
        } else {
            currentMessage.setToUserId(toUserId);
        }
        currentMessage.setDateTimestamp(new Date().getTime());
        currentMessage.setReceivedDateTimestamp(new Date().getTime());

        mRepository.insertMessage(currentMessage, toUserId);

        // The sent draft is replaced with a new empty one, which also drops the attachment count
        // to zero for later calls and observers.
        initNewMessage();
        return true;
    }
}
