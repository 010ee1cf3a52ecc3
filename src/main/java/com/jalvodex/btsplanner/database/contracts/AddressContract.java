/*
 * Defines the SQLite table of saved addresses and turns its rows back into Address objects. The
 * constants give the table name, content URI, list and item MIME types, a projection of all nine
 * columns and a matching identity map. createAddressFromCursor reads one cursor row by those
 * column names, and getCreateSql builds the statement text that recreates the table. The cursor
 * passed in must already sit on a row and carry every column it reads, which selecting with
 * PROJECTION gives.
 */
package com.jalvodex.btsplanner.database.contracts;

import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.jalvodex.btsplanner.okHttp.entities.Address;

import java.util.HashMap;
import java.util.Map;

public class AddressContract {
    private static final String TAG = "AddressContract";
    /**
     * The order follows the table definition, with BaseColumns._ID ("_id") first; the other eight
     * names are those declared in Columns.
     */
    public static final String[] PROJECTION = new String[]{
            Columns._ID,
            Columns.ID,
            Columns.NAME,
            Columns.ADDRESS,
            Columns.LABEL,
            Columns.PHONE_NUMBERS,
            Columns.RADIUS,
            Columns.LAT,
            Columns.LON
    };

    /**
     * Maps each projection column to its own name, so a lookup with any listed name returns that
     * name unchanged and an unlisted name returns null.
     */
    public static final Map<String, String> PROJECTION_MAP;

    static {
        PROJECTION_MAP = new HashMap<>();
        PROJECTION_MAP.put(Columns._ID, Columns._ID);
        PROJECTION_MAP.put(Columns.ID, Columns.ID);
        PROJECTION_MAP.put(Columns.NAME, Columns.NAME);
        PROJECTION_MAP.put(Columns.ADDRESS, Columns.ADDRESS);
        PROJECTION_MAP.put(Columns.LABEL, Columns.LABEL);
        PROJECTION_MAP.put(Columns.PHONE_NUMBERS, Columns.PHONE_NUMBERS);
        PROJECTION_MAP.put(Columns.RADIUS, Columns.RADIUS);
        PROJECTION_MAP.put(Columns.LAT, Columns.LAT);
        PROJECTION_MAP.put(Columns.LON, Columns.LON);
    }

    public static final String TABLE_NAME = "address_table";
    private static final String MIME_TYPE = "vnd.com.bts.btsplanner.database.dbprovider." + TABLE_NAME;
    /**
     * Android's dir prefix marks a result of many rows and the item prefix a single row; both
     * share the same table-specific subtype.
     */
    public static final String CONTENT_TYPE_LIST = "vnd.android.cursor.dir/" + MIME_TYPE;
    public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/" + MIME_TYPE;

    public static final Uri CONTENT_URI = Uri.parse("content://com.jalvodex.btsplanner.database.dbprovider/" + TABLE_NAME);

    /**
     * Columns of AddressContract table in SQLite database
     */
    public interface Columns extends BaseColumns {
        /**
         * The stored column name is "pointId", the same name TaskContract uses for its point id
         * column.
         */
        String ID = "pointId";
        String NAME = "name";
        String ADDRESS = "address";
        String LABEL = "label";
        String PHONE_NUMBERS = "phone_numbers";
        String RADIUS = "radius";
        String LAT = "lat";
        String LON = "lon";
    }

    /**
     * Reads only the current row and leaves the cursor position unchanged; _ID is not copied into
     * the Address.
     */
    public static Address createAddressFromCursor(Cursor cursor) {
        Address address = new Address();

        address.id = cursor.getString(cursor.getColumnIndex(Columns.ID));
        address.name = cursor.getString(cursor.getColumnIndex(Columns.NAME));
        address.address = cursor.getString(cursor.getColumnIndex(Columns.ADDRESS));
        address.label = cursor.getString(cursor.getColumnIndex(Columns.LABEL));
        address.phoneNumbers = cursor.getString(cursor.getColumnIndex(Columns.PHONE_NUMBERS));
        address.radius = cursor.getInt(cursor.getColumnIndex(Columns.RADIUS));
        address.lat = cursor.getDouble(cursor.getColumnIndex(Columns.LAT));
        address.lon = cursor.getDouble(cursor.getColumnIndex(Columns.LON));

        return address;
    }

    /**
     * Returns one string holding a DROP and a CREATE statement joined by the literal marker "//";
     * running both removes every stored address row before the empty table is made.
     */
    public static String getCreateSql() {
        return "DROP TABLE IF EXISTS " + TABLE_NAME + "//" +
                "CREATE TABLE " + TABLE_NAME + " (" +
                Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                Columns.ID + " TEXT, " +
                Columns.NAME + " TEXT, " +
                Columns.ADDRESS + " TEXT, " +
                Columns.LABEL + " TEXT, " +
                Columns.PHONE_NUMBERS + " TEXT, " +
                Columns.RADIUS + " INTEGER, " +
                Columns.LAT + " REAL, " +
                Columns.LON + " REAL)";
    }
}
