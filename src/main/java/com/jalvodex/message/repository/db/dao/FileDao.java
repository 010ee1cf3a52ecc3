/*
 * Room DAO for File rows, keyed by an integer id and grouped by pointId, with task_id_2 tying a
 * file to a row within its point. Inserts replace rows with a conflicting key, the LiveData
 * lookups emit again whenever the File table changes, and the update queries change a row's state,
 * path or id in place.
 */
package com.jalvodex.message.repository.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.jalvodex.message.constant.FileState;
import com.jalvodex.message.repository.db.entity.File;

import java.util.List;

@Dao
public interface FileDao {
    /**
     * REPLACE removes the old row with the same key before inserting, so a file sent again
     * overwrites the old one and does not fail.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertFile(File file);

    @Query("SELECT * FROM File WHERE id = :id")
    File getFileById(Integer id);

    @Query("SELECT * FROM File WHERE pointId = :pointId")
    LiveData<List<File>> getFileListByPointId(String pointId);

    /**
     * task_id_2 0 means no template row; only files attached to a row are returned.
     */
    @Query("SELECT * FROM File WHERE pointId = :pointId AND task_id_2 != 0")
    LiveData<List<File>> getFileListByPointIdAndTaskId2NotEmpty(String pointId);

    @Query("SELECT * FROM File WHERE pointId IN (:pointIdList) AND (task_id_2 IS NOT NULL OR task_id_2 != '')")
    LiveData<List<File>> getFileListByPointIdList(List<String> pointIdList);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertFileList(List<File> fileList);

    @Update
    void update(File file);

    /**
     * Both pointId and task_id_2 must match; other files of the point remain.
     */
    @Query("DELETE FROM File WHERE pointId = :pointId AND task_id_2 = :taskId")
    void deleteByPointIdAndTaskId(String pointId, int taskId);

    @Delete
    void delete(File file);

    @Query("DELETE FROM File")
    void deleteAll();

    /**
     * Rewrites the primary key itself; example: the row with id 12 becomes id 340 with newPath,
     * and a later getFileById(12) returns null.
     */
    @Query("UPDATE File SET id = :newId, path = :newPath WHERE id = :oldId")
    void updateIdAndPathAfterUpload(int oldId, String newPath, int newId);

    @Query("UPDATE File SET state = :fileState WHERE id = :id")
    void updateFileState(Integer id, FileState fileState);

    @Query("UPDATE File SET state = :fileState, path = :path WHERE id = :id")
    void updateFileStatePath(Integer id, FileState fileState, String path);
}
