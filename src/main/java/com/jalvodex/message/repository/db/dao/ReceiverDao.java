/*
 * Room data-access interface for the receiver table. It upserts lists of receivers and reads one
 * receiver by id, either once or as observable LiveData. It also gives a name-ordered LiveData
 * list of messenger receivers, reads the ids of favorites, sets one row's favorite flag and
 * empties the table.
 */
package com.jalvodex.message.repository.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.jalvodex.message.repository.db.entity.Receiver;

import java.util.List;

@Dao
public interface ReceiverDao {
    /**
     * With REPLACE, an incoming row that clashes with a stored one on a unique key overwrites that
     * row whole, including isFavorite.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertReceiverList(List<Receiver> receiverList);

    @Query("SELECT * FROM receiver WHERE id = :id")
    LiveData<Receiver> getReceiverLiveDataById(String id);

    @Query("SELECT * FROM receiver WHERE id = :id")
    Receiver getReceiverById(String id);

    @Query("SELECT * FROM receiver WHERE showMessenger = 1 ORDER BY name")
    LiveData<List<Receiver>> getMessengerReceiverList();

    @Query("SELECT id FROM receiver WHERE isFavorite = 1")
    List<String> getFavoriteIdList();

    @Query("UPDATE receiver SET isFavorite = :isFavorite WHERE id = :id")
    void updateIsFavorite(String id, boolean isFavorite);

    @Query("DELETE FROM receiver")
    void deleteAll();
}
