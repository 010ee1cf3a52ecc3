/*
 * Defines the SQLite table of task updates and copies its rows into TaskUpdate objects. Each row
 * records a status for a point, vehicle and solution, together with a comment, template JSON,
 * update time, coordinates, an address, a task name and an is_send flag column. Constants give the
 * projection, the identity projection map, the table name, the content URI and the MIME types.
 * createTaskFromCursor copies one row into a TaskUpdate, and getCreateSql returns the text that
 * drops and recreates the table. Template JSON stays a raw string here rather than being parsed as
 * in the task table.
 */
package com.jalvodex.btsplanner.database.contracts;

import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.jalvodex.btsplanner.okHttp.entities.TaskUpdate;

import java.util.HashMap;
import java.util.Map;

public class UpdateTaskContract {
    private static final String TAG = "UpdateTaskContract";

    /**
     * Thirteen columns with _ID first; the identity map below lists exactly the same names.
     */
    public static final String[] PROJECTION = new String[]{
            Columns._ID,
            Columns.POINT_ID,
            Columns.VEHICLE_ID,
            Columns.SOLUTION_ID,
            Columns.STATUS,
            Columns.IS_SEND,
            Columns.COMMENT,
            Columns.TEMPLATE_JSON,
            Columns.UPDATE_TIME,
            Columns.LATITUDE,
            Columns.LONGITUDE,
            Columns.ADDRESS,
            Columns.TASK_NAME
    };

    /**
     * Maps each projection column to its own name, so any listed name looks up to itself and an
     * unlisted name gives null.
     */
    public static final Map<String, String> PROJECTION_MAP;

    static {
        PROJECTION_MAP = new HashMap<>();
        PROJECTION_MAP.put(Columns._ID, Columns._ID);
        PROJECTION_MAP.put(Columns.POINT_ID, Columns.POINT_ID);
        PROJECTION_MAP.put(Columns.VEHICLE_ID, Columns.VEHICLE_ID);
        PROJECTION_MAP.put(Columns.SOLUTION_ID, Columns.SOLUTION_ID);
        PROJECTION_MAP.put(Columns.STATUS, Columns.STATUS);
        PROJECTION_MAP.put(Columns.IS_SEND, Columns.IS_SEND);
        PROJECTION_MAP.put(Columns.COMMENT, Columns.COMMENT);
        PROJECTION_MAP.put(Columns.TEMPLATE_JSON, Columns.TEMPLATE_JSON);
        PROJECTION_MAP.put(Columns.UPDATE_TIME, Columns.UPDATE_TIME);
        PROJECTION_MAP.put(Columns.LATITUDE, Columns.LATITUDE);
        PROJECTION_MAP.put(Columns.LONGITUDE, Columns.LONGITUDE);
        PROJECTION_MAP.put(Columns.ADDRESS, Columns.ADDRESS);
        PROJECTION_MAP.put(Columns.TASK_NAME, Columns.TASK_NAME);
    }

    public static final String TABLE_NAME = "update_task_table";
    private static final String MIME_TYPE = "vnd.com.bts.btsplanner.database.dbprovider." + TABLE_NAME;
    public static final String CONTENT_TYPE_LIST = "vnd.android.cursor.dir/" + MIME_TYPE;
    public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/" + MIME_TYPE;

    public static final Uri CONTENT_URI = Uri.parse("content://com.jalvodex.btsplanner.database.dbprovider/" + TABLE_NAME);

    /**
     * Columns of UpdateTaskContract table in SQLite database
     */
    public interface Columns extends BaseColumns {
        /**
         * Some names differ from the task table's: this table uses "point_id" where TaskContract
         * uses "pointId". "vehicle_id", "solutionId", "status" and "template_json" match, so
         * copying between the two tables must map columns explicitly.
         */
        String POINT_ID = "point_id";
        String VEHICLE_ID = "vehicle_id";
        String SOLUTION_ID = "solutionId";
        String STATUS = "status";
        /**
         * Stored as INTEGER and read with getInt, because SQLite has no separate boolean type.
         */
        String IS_SEND = "is_send";
        String COMMENT = "comment";
        String TEMPLATE_JSON = "template_json";
        String UPDATE_TIME = "update_time";
        String LATITUDE = "latitude";
        String LONGITUDE = "longitude";
        String ADDRESS = "address";
        String TASK_NAME = "task_name";
    }

    /**
     * Reads the current row only and skips _ID. Unlike TaskContract there is no try block, so any
     * exception from the cursor reaches the caller.
     */
    public static TaskUpdate createTaskFromCursor(Cursor cursor) {
        TaskUpdate taskUpdate = new TaskUpdate();

        taskUpdate.pointId = cursor.getString(cursor.getColumnIndex(Columns.POINT_ID));
        taskUpdate.vehicleId = cursor.getString(cursor.getColumnIndex(Columns.VEHICLE_ID));
        taskUpdate.solutionId = cursor.getString(cursor.getColumnIndex(Columns.SOLUTION_ID));
        taskUpdate.status = cursor.getInt(cursor.getColumnIndex(Columns.STATUS));
        taskUpdate.isSend = cursor.getInt(cursor.getColumnIndex(Columns.IS_SEND));
        taskUpdate.comment = cursor.getString(cursor.getColumnIndex(Columns.COMMENT));
        // Kept as the raw stored string; nothing on this path parses it with Gson.
        taskUpdate.templateJson = cursor.getString(cursor.getColumnIndex(Columns.TEMPLATE_JSON));
        // getLong keeps the full 64-bit INTEGER value of the update time.
        taskUpdate.updateTime = cursor.getLong(cursor.getColumnIndex(Columns.UPDATE_TIME));
        taskUpdate.latitude = cursor.getDouble(cursor.getColumnIndex(Columns.LATITUDE));
        taskUpdate.longitude = cursor.getDouble(cursor.getColumnIndex(Columns.LONGITUDE));
        taskUpdate.address = cursor.getString(cursor.getColumnIndex(Columns.ADDRESS));
        taskUpdate.taskName = cursor.getString(cursor.getColumnIndex(Columns.TASK_NAME));

        return taskUpdate;
    }

    /**
     * Returns DROP and CREATE statements in one string joined by "//"; running it discards every
     * stored update row.
     */
    public static String getCreateSql() {
        return "DROP TABLE IF EXISTS " + TABLE_NAME + "//" +
                "CREATE TABLE " + TABLE_NAME + " (" +
                Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                Columns.POINT_ID + " TEXT, " +
                Columns.VEHICLE_ID + " TEXT, " +
                Columns.SOLUTION_ID + " TEXT, " +
                Columns.STATUS + " INTEGER, " +
                Columns.IS_SEND + " INTEGER, " +
                Columns.COMMENT + " TEXT, " +
                Columns.TEMPLATE_JSON + " TEXT, " +
                Columns.UPDATE_TIME + " INTEGER, " +
                Columns.LATITUDE + " REAL, " +
                Columns.LONGITUDE + " REAL, " +
                Columns.ADDRESS + " TEXT, " +
                Columns.TASK_NAME + " TEXT)";
    }
}
