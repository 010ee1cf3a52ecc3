/*
 * Exposes the four planner tables through a content provider. Each URI is matched to a table,
 * either as a whole or as one row by its _id. Every query, insert, bulk insert, delete and update
 * runs under one lock on the class against the shared writable database. SqlArguments turns a URI
 * into a table name, MIME type, projection map and _id condition, and its SelectionBuilder merges
 * that condition with the caller's selection and arguments. Inserts replace conflicting rows,
 * queries register their URI for change notifications, and update tolerates a limited run of
 * failures.
 */
package com.jalvodex.btsplanner.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.jalvodex.btsplanner.database.contracts.AddressContract;
import com.jalvodex.btsplanner.database.contracts.TaskContract;
import com.jalvodex.btsplanner.database.contracts.TemplateContract;
import com.jalvodex.btsplanner.database.contracts.UpdateTaskContract;

import java.util.ArrayList;
import java.util.Map;

public class DBProvider extends ContentProvider {

    private static final String TAG = DBProvider.class.getSimpleName();

    /**
     * Set in onCreate, which the platform calls before any other provider method, so every
     * operation below can rely on it.
     */
    private DBHelper dbHelper;
    /**
     * Counts consecutive failed updates and is reset by any update that completes; it is only
     * touched under the class lock.
     */
    private int exceptionCount = 0;

    /**
     * Built anew for each call from one URI; the match code is computed once in the constructor
     * and every getter switches on it.
     */
    private static class SqlArguments {

        private final Uri uri;
        private final int match;

        SqlArguments(Uri uri) {
            this.uri = uri;
            // An unregistered URI gives NO_MATCH, so getType and getTableName throw
            // IllegalArgumentException, getProjectionMap returns null and getWhereClause adds no
            // condition.
            match = URI_MATCHER.match(uri);
        }

        private static final int POINT = 1;
        private static final int POINT_ID = 2;
        private static final int TASK = 5;
        private static final int TASK_ID = 6;
        private static final int UPDATE_TASK = 7;
        private static final int UPDATE_TASK_ID = 8;
        private static final int TEMPLATE = 9;
        private static final int TEMPLATE_ID = 10;

        private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

        static {
            // Each table gets a collection path and an item path; # matches only a numeric
            // segment, so task_table/42 maps to TASK_ID while task_table/abc matches nothing.
            URI_MATCHER.addURI(DBAuthority.AUTHORITY, "address_table", POINT);
            URI_MATCHER.addURI(DBAuthority.AUTHORITY, "address_table/#", POINT_ID);
            URI_MATCHER.addURI(DBAuthority.AUTHORITY, "task_table", TASK);
            URI_MATCHER.addURI(DBAuthority.AUTHORITY, "task_table/#", TASK_ID);
            URI_MATCHER.addURI(DBAuthority.AUTHORITY, "update_task_table", UPDATE_TASK);
            URI_MATCHER.addURI(DBAuthority.AUTHORITY, "update_task_table/#", UPDATE_TASK_ID);
            URI_MATCHER.addURI(DBAuthority.AUTHORITY, "template_table", TEMPLATE);
            URI_MATCHER.addURI(DBAuthority.AUTHORITY, "template_table/#", TEMPLATE_ID);
        }

        String getType() {
            String result;
            switch (match) {
                case POINT:
                    result = "vnd.android.cursor.dir/vnd.com.bts.btsplanner.database.dbprovider.address_table";
                    break;
                case POINT_ID:
                    result = "vnd.android.cursor.item/vnd.com.bts.btsplanner.database.dbprovider.address_table";
                    break;
                case TASK:
                    result = "vnd.android.cursor.dir/vnd.com.bts.btsplanner.database.dbprovider.task_table";
                    break;
                case TASK_ID:
                    result = "vnd.android.cursor.item/vnd.com.bts.btsplanner.database.dbprovider.task_table";
                    break;
                case UPDATE_TASK:
                    result = "vnd.android.cursor.dir/vnd.com.bts.btsplanner.database.dbprovider.update_task_table";
                    break;
                case UPDATE_TASK_ID:
                    result = "vnd.android.cursor.item/vnd.com.bts.btsplanner.database.dbprovider.update_task_table";
                    break;
                case TEMPLATE:
                    result = "vnd.android.cursor.dir/vnd.com.bts.btsplanner.database.dbprovider.template_table";
                    break;
                case TEMPLATE_ID:
                    result = "vnd.android.cursor.item/vnd.com.bts.btsplanner.database.dbprovider.template_table";
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI: " + uri);
            }
            return result;
        }

        String getTableName() {
            String result;
            switch (match) {
                case POINT:
                case POINT_ID:
                    result = "address_table";
                    break;
                case TASK:
                case TASK_ID:
                    result = "task_table";
                    break;
                case UPDATE_TASK:
                case UPDATE_TASK_ID:
                    result = "update_task_table";
                    break;
                case TEMPLATE:
                case TEMPLATE_ID:
                    result = "template_table";
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI: " + uri);
            }
            return result;
        }

        Map<String, String> getProjectionMap() {
            Map<String, String> result;
            switch (match) {
                case POINT:
                case POINT_ID:
                    result = AddressContract.PROJECTION_MAP;
                    break;
                case TASK:
                case TASK_ID:
                    result = TaskContract.PROJECTION_MAP;
                    break;
                case UPDATE_TASK:
                case UPDATE_TASK_ID:
                    result = UpdateTaskContract.PROJECTION_MAP;
                    break;
                case TEMPLATE:
                case TEMPLATE_ID:
                    result = TemplateContract.PROJECTION_MAP;
                    break;
                default:
                    result = null;
            }
            return result;
        }

        SelectionBuilder getWhereClause() {
            SelectionBuilder selectionBuilder = new SelectionBuilder();
            // Only item URIs add a condition: parseId reads the last path segment, so
            // task_table/42 yields "_id = ?" with argument "42", while collection URIs leave the
            // builder empty.
            switch (match) {
                case POINT_ID:
                    selectionBuilder.appendWhere("_id", "=", ContentUris.parseId(uri));
                    break;
                case TASK_ID:
                    selectionBuilder.appendWhere("_id", "=", ContentUris.parseId(uri));
                    break;
                case UPDATE_TASK_ID:
                    selectionBuilder.appendWhere("_id", "=", ContentUris.parseId(uri));
                    break;
                case TEMPLATE_ID:
                    selectionBuilder.appendWhere("_id", "=", ContentUris.parseId(uri));
                    break;
            }
            return selectionBuilder;
        }

        /**
         * Collects conditions joined by AND, with the positional arguments in the order they were
         * added, so each ? lines up with its value.
         */
        private class SelectionBuilder {
            private final StringBuilder clause = new StringBuilder();
            private final ArrayList<String> args = new ArrayList<>();

            SelectionBuilder where(String whereClause, String... whereArgs) {
                // An empty clause on its own is a no-op, but an empty clause with arguments is
                // rejected because those arguments would have no placeholder to bind to.
                if (TextUtils.isEmpty(whereClause)) {
                    if (whereArgs != null && whereArgs.length > 0) {
                        throw new IllegalArgumentException("Valid selection required when including arguments");
                    }

                    return this;
                }

                if (clause.length() > 0) {
                    clause.append(" AND ");
                }
                // Each condition is wrapped in parentheses so a caller's OR stays inside its own
                // group, e.g. (_id = ?) AND (a = 1 OR b = 2).
                clause.append("(").append(whereClause).append(")");
                if (whereArgs != null) {
                    for (String arg : whereArgs) {
                        args.add(arg);
                    }
                }
                return this;
            }

            SelectionBuilder appendWhere(String column, String operator, String value) {
                // Only the value is bound as an argument; the column and operator go into the SQL
                // text as given.
                return where(column + " " + operator + " ?", value);
            }

            SelectionBuilder appendWhere(String column, String operator, long value) {
                return appendWhere(column, operator, String.valueOf(value));
            }

            SelectionBuilder appendWhere(String column, String operator, boolean value) {
                return appendWhere(column, operator, value ? 1 : 0);
            }

            /**
             * Appends the caller's clause after any _id condition and returns the combined text.
             * When there is neither, it returns an empty string, which the SQLite calls below
             * treat as no WHERE clause.
             */
            String getSelection(String where) {
                if (where != null) {
                    where(where);
                }
                return clause.toString();
            }

            /**
             * Caller arguments go after the _id argument, matching the clause order, and the
             * result is an empty array rather than null when there are none. Each call appends
             * again, so one builder serves only one statement.
             */
            String[] getSelectionArgs(String[] where) {
                if (where != null) {
                    for (String arg : where) {
                        args.add(arg);
                    }
                }
                return args.toArray(new String[args.size()]);
            }
        }
    }

    public boolean onCreate() {
        // Obtaining the helper does not open the database. That happens on the first
        // getWritableDatabase call below, which may run onCreate or onUpgrade.
        dbHelper = DBHelper.getInstance(getContext());
        return true;
    }

    public String getType(Uri uri) {
        return new SqlArguments(uri).getType();
    }

    public Cursor query(final Uri uri, final String[] projection, String selection,
                        String[] selectionArgs, final String sortOrder) {
        synchronized (DBProvider.class) {
            SqlArguments sqlArguments = new SqlArguments(uri);
            SqlArguments.SelectionBuilder whereClause = sqlArguments.getWhereClause();
            selection = whereClause.getSelection(selection);
            selectionArgs = whereClause.getSelectionArgs(selectionArgs);
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables(sqlArguments.getTableName());
            Map<String, String> projectionMap = sqlArguments.getProjectionMap();
            // When a map is set, requested column names are translated through the contract's map;
            // an empty map is skipped, so the columns pass through unchanged.
            if (projectionMap != null && !projectionMap.isEmpty()) {
                queryBuilder.setProjectionMap(projectionMap);
            }
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = queryBuilder.query(db, projection, selection, selectionArgs,
                    null, null, sortOrder);

            // Registers the request URI on the cursor so observers of change notifications for it
            // can refresh the results.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            return cursor;
        }
    }

    public Uri insert(Uri uri, ContentValues values) {
        long id;
        synchronized (DBProvider.class) {
            SqlArguments sqlArguments = new SqlArguments(uri);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Log.i("", "insert into " + uri.toString());
            // replaceOrThrow inserts a row, or replaces an existing row that conflicts on a unique
            // key, and throws on other failures instead of returning -1.
            id = db.replaceOrThrow(sqlArguments.getTableName(), null, values);

            // Only a positive row id becomes an item URI: for example, id 7 on task_table gives
            // task_table/7. Anything else returns null.
            if (id > 0) {
                return ContentUris.withAppendedId(uri, id);
            }
        }

        return null;
    }

    public int bulkInsert(Uri uri, ContentValues[] values) {
        synchronized (DBProvider.class) {
            SqlArguments sqlArguments = new SqlArguments(uri);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Log.i("", "bulkInsert into " + uri.toString());
            // All rows commit together: if any replace throws, setTransactionSuccessful is
            // skipped, endTransaction rolls everything back and the exception reaches the caller.
            db.beginTransaction();
            try {
                for (ContentValues v : values) {
                    db.replaceOrThrow(sqlArguments.getTableName(), null, v);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        // Reports how many rows were submitted, not a count read from the database; an empty array
        // gives 0.
        return values.length;
    }

    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        synchronized (DBProvider.class) {
            SqlArguments sqlArguments = new SqlArguments(uri);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The _id in an item URI is added ahead of the caller's selection.
            SqlArguments.SelectionBuilder whereClause = sqlArguments.getWhereClause();
            String where = whereClause.getSelection(selection);
            String[] whereArgs = whereClause.getSelectionArgs(selectionArgs);
            // With neither an _id nor a caller selection the where text is empty, so every row of
            // the table is deleted; the return value is the number of rows removed.
            return db.delete(sqlArguments.getTableName(), where, whereArgs);
        }
    }

    // Failed updates are logged and swallowed until more than three happen in a row
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        synchronized (DBProvider.class) {
            SqlArguments sqlArguments = new SqlArguments(uri);
            int count = 0;
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // Empty ContentValues skip the statement and return 0, yet still count as a
                // success and reset the failure counter.
                if (values.size() > 0) {
                    SqlArguments.SelectionBuilder whereClause = sqlArguments.getWhereClause();
                    selection = whereClause.getSelection(selection);
                    selectionArgs = whereClause.getSelectionArgs(selectionArgs);

                    count = db.update(sqlArguments.getTableName(), values, selection, selectionArgs);
                }
                exceptionCount = 0;
            } catch (Exception e) {
                // The counter is checked before it is raised. Failures one through four are logged
                // and return 0, and the fifth rethrows. A rethrow does not reset the counter, so
                // every further failure rethrows until an update succeeds.
                if (exceptionCount > 3) {
                    throw e;
                }
                Log.e(TAG, e.getMessage());
                exceptionCount++;
            }
            // After a swallowed failure this is still 0, including when getTableName rejected an
            // unknown URI, so the caller cannot tell it from an update that matched no rows.
            return count;
        }
    }
}
