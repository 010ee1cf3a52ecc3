/*
 * Room DAO for InfoMessage rows, keyed by a String id, that tracks read state through the isNew
 * flag and file progress through state and file_path. Both new-message counts run the same query,
 * one as LiveData and one read at once.
 */
package com.jalvodex.message.repository.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.jalvodex.message.constant.FileState;
import com.jalvodex.message.repository.db.entity.InfoMessage;

import java.util.List;
import java.util.Set;

@Dao
public interface InfoMessageDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<InfoMessage> infoMessage);

    @Query("SELECT * FROM InfoMessage WHERE id = :id")
    InfoMessage getInfoMessageById(String id);

    @Update
    void update(InfoMessage infoMessage);

    @Query("DELETE FROM InfoMessage")
    void deleteAll();

    @Query("SELECT * FROM InfoMessage ORDER BY id DESC")
    LiveData<List<InfoMessage>> getInfoMessageList();

    /**
     * Observers get a new count whenever the InfoMessage table changes, for example after
     * resetIsNew.
     */
    @Query("SELECT COUNT(id) FROM InfoMessage WHERE isNew = 1")
    LiveData<Integer> getNewInfoMessageCountLiveData();

    @Query("SELECT COUNT(id) FROM InfoMessage WHERE isNew = 1")
    Integer getNewInfoMessageCount();

    /**
     * Returns only rows with isNew = 1, not the whole table.
     */
    @Query("SELECT * FROM InfoMessage WHERE isNew = 1")
    List<InfoMessage> getAll();

    @Query("UPDATE InfoMessage SET state = :fileState WHERE id = :id")
    void updateFileState(String id, FileState fileState);

    @Query("UPDATE InfoMessage SET state = :fileState, file_path = :path WHERE id = :id")
    void updateFileStatePath(String id, FileState fileState, String path);

    /**
     * Marks the given ids as read; ids with no row are ignored, and an empty set changes nothing.
     */
    @Query("UPDATE InfoMessage SET isNew = 0 WHERE id IN (:unreadInfoMsgId)")
    void resetIsNew(Set<String> unreadInfoMsgId);

}
