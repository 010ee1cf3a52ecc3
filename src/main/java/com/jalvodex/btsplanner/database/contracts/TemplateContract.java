/*
 * Defines the SQLite table of templates, each row holding an id, a title and a JSON array of Json
 * entries, and converts rows back into Template objects. The projection, identity map, URI and
 * MIME constants describe the table. createTemplateFromCursor parses the JSON column with Gson,
 * and getCreateSql gives the text that drops and recreates the table.
 */
package com.jalvodex.btsplanner.database.contracts;

import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.jalvodex.btsplanner.okHttp.entities.Template.Json;
import com.jalvodex.btsplanner.okHttp.entities.Template.Template;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TemplateContract {
    public static final String[] PROJECTION = new String[]{
            Columns._ID,
            Columns.ID,
            Columns.TITLE,
            Columns.JSON
    };

    public static final Map<String, String> PROJECTION_MAP;

    static {
        PROJECTION_MAP = new HashMap<>();
        PROJECTION_MAP.put(Columns._ID, Columns._ID);
        PROJECTION_MAP.put(Columns.ID, Columns.ID);
        PROJECTION_MAP.put(Columns.TITLE, Columns.TITLE);
        PROJECTION_MAP.put(Columns.JSON, Columns.JSON);
    }

    public static final String TABLE_NAME = "template_table";
    private static final String MIME_TYPE = "vnd.com.bts.btsplanner.database.dbprovider." + TABLE_NAME;
    public static final String CONTENT_TYPE_LIST = "vnd.android.cursor.dir/" + MIME_TYPE;
    public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/" + MIME_TYPE;

    public static final Uri CONTENT_URI = Uri.parse("content://com.jalvodex.btsplanner.database.dbprovider/" + TABLE_NAME);

    /**
     * Columns of TemplateContract table in SQLite database
     */
    public interface Columns extends BaseColumns {

        String ID = "id";
        String TITLE = "title";
        String JSON = "json";

    }

    /**
     * Reads the cursor's current row only and does not copy _ID; a null JSON column leaves
     * jsonList null.
     */
    public static Template createTemplateFromCursor(Cursor cursor){
        Template row = new Template();

        row.id = cursor.getString(cursor.getColumnIndex(Columns.ID));
        row.title = cursor.getString(cursor.getColumnIndex(Columns.TITLE));
        // The anonymous TypeToken subclass keeps the generic argument ArrayList<Json> at run time,
        // which a plain class literal loses to erasure, so Gson builds Json elements rather than
        // generic maps.
        Type type = new TypeToken<ArrayList<Json>>() {
        }.getType();
        row.jsonList = new Gson().fromJson(cursor.getString(cursor.getColumnIndex(Columns.JSON)), type);

        return row;
    }

    /**
     * Returns DROP and CREATE statements in one string joined by "//"; running it discards every
     * stored template row.
     */
    public static String getCreateSql() {
        return "DROP TABLE IF EXISTS " + TABLE_NAME + "//" +
                "CREATE TABLE " + TABLE_NAME + " (" +
                Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                Columns.ID + " TEXT, " +
                Columns.TITLE + " TEXT, " +
                Columns.JSON + " TEXT) ";
    }
}
