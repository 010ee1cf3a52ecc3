/*
 * Checks the tasks and templates content provider through the app's ContentResolver under
 * Robolectric. An item URI narrows a query or update to its row id on top of the caller's own
 * selection. Each table reports its list or item MIME type, an unknown path throws
 * IllegalArgumentException, and bulkInsert stores every row it is given. The tests share only the
 * resolver and build their task rows with the task helper.
 */
package com.jalvodex.btsplanner.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.jalvodex.btsplanner.database.contracts.TaskContract;
import com.jalvodex.btsplanner.database.contracts.TemplateContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The provider registered in the manifest: its URIs, item ids and selections. */
@RunWith(RobolectricTestRunner.class)
public class DBProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private static ContentValues task(String pointId, int status) {
        ContentValues values = new ContentValues();
        values.put(TaskContract.Columns.POINT_ID, pointId);
        values.put(TaskContract.Columns.STATUS, status);
        return values;
    }

    @Test
    public void itemUriAddsItsIdBeforeTheCallersSelection() {
        // A nanoTime-based point id keeps the selections below matching only the two rows inserted
        // here.
        String key = "p" + System.nanoTime();
        // Only the first row's URI is kept, because it carries the inserted row id that the item
        // queries and the update use.
        Uri first = resolver.insert(TaskContract.CONTENT_URI, task(key, 0));
        resolver.insert(TaskContract.CONTENT_URI, task(key, 30));

        // The three queries share one key. The table URI matches both rows, and the item URI with
        // the same selection matches only the first. The item URI asking for status 30, which only
        // the second row has, returns 0 rows, so the provider ANDs the id with the caller's
        // selection.
        try (Cursor all = resolver.query(TaskContract.CONTENT_URI, TaskContract.PROJECTION, "pointId = ?", new String[]{key}, null);
             Cursor one = resolver.query(first, TaskContract.PROJECTION, "pointId = ?", new String[]{key}, null);
             Cursor none = resolver.query(first, TaskContract.PROJECTION, "status = ?", new String[]{"30"}, null)) {
            assertEquals(2, all.getCount());
            assertEquals(1, one.getCount());
            one.moveToFirst();
            // parseId reads the trailing id of the item URI, and that id must equal the _ID column
            // of the row returned.
            assertEquals(ContentUris.parseId(first), one.getLong(one.getColumnIndex(TaskContract.Columns._ID)));
            assertEquals(0, none.getCount());
        }

        ContentValues sent = new ContentValues();
        sent.put(TaskContract.Columns.STATUS, 60);
        // The update through the item URI also applies the id, so only one of the two rows with
        // this key changes.
        assertEquals(1, resolver.update(first, sent, "pointId = ?", new String[]{key}));
    }

    @Test
    public void tablesHaveTheirTypesAndUnknownUrisFail() {
        assertEquals(TemplateContract.CONTENT_TYPE_LIST, resolver.getType(TemplateContract.CONTENT_URI));
        // An item URI is the table URI with an id appended, 7 here; getType answers from the path
        // alone.
        assertEquals(TaskContract.CONTENT_TYPE_ITEM, resolver.getType(ContentUris.withAppendedId(TaskContract.CONTENT_URI, 7)));
        Uri unknown = Uri.parse("content://" + DBAuthority.AUTHORITY + "/no_table");
        // For a path the provider does not match, a query throws rather than returning an empty
        // cursor.
        assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));

        ContentValues[] rows = {new ContentValues(), new ContentValues()};
        rows[0].put(TemplateContract.Columns.ID, "a");
        rows[1].put(TemplateContract.Columns.ID, "b");
        // Each template row carries only an id; bulkInsert returns the number stored, here 2.
        assertEquals(2, resolver.bulkInsert(TemplateContract.CONTENT_URI, rows));
        try (Cursor c = resolver.query(TemplateContract.CONTENT_URI, null, "id IN (?, ?)", new String[]{"a", "b"}, null)) {
            assertEquals(2, c.getCount());
        }
    }
}
