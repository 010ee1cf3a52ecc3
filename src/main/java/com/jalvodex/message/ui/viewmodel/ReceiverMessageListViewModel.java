package com.jalvodex.message.ui.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.paging.DataSource;
import androidx.room.paging.LimitOffsetDataSource;

import com.jalvodex.message.constant.UserType;
import com.jalvodex.message.repository.DataRepository;
import com.jalvodex.message.repository.db.AppDatabase;
import com.jalvodex.message.repository.db.dao.MessageDao;
import com.jalvodex.message.repository.db.entity.MessageWithFiles;
import com.jalvodex.message.repository.db.entity.Receiver;
import com.jalvodex.message.repository.db.entity.ReceiverMessage;
import com.jalvodex.message.repository.net.response.AccountInfoResponse;
import com.jalvodex.message.repository.net.retrofit.Resource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The messenger's receivers, each with its last message and its count of unread messages, the
 * most recent conversation first; rebuilt whenever the receivers or the messages change.
 */
public class ReceiverMessageListViewModel extends AndroidViewModel {

    private final DataRepository mRepository;
    private final AppDatabase mDatabase;
    private final MediatorLiveData<List<ReceiverMessage>> receiverMessageList = new MediatorLiveData<>();
    private List<Receiver> receivers;

    public ReceiverMessageListViewModel(@NonNull Application application) {
        super(application);
        mRepository = DataRepository.getInstance(application.getApplicationContext());
        mDatabase = mRepository.getDatabase();
        LiveData<Boolean> messagesChanged = mDatabase.getInvalidationTracker()
                .createLiveData(new String[]{"message"}, false, () -> Boolean.TRUE);
        receiverMessageList.addSource(mRepository.getMessengerReceiverList(), list -> {
            receivers = list;
            reload();
        });
        receiverMessageList.addSource(messagesChanged, changed -> reload());
    }

    private void reload() {
        List<Receiver> list = receivers;
        if (list == null) return;
        mDatabase.getQueryExecutor().execute(() -> receiverMessageList.postValue(build(list)));
    }

    private List<ReceiverMessage> build(List<Receiver> list) {
        MessageDao dao = mDatabase.messageDao();
        List<ReceiverMessage> result = new ArrayList<>();
        for (Receiver receiver : list) {
            ReceiverMessage item = new ReceiverMessage();
            item.setId(receiver.getId());
            item.setName(receiver.getName());
            item.setUserType(receiver.getUserType());
            item.setPhones(receiver.getPhones());
            item.setShowPlanner(receiver.isShowPlanner());
            item.setShowMessenger(receiver.isShowMessenger());
            item.setPhotoId(receiver.getPhotoId());
            item.setLastMessageSendId(receiver.getLastMessageSendId());
            item.setContact(receiver.isContact());
            item.setFavorite(receiver.isFavorite());

            // The office and the mechanic are addressed through senderType.
            boolean pseudo = UserType.OFFICE.getId().equals(receiver.getId()) || UserType.MECHANIC.getId().equals(receiver.getId());
            DataSource<Integer, MessageWithFiles> source = (pseudo
                    ? dao.getMessageFileListBySenderType(receiver.getId())
                    : dao.getMessageFileListByReceiverId(receiver.getId())).create();
            List<MessageWithFiles> last = ((LimitOffsetDataSource<MessageWithFiles>) source).loadRange(0, 1);
            item.setLastMessage(last.isEmpty() ? null : last.get(0));
            item.setNewCount(dao.getNewMessageList(receiver.getId()).size());
            result.add(item);
        }
        // Most recent conversation first; receivers without messages keep their order at the end.
        Collections.sort(result, (a, b) -> Long.compare(lastTime(b), lastTime(a)));
        return result;
    }

    private static long lastTime(ReceiverMessage item) {
        return item.getLastMessage() == null ? 0 : item.getLastMessage().getReceivedDateTimestamp();
    }

    public LiveData<List<ReceiverMessage>> getReceiverMessageList() {
        return receiverMessageList;
    }

    public LiveData<Resource<AccountInfoResponse>> getAccountInfo() {
        return mRepository.getAccountInfo();
    }
}
