/*
 * Exposes the repository's info message list and tracks which new info messages have been shown.
 * The screen records each shown message ID. resetIsNew then hands the collected IDs to the
 * repository to clear their new state and starts a fresh collection.
 */
package com.jalvodex.message.ui.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.jalvodex.message.constant.FileState;
import com.jalvodex.message.repository.DataRepository;
import com.jalvodex.message.repository.db.entity.InfoMessage;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InfoMessageViewModel extends AndroidViewModel {

    private final DataRepository mRepository;
    private final LiveData<List<InfoMessage>> infoMessageListLiveData;
    /**
     * Because this is a set, showing the same message twice records its ID only once.
     */
    private final Set<String> shownNewInfoMessageSet = new HashSet<>();

    public InfoMessageViewModel(@NonNull Application application) {
        super(application);

        mRepository = DataRepository.getInstance(application.getApplicationContext());
        infoMessageListLiveData = mRepository.getInfoMessageList();
    }

    public LiveData<List<InfoMessage>> getInfoMessageListLiveData() {
        return infoMessageListLiveData;
    }

    public void getNewMessages() {
        mRepository.getNewMessages();
    }

    public void updateInfoMessageFileState(InfoMessage infoMessage, FileState state) {
        mRepository.updateInfoMessageFileState(infoMessage, state);
    }

    public void onShowNewInfoMessage(InfoMessage infoMessage) {
        shownNewInfoMessageSet.add(infoMessage.getId());
    }

    public void resetIsNew() {
        // A copy is passed so that the clear() below cannot empty the set the repository received.
        mRepository.resetInfoMessageIsNew(new HashSet<>(shownNewInfoMessageSet));
        shownNewInfoMessageSet.clear();
    }
}
