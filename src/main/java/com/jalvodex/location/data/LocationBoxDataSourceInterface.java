/*
 * Declares a callback-based contract for reading and changing stored location boxes. Reads report
 * results through callbacks, with onDataNotAvailable for the no-data case; saves report back only
 * when a callback is given, and deletes and sent-marking return nothing.
 */
package com.jalvodex.location.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Main interface to get or modify data
 */
public interface LocationBoxDataSourceInterface {
    interface GetLocationBoxesCallback {
        void onLocationBoxesLoaded(List<LocationBox> locationBoxes);
        void onDataNotAvailable();
    }

    interface GetLastLocationBoxCallback {
        void onLocationBoxLoaded(LocationBox locationBox);
        void onDataNotAvailable();
    }

    interface SaveLocationBoxCallback {
        void onLocationBoxSaved(LocationBox locationBox);
    }

    /**
     * The callback is optional, so implementations must allow it to be null.
     */
    void saveLocationBox(@NonNull LocationBox locationBox, @Nullable SaveLocationBoxCallback callback);

    void getLocationBoxes(@NonNull GetLocationBoxesCallback callback);

    void getNotSentLocationBoxes(@NonNull GetLocationBoxesCallback callback);

    /**
     * Takes the id as a String, while the DAO deletes by an int id.
     */
    void deleteLocationBox(@NonNull String locationId);

    void getLastLocationBox(@NonNull GetLastLocationBoxCallback callback);

    void setLocationBoxesAsSent(List<Long> ids);
}
