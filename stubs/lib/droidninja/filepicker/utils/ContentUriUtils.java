/*
 * Small working replacement for the FilePicker library (droidninja.filepicker), which no registry
 * serves: turns a picked Uri into a readable file path. A file Uri gives its path; a content Uri
 * gives the provider's _data path when it has one and that file exists, else its bytes are copied
 * into the app's cache under the document's display name.
 */
package droidninja.filepicker.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;

public final class ContentUriUtils {
    public static final ContentUriUtils INSTANCE = new ContentUriUtils();

    private ContentUriUtils() {
    }

    public String getFilePath(Context context, Uri uri) throws URISyntaxException {
        if (uri == null) throw new URISyntaxException("null", "No uri");
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            throw new URISyntaxException(uri.toString(), "Unsupported scheme");
        }
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int data = cursor.getColumnIndex("_data");
                if (data >= 0 && cursor.getString(data) != null && new File(cursor.getString(data)).exists()) {
                    return cursor.getString(data);
                }
                int display = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (display >= 0) name = cursor.getString(display);
            }
        } catch (RuntimeException ignored) {
            // a provider that can't be queried is still read through its stream below
        }
        if (name == null) name = uri.getLastPathSegment() == null ? "file" : new File(uri.getLastPathSegment()).getName();
        File dir = new File(context.getCacheDir(), "picked");
        File out = new File(dir, name);
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null) throw new URISyntaxException(uri.toString(), "Can't be read");
            dir.mkdirs();
            try (OutputStream os = new FileOutputStream(out)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) os.write(buffer, 0, n);
            }
        } catch (java.io.IOException e) {
            throw new URISyntaxException(uri.toString(), "Can't be read: " + e.getMessage());
        }
        return out.getPath();
    }
}
