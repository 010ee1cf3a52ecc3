/*
 * Defines the SQLite table of tasks and rebuilds Task objects from its rows. Each row holds a
 * task's identifiers, status and date, its template serialized as JSON, and a flattened copy of
 * its address fields. The projection array and the identity projection map list the same
 * twenty-three columns, and the URI and MIME constants name the table for Android content
 * resolution. getCreateSql produces statement text that drops and recreates the table.
 * createTaskFromCursor reads one positioned row by column name and turns the stored JSON back into
 * a Template with Gson.
 */
package com.jalvodex.btsplanner.database.contracts;

import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.jalvodex.btsplanner.okHttp.entities.Task;
import com.jalvodex.btsplanner.okHttp.entities.Template.Template;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class TaskContract {
    private static final String TAG = "TaskContract";
    /**
     * The ADDRESS_* columns mirror AddressContract's columns under prefixed names, so a task row
     * carries its address with no join to the address table.
     */
    public static final String[] PROJECTION = new String[]{
            Columns._ID,
            Columns.RECEIVER_ID,
            Columns.POINT_ID,
            Columns.VEHICLE_ID,
            Columns.SOLUTION_ID,
            Columns.STATUS,
            Columns.AUTHOR_ID,
            Columns.LABEL,
            Columns.DATE,
            Columns.TEMPLATE_JSON,
            Columns.TEMPLATE_ID,
            Columns.LAST_MODIFIED,
            Columns.ADDRESS_ID,
            Columns.ADDRESS_NAME,
            Columns.ADDRESS_ADDRESS,
            Columns.ADDRESS_LABEL,
            Columns.ADDRESS_PHONE_NUMBERS,
            Columns.ADDRESS_RADIUS,
            Columns.ADDRESS_LAT,
            Columns.ADDRESS_LON,
            Columns.ARRIVAL_TIME,
            Columns.SERVICE_TIME,
            Columns.NEW_MASSAGE_COUNT,
    };

    /**
     * Maps every projection column to itself, so a lookup by any listed name returns the same name
     * and an unlisted name returns null.
     */
    public static final Map<String, String> PROJECTION_MAP;

    static {
        PROJECTION_MAP = new HashMap<>();
        PROJECTION_MAP.put(Columns._ID, Columns._ID);
        PROJECTION_MAP.put(Columns.RECEIVER_ID, Columns.RECEIVER_ID);
        PROJECTION_MAP.put(Columns.POINT_ID, Columns.POINT_ID);
        PROJECTION_MAP.put(Columns.VEHICLE_ID, Columns.VEHICLE_ID);
        PROJECTION_MAP.put(Columns.SOLUTION_ID, Columns.SOLUTION_ID);
        PROJECTION_MAP.put(Columns.STATUS, Columns.STATUS);
        PROJECTION_MAP.put(Columns.AUTHOR_ID, Columns.AUTHOR_ID);
        PROJECTION_MAP.put(Columns.LABEL, Columns.LABEL);
        PROJECTION_MAP.put(Columns.DATE, Columns.DATE);
        PROJECTION_MAP.put(Columns.TEMPLATE_JSON, Columns.TEMPLATE_JSON);
        PROJECTION_MAP.put(Columns.TEMPLATE_ID, Columns.TEMPLATE_ID);
        PROJECTION_MAP.put(Columns.LAST_MODIFIED, Columns.LAST_MODIFIED);
        PROJECTION_MAP.put(Columns.ADDRESS_ID, Columns.ADDRESS_ID);
        PROJECTION_MAP.put(Columns.ADDRESS_NAME, Columns.ADDRESS_NAME);
        PROJECTION_MAP.put(Columns.ADDRESS_ADDRESS, Columns.ADDRESS_ADDRESS);
        PROJECTION_MAP.put(Columns.ADDRESS_LABEL, Columns.ADDRESS_LABEL);
        PROJECTION_MAP.put(Columns.ADDRESS_PHONE_NUMBERS, Columns.ADDRESS_PHONE_NUMBERS);
        PROJECTION_MAP.put(Columns.ADDRESS_RADIUS, Columns.ADDRESS_RADIUS);
        PROJECTION_MAP.put(Columns.ADDRESS_LAT, Columns.ADDRESS_LAT);
        PROJECTION_MAP.put(Columns.ADDRESS_LON, Columns.ADDRESS_LON);
        PROJECTION_MAP.put(Columns.ARRIVAL_TIME, Columns.ARRIVAL_TIME);
        PROJECTION_MAP.put(Columns.SERVICE_TIME, Columns.SERVICE_TIME);
        PROJECTION_MAP.put(Columns.NEW_MASSAGE_COUNT, Columns.NEW_MASSAGE_COUNT);
    }

    public static final String TABLE_NAME = "task_table";
    private static final String MIME_TYPE = "vnd.com.bts.btsplanner.database.dbprovider." + TABLE_NAME;
    public static final String CONTENT_TYPE_LIST = "vnd.android.cursor.dir/" + MIME_TYPE;
    public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/" + MIME_TYPE;

    public static final Uri CONTENT_URI = Uri.parse("content://com.jalvodex.btsplanner.database.dbprovider/" + TABLE_NAME);

    /**
     * Columns of TaskContract table in SQLite database
     */
    public interface Columns extends BaseColumns {

        String RECEIVER_ID = "receiverId";
        String POINT_ID = "pointId";
        String VEHICLE_ID = "vehicle_id";
        String SOLUTION_ID = "solutionId";
        String STATUS = "status";
        String AUTHOR_ID = "author_id";
        String LABEL = "label";
        String DATE = "date";
        String TEMPLATE_JSON = "template_json";
        String TEMPLATE_ID = "template_id";
        String LAST_MODIFIED = "last_modified";
        String ADDRESS_ID = "address_id";
        String ADDRESS_NAME = "address_name";
        String ADDRESS_ADDRESS = "address_address";
        String ADDRESS_LABEL = "address_label";
        String ADDRESS_PHONE_NUMBERS = "address_phone_numbers";
        String ADDRESS_RADIUS = "address_radius";
        String ADDRESS_LAT = "address_lat";
        String ADDRESS_LON = "address_lon";

        String ARRIVAL_TIME = "arrival_time";
        String SERVICE_TIME = "service_time";

        String NEW_MASSAGE_COUNT = "new_message_count";

    }

    /**
     * Expects the cursor on a row that contains every column read below. Fields are filled in
     * order. If any step throws, the exception is swallowed and the partly filled Task is still
     * returned, so callers never see the failure. For example, if Gson rejects malformed
     * TEMPLATE_JSON, then templateId through newMessageCount keep their defaults of null or 0.
     */
    public static Task createTaskFromCursor(Cursor cursor) {
        Task task = new Task();

        try {
            task.receiverId = cursor.getString(cursor.getColumnIndex(Columns.RECEIVER_ID));
            task.pointId = cursor.getString(cursor.getColumnIndex(Columns.POINT_ID));
            task.vehicleId = cursor.getString(cursor.getColumnIndex(Columns.VEHICLE_ID));
            task.solutionId = cursor.getString(cursor.getColumnIndex(Columns.SOLUTION_ID));
            task.status = cursor.getInt(cursor.getColumnIndex(Columns.STATUS));
            // The AUTHOR_ID column is stored in the text1 field of Task.
            task.text1 = cursor.getString(cursor.getColumnIndex(Columns.AUTHOR_ID));
            task.label = cursor.getString(cursor.getColumnIndex(Columns.LABEL));
            task.date = cursor.getString(cursor.getColumnIndex(Columns.DATE));
            // Gson rebuilds the Template from the stored JSON text; a null column value gives a
            // null template, and malformed text throws into the catch below.
            task.template = new Gson().fromJson(cursor.getString(cursor.getColumnIndex(Columns.TEMPLATE_JSON)), Template.class);
            task.templateId = cursor.getString(cursor.getColumnIndex(Columns.TEMPLATE_ID));
            task.addressId = cursor.getString(cursor.getColumnIndex(Columns.ADDRESS_ID));
            task.name = cursor.getString(cursor.getColumnIndex(Columns.ADDRESS_NAME));
            task.address = cursor.getString(cursor.getColumnIndex(Columns.ADDRESS_ADDRESS));
            task.label = cursor.getString(cursor.getColumnIndex(Columns.ADDRESS_LABEL));
            task.phoneNumbers = cursor.getString(cursor.getColumnIndex(Columns.ADDRESS_PHONE_NUMBERS));
            task.radius = cursor.getInt(cursor.getColumnIndex(Columns.ADDRESS_RADIUS));
            task.latitude = cursor.getDouble(cursor.getColumnIndex(Columns.ADDRESS_LAT));
            task.longitude = cursor.getDouble(cursor.getColumnIndex(Columns.ADDRESS_LON));
            // Both time columns are read with getLong, so INTEGER values beyond int range come
            // back without truncation.
            task.arrivalTime = cursor.getLong(cursor.getColumnIndex(Columns.ARRIVAL_TIME));
            task.serviceTime = cursor.getLong(cursor.getColumnIndex(Columns.SERVICE_TIME));
            task.newMessageCount = cursor.getInt((cursor.getColumnIndex(Columns.NEW_MASSAGE_COUNT)));
        } catch (Exception e) {
        }

        return task;
    }

    /**
     * Returns DROP and CREATE statements in one string joined by "//", so running it empties the
     * task table. Column types match the getters used in createTaskFromCursor: TEXT for strings,
     * INTEGER for status, radius, times and counts, and REAL for coordinates.
     */
    public static String getCreateSql() {
        return "DROP TABLE IF EXISTS " + TABLE_NAME + "//" +
                "CREATE TABLE " + TABLE_NAME + " (" +
                Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                Columns.RECEIVER_ID + " TEXT, " +
                Columns.POINT_ID + " TEXT, " +
                Columns.VEHICLE_ID + " TEXT, " +
                Columns.SOLUTION_ID + " TEXT, " +
                Columns.STATUS + " INTEGER, " +
                Columns.AUTHOR_ID + " TEXT, " +
                Columns.LABEL + " TEXT, " +
                Columns.DATE + " TEXT, " +
                Columns.TEMPLATE_JSON + " TEXT, " +
                Columns.TEMPLATE_ID + " TEXT, " +
                Columns.LAST_MODIFIED + " INTEGER, " +
                Columns.ADDRESS_ID + " TEXT, " +
                Columns.ADDRESS_NAME + " TEXT, " +
                Columns.ADDRESS_ADDRESS + " TEXT, " +
                Columns.ADDRESS_LABEL + " TEXT, " +
                Columns.ADDRESS_PHONE_NUMBERS + " TEXT, " +
                Columns.ADDRESS_RADIUS + " INTEGER, " +
                Columns.ADDRESS_LAT + " REAL, " +
                Columns.ADDRESS_LON + " REAL, " +
                Columns.ARRIVAL_TIME + " INTEGER, " +
                Columns.SERVICE_TIME + " INTEGER, " +
                Columns.NEW_MASSAGE_COUNT + " INTEGER)";
    }
}
