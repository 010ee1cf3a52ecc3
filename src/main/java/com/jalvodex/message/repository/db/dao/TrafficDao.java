package com.jalvodex.message.repository.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.jalvodex.message.repository.db.entity.Traffic;
import com.jalvodex.message.repository.db.entity.TrafficDay;

import java.util.List;

@Dao
public interface TrafficDao {
    /**
     * Default abort strategy: inserting a row whose id already exists throws instead of replacing
     * it.
     */
    @Insert
    void insert(Traffic traffic);

    /**
     * BETWEEN includes both ends, and the rows come back sorted by time.
     */
    @Query("SELECT * FROM traffic WHERE time BETWEEN :from AND :to ORDER BY time")
    List<Traffic> getTrafficList(long from, long to);

    /**
     * One row per local calendar day: the day's first time and its bytes in and out, in KB.
     */
    @Query("SELECT MIN(time) AS time, SUM(bytesTransmitted + bytesReceived) / 1000 AS totalKB FROM traffic"
            + " WHERE time BETWEEN :from AND :to GROUP BY date(time / 1000, 'unixepoch', 'localtime') ORDER BY time")
    LiveData<List<TrafficDay>> getTrafficDayList(long from, long to);

    @Query("DELETE FROM traffic")
    void deleteAll();
}
