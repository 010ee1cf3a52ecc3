package com.jalvodex.message.ui.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.jalvodex.message.repository.DataRepository;
import com.jalvodex.message.repository.db.entity.Receiver;
import com.jalvodex.message.repository.net.response.AccountInfoResponse;
import com.jalvodex.message.repository.net.retrofit.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The messenger's receivers for one data type (the planner shows only those with the planner on),
 * filtered by a part of the name; created only through Factory.
 */
public class ReceiverListViewModel extends AndroidViewModel {

    public enum DataType {
        MESSENGER, PLANNER
    }

    private final DataRepository mRepository;
    private final DataType dataType;
    private final MutableLiveData<String> nameFilter = new MutableLiveData<>("");
    private final MediatorLiveData<List<Receiver>> receiverListLiveData = new MediatorLiveData<>();
    private List<Receiver> allReceivers;

    private ReceiverListViewModel(@NonNull Application application, DataType dataType) {
        super(application);
        mRepository = DataRepository.getInstance(application.getApplicationContext());
        this.dataType = dataType;
        receiverListLiveData.addSource(mRepository.getMessengerReceiverList(), list -> {
            allReceivers = list;
            filter();
        });
        receiverListLiveData.addSource(nameFilter, filter -> filter());
    }

    private void filter() {
        if (allReceivers == null) return;
        String filter = nameFilter.getValue() == null ? "" : nameFilter.getValue().toLowerCase(Locale.getDefault());
        // A new mutable list each time: the fragment sorts it in place.
        List<Receiver> list = new ArrayList<>();
        for (Receiver receiver : allReceivers) {
            if (dataType == DataType.PLANNER && !receiver.isShowPlanner()) continue;
            String name = receiver.getName() == null ? "" : receiver.getName().toLowerCase(Locale.getDefault());
            if (name.contains(filter)) list.add(receiver);
        }
        receiverListLiveData.setValue(list);
    }

    public void setNameFilter(String filter) {
        nameFilter.setValue(filter);
    }

    public LiveData<List<Receiver>> getReceiverListLiveData() {
        return receiverListLiveData;
    }

    public LiveData<Resource<AccountInfoResponse>> getAccountInfo() {
        return mRepository.getAccountInfo();
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        private final Application mApplication;
        private final DataType mDataType;

        public Factory(@NonNull Application application, DataType dataType) {
            mApplication = application;
            mDataType = dataType;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new ReceiverListViewModel(mApplication, mDataType);
        }
    }
}
