/*
 * Creates and upgrades the app's SQLite database through one lazily built, process-wide helper.
 * When the database is first created, and on any version increase, it runs the creation scripts of
 * the address, task, update-task and template contracts in that order. Each script is split into
 * single statements before execution.
 */
package com.jalvodex.btsplanner.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.jalvodex.btsplanner.database.contracts.AddressContract;
import com.jalvodex.btsplanner.database.contracts.TaskContract;
import com.jalvodex.btsplanner.database.contracts.TemplateContract;
import com.jalvodex.btsplanner.database.contracts.UpdateTaskContract;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built helper to
     * other threads.
     */
    private static volatile DBHelper dbHelper;

    private DBHelper(Context applicationContext) {
        super(applicationContext, DBAuthority.DATABASE_NAME, null, DBAuthority.DATABASE_VERSION);
    }

    public static DBHelper getInstance(Context applicationContext) {
        if (dbHelper == null) {
            synchronized (DBHelper.class) {
                if (dbHelper == null) {
                    // Only the application context is kept, so the singleton never holds a
                    // shorter-lived context such as an Activity.
                    dbHelper = new DBHelper(applicationContext.getApplicationContext());
                }
            }
        }
        return dbHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i("", "Bootstrapping database com.jalvodex.btsplanner");
        execSQL(db, AddressContract.getCreateSql());
        execSQL(db, TaskContract.getCreateSql());
        execSQL(db, UpdateTaskContract.getCreateSql());
        execSQL(db, TemplateContract.getCreateSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("", "Upgrading from version " + oldVersion + " to " + newVersion);
        // There are no per-version steps: an upgrade reruns the same four creation scripts as
        // onCreate.
        execSQL(db, AddressContract.getCreateSql());
        execSQL(db, TaskContract.getCreateSql());
        execSQL(db, UpdateTaskContract.getCreateSql());
        execSQL(db, TemplateContract.getCreateSql());
    }

    // A script may hold several statements separated by "//"
    private void execSQL(SQLiteDatabase db, final String sql) {
        if (sql == null) {
            return;
        }
        if (sql.contains("//")) {
            // For "A//B" this runs A then B. A leading "//" yields an empty first piece, which is
            // skipped, and split drops trailing empty pieces.
            String[] parts = sql.split("//");
            for (String sqlPart : parts) {
                if (!TextUtils.isEmpty(sqlPart)) {
                    db.execSQL(sqlPart);
                }
            }
        } else {
            db.execSQL(sql);
        }
    }
}
