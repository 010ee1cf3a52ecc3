/*
 * Opens one shared Room database file, bts.tracker.db, that holds only LocationBox rows, and hands
 * out its DAO.
 */
package com.jalvodex.location.data;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The Room database
 */
@Database(entities = {LocationBox.class}, version = 7, exportSchema = false)
public abstract class TrackerDB extends RoomDatabase {

    private static TrackerDB INSTANCE;

    public abstract LocationBoxDao locationBoxDao();

    private static final Object sLock = new Object();

    public static TrackerDB getInstance(Context context) {
        // The lock makes the null check and the build atomic, so concurrent first callers get the
        // same instance.
        synchronized (sLock) {
            if (INSTANCE == null) {
                // Using the application context keeps the singleton from holding an activity. The
                // destructive fallback means that a version change without a migration drops all
                // stored boxes.
                INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                        TrackerDB.class, "bts.tracker.db")
                        .fallbackToDestructiveMigration()
                        .build();
            }
            return INSTANCE;
        }
    }
}
