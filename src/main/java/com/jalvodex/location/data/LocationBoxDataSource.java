/*
 * A process-wide store of location records over LocationBoxDao. Each method posts its work to the
 * diskIO executor and returns at once, so results come only through callbacks, which run on that
 * disk thread. Callers must switch threads themselves before touching UI. Queries for lists report
 * onDataNotAvailable both for a null result and for an empty one.
 */
package com.jalvodex.location.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvodex.location.utils.Constansts;
import com.jalvodex.message.repository.AppExecutors;

import java.util.List;

/**
 * The records' store: every call runs on the disk executor, and the callbacks are called there.
 */
public class LocationBoxDataSource implements LocationBoxDataSourceInterface {

    /**
     * volatile so that a thread that sees INSTANCE as non-null also sees a fully constructed
     * object in the double-checked locking below.
     */
    private static volatile LocationBoxDataSource INSTANCE;

    private final AppExecutors appExecutors;
    private final LocationBoxDao locationBoxDao;

    private LocationBoxDataSource(AppExecutors appExecutors, LocationBoxDao locationBoxDao) {
        this.appExecutors = appExecutors;
        this.locationBoxDao = locationBoxDao;
    }

    public static LocationBoxDataSource getInstance(AppExecutors appExecutors, LocationBoxDao locationBoxDao) {
        // Only the first call's arguments are used. Later calls get the same instance, and its
        // executors and DAO, whatever they pass.
        if (INSTANCE == null) {
            synchronized (LocationBoxDataSource.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LocationBoxDataSource(appExecutors, locationBoxDao);
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void saveLocationBox(@NonNull LocationBox locationBox, @Nullable SaveLocationBoxCallback callback) {
        appExecutors.diskIO().execute(() -> {
            locationBoxDao.insertLocationBox(locationBox);
            // The callback is optional and is called only after the insert has returned.
            if (callback != null) {
                callback.onLocationBoxSaved(locationBox);
            }
        });
    }

    @Override
    public void getLocationBoxes(@NonNull GetLocationBoxesCallback callback) {
        appExecutors.diskIO().execute(() -> deliver(locationBoxDao.getLocationBoxes(), callback));
    }

    @Override
    public void getNotSentLocationBoxes(@NonNull GetLocationBoxesCallback callback) {
        appExecutors.diskIO().execute(() -> deliver(locationBoxDao.getLocationBoxesBySendStatus(Constansts.SendStatus.NOT_SEND), callback));
    }

    private static void deliver(List<LocationBox> locationBoxes, GetLocationBoxesCallback callback) {
        // Because null and empty both go to onDataNotAvailable, onLocationBoxesLoaded always
        // receives at least one record.
        if (locationBoxes == null || locationBoxes.isEmpty()) {
            callback.onDataNotAvailable();
        } else {
            callback.onLocationBoxesLoaded(locationBoxes);
        }
    }

    @Override
    public void deleteLocationBox(@NonNull String locationId) {
        // The string id is parsed inside the task, so an id that is not a number throws on the
        // disk thread and not in the caller.
        appExecutors.diskIO().execute(() -> locationBoxDao.deleteLocationBoxById(Integer.parseInt(locationId)));
    }

    @Override
    public void getLastLocationBox(@NonNull GetLastLocationBoxCallback callback) {
        appExecutors.diskIO().execute(() -> {
            LocationBox locationBox = locationBoxDao.getLastLocationBox();
            if (locationBox == null) {
                callback.onDataNotAvailable();
            } else {
                callback.onLocationBoxLoaded(locationBox);
            }
        });
    }

    @Override
    public void setLocationBoxesAsSent(List<Long> ids) {
        // All given ids are marked in a single DAO call.
        appExecutors.diskIO().execute(() -> locationBoxDao.setLocationBoxesAsSent(ids));
    }
}
