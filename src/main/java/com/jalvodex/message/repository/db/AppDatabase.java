/*
 * Holds the app's Room database: it declares the five entity tables and the three type converters,
 * exposes one DAO getter per table, and builds one shared instance on demand. Callers get the
 * instance through getInstance and then reach each table through its DAO getter.
 */
package com.jalvodex.message.repository.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.jalvodex.message.repository.db.converter.FileStateConverter;
import com.jalvodex.message.repository.db.converter.InfoMessageConverter;
import com.jalvodex.message.repository.db.converter.UserTypeConverter;
import com.jalvodex.message.repository.db.dao.FileDao;
import com.jalvodex.message.repository.db.dao.InfoMessageDao;
import com.jalvodex.message.repository.db.dao.MessageDao;
import com.jalvodex.message.repository.db.dao.ReceiverDao;
import com.jalvodex.message.repository.db.dao.TrafficDao;
import com.jalvodex.message.repository.db.entity.File;
import com.jalvodex.message.repository.db.entity.InfoMessage;
import com.jalvodex.message.repository.db.entity.Message;
import com.jalvodex.message.repository.db.entity.Receiver;
import com.jalvodex.message.repository.db.entity.Traffic;

/**
 * The messenger's database. The first call of getInstance needs a context; later calls may pass
 * null, as the type converters do.
 */
@Database(entities = {Message.class, File.class, InfoMessage.class, Traffic.class, Receiver.class}, version = 1, exportSchema = false)
@TypeConverters({FileStateConverter.class, InfoMessageConverter.class, UserTypeConverter.class})
public abstract class AppDatabase extends RoomDatabase {

    // File name of the SQLite database. Changing it makes Room open a different, empty database
    // file.
    private static final String DATABASE_NAME = "message_db";

    // Volatile, so a thread that skips the lock in getInstance still sees an instance that another
    // thread has fully built.
    private static volatile AppDatabase sInstance;

    public abstract MessageDao messageDao();

    public abstract FileDao fileDao();

    public abstract InfoMessageDao infoMessageDao();

    public abstract TrafficDao trafficDao();

    public abstract ReceiverDao receiverDao();

    public static AppDatabase getInstance(Context context) {
        // Double-checked locking. The outer test avoids the lock once the instance exists. The
        // inner test stops two threads that both passed the outer test from each building a
        // database.
        if (sInstance == null) {
            synchronized (AppDatabase.class) {
                if (sInstance == null) {
                    // The application context is kept so the singleton does not hold an activity.
                    // The destructive fallback drops and recreates the tables, losing stored rows,
                    // when the stored version differs and no migration exists.
                    sInstance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DATABASE_NAME)
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return sInstance;
    }
}
