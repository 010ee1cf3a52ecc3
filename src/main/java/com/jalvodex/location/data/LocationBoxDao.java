/*
 * Room queries over location_boxes: read all rows, rows by send status, one row by id or the
 * latest row; insert, update, mark a batch sent, and delete.
 */
package com.jalvodex.location.data;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface LocationBoxDao {
    @Query("SELECT * FROM location_boxes")
    List<LocationBox> getLocationBoxes();

    @Query("SELECT * FROM location_boxes WHERE sendStatus = :sendStatus")
    List<LocationBox> getLocationBoxesBySendStatus(int sendStatus);

    @Query("SELECT * FROM location_boxes WHERE id = :id")
    LocationBox getLocationBoxById(int id);

    /**
     * REPLACE means a box whose id already exists overwrites that row; a null id inserts a new
     * one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertLocationBox(LocationBox locationBox);

    @Update
    int updateLocationBox(LocationBox locationBox);

    /**
     * Writes the literal 1, which must stay equal to the SEND value that isSend checks.
     */
    @Query("UPDATE location_boxes SET sendStatus = 1 WHERE id in (:ids)")
    void setLocationBoxesAsSent(List<Long> ids);

    @Query("DELETE FROM location_boxes WHERE id = :id")
    int deleteLocationBoxById(int id);

    @Query("DELETE FROM location_boxes")
    void clearLocationBoxTable();

    /**
     * "Latest" goes by id, not by time. Room returns null when the table is empty.
     */
    @Query("SELECT * FROM location_boxes ORDER BY id DESC LIMIT 1")
    LocationBox getLastLocationBox();
}
