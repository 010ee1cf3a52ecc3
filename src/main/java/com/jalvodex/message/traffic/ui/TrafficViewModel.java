/*
 * Keeps the selected date range for the traffic screen and exposes the per-day traffic rows for
 * it. Each range set through setDateRange makes switchMap leave the previous repository query and
 * follow the repository's LiveData for the new range.
 */
package com.jalvodex.message.traffic.ui;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.jalvodex.message.repository.DataRepository;
import com.jalvodex.message.repository.db.entity.TrafficDay;
import com.jalvodex.message.traffic.DateRange;
import com.jalvodex.message.util.DateUtils;

import java.util.Date;
import java.util.List;

public class TrafficViewModel extends AndroidViewModel {
    private final MutableLiveData<DateRange> dateRange = new MutableLiveData<>();
    private final LiveData<List<TrafficDay>> trafficDayListLiveData;

    public TrafficViewModel(@NonNull Application application) {
        super(application);

        DataRepository repository = DataRepository.getInstance(application.getApplicationContext());

        // Set before the switchMap is built, so the first observer gets rows for this default
        // range at once; setValue has to run on the main thread.
        setDateRange(DateUtils.getPrevMonth(), DateUtils.getEndCurrDay());

        // The repository is asked only while the result is observed, and again on every range
        // change.
        trafficDayListLiveData = Transformations.switchMap(dateRange, repository::getTrafficDayListLiveData);
    }

    LiveData<List<TrafficDay>> getTrafficDayListLiveData() {
        return trafficDayListLiveData;
    }

    MutableLiveData<DateRange> getDateRangeLiveData() {
        return dateRange;
    }

    void setDateRange(Date dateFrom, Date dateTo) {
        // A new DateRange on every call, so setting the same dates again still triggers a new
        // query.
        dateRange.setValue(new DateRange(dateFrom, dateTo));
    }
}
