/*
 * Holds the search filter and the chosen status action for the new-status screen. switchMap turns
 * each new filter string into a fresh repository query. Saving sends the chosen action to the
 * admin as prefixed code text and records it as the current status.
 */
package com.jalvodex.message.status;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.jalvodex.message.repository.DataRepository;
import com.jalvodex.message.repository.db.entity.StatusAction;
import com.jalvodex.message.repository.prefs.AccountUtils;

import java.util.List;

public class NewStatusViewModel extends AndroidViewModel {
    private final MutableLiveData<String> nameFilter = new MutableLiveData<>();
    private final DataRepository mRepository;
    private final LiveData<List<StatusAction>> statusActionListLiveData;
    private final MutableLiveData<StatusAction> statusActionLiveData = new MutableLiveData<>();

    public NewStatusViewModel(@NonNull Application application) {
        super(application);

        // Set before the switchMap exists; the stored empty value reaches it once the list is
        // observed, so the first query uses an empty name.
        setNameFilter("");

        mRepository = DataRepository.getInstance(application.getApplicationContext());

        statusActionListLiveData =
                Transformations.switchMap(nameFilter,
                        input -> mRepository.getStatusActionList(input));
    }

    public LiveData<List<StatusAction>> getStatusActionListLiveData(){
        return statusActionListLiveData;
    }

    public LiveData<StatusAction> getStatusActionLiveData(){
        return statusActionLiveData;
    }

    /**
     * setValue here and in setStatusAction must run on the main thread, as the activity's
     * callbacks do.
     */
    public void setNameFilter(String nameFilter) {
       this.nameFilter.setValue(nameFilter);
    }

    public void setStatusAction(StatusAction statusAction){
        statusActionLiveData.setValue(statusAction);
    }

    public void saveStatus() {
        StatusAction statusAction = statusActionLiveData.getValue();
        if(statusAction != null) {
            mRepository.newMessageToAdmin(StatusActionHelper.statusActionToStringWithPrefix(statusAction), null);
            AccountUtils.setCurrentStatusAction(getApplication().getApplicationContext(), statusAction);
        }
    }
}
