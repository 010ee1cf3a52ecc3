package com.jalvodex.btsphotolibrary.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.jalvodex.btsphotolibrary.R;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * File helpers shared by the photo library, the messenger and the planner: where photos and
 * downloads are kept, names and sizes, and opening a file in another app through the app's
 * FileProvider (its authority is set once by the application).
 */
public class FileUtils {

    /**
     * Index 0 is KB. getFormattedSizeOfValue starts its unit at -1, so the first division lands on
     * KB.
     */
    private static final String[] SIZE_UNITS = {"KB", "MB", "GB", "TB"};

    /**
     * Null until setFileProviderAuthority runs. openFile hands it straight to FileProvider.
     */
    private static String fileProviderAuthority;

    public static void setFileProviderAuthority(String authority) {
        fileProviderAuthority = authority;
    }

    public static String getFileProviderAuthority() {
        return fileProviderAuthority;
    }

    /**
     * The app media directory where photos are kept.
     */
    public static String getFilePath(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
    }

    /**
     * Compressed copies wait here until they are saved under their final name.
     */
    public static String getTmpFilePath(Context context) {
        return getFilePath(context) + File.separator + "tmp";
    }

    /**
     * Creates an empty JPEG file with a time-stamped name in the media directory, for the camera
     * to write into.
     */
    public static File createImageFile(Context context) throws IOException {
        File file = FileHelper.getFileNameInTarget(new File(getFilePath(context)), FileHelper.photoNameMaskJPG, "");
        // createNewFile returns false when the name already exists. That case becomes an
        // IOException rather than a file the camera would overwrite.
        if (!file.createNewFile()) {
            throw new IOException("Cannot create " + file);
        }
        return file;
    }

    /**
     * A file in the downloads directory named after name; when that name is taken, " (n)" is
     * added before the extension.
     */
    public static File newNonDuplicatedFileFromName(String name, Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        return FileHelper.nonDuplicatedFile(dir, getFileName(name), getExtensionWithDot(name));
    }

    public static boolean deleteFile(File file) {
        // False for null, for a missing file, and for a delete that fails.
        return file != null && file.exists() && file.delete();
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    public static String getFileNameFromPath(String path) {
        return new File(path).getName();
    }

    /**
     * The name without its extension.
     */
    public static String getFileName(String name) {
        int dot = name.lastIndexOf('.');
        // dot > 0 means a leading-dot name such as ".nomedia" has no extension. "a.tar.gz" gives
        // "a.tar".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The extension of the file name in path, without the dot; empty when there is none.
     */
    public static String getFileExtension(String path) {
        String ext = getExtensionWithDot(getFileNameFromPath(path));
        // Drops the dot: "photo.JPG" gives "JPG", and a name without a dot gives "".
        return ext.isEmpty() ? ext : ext.substring(1);
    }

    static String getExtensionWithDot(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot) : "";
    }

    public static String getFormattedSizeOfFile(File file) {
        return getFormattedSizeOfValue(file.length());
    }

    /**
     * Bytes under 1024 are shown as "B", larger sizes in the largest unit that keeps the value at
     * 1 or more, to two decimals, e.g. 1536 gives "1.5 KB".
     */
    public static String getFormattedSizeOfValue(long size) {
        if (size < 1024) {
            return size + " B";
        }
        double value = size;
        int unit = -1;
        // Stops at TB, so larger sizes show as thousands of TB. 1048576 gives "1 MB", since "#.##"
        // drops trailing zeros. The decimal separator follows the default locale.
        while (value >= 1024 && unit < SIZE_UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("#.##").format(value) + " " + SIZE_UNITS[unit];
    }

    public static void openFile(Context context, String path) {
        openFile(context, path, null);
    }

    /**
     * Opens the file in an app that views its type. When the file is missing, onFileMissing runs
     * (callers mark the file for download again); when it can't be shown, a toast says so.
     */
    public static void openFile(Context context, String path, Runnable onFileMissing) {
        // The toast shows first, then the callback runs, so callers need not show their own
        // message.
        if (!isFileExist(path)) {
            Toast.makeText(context, R.string.toast_cant_open_file, Toast.LENGTH_SHORT).show();
            if (onFileMissing != null) {
                onFileMissing.run();
            }
            return;
        }
        try {
            Uri uri = FileProvider.getUriForFile(context, fileProviderAuthority, new File(path));
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtension(path).toLowerCase(Locale.ROOT));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, type != null ? type : "*/*");
            // Without this flag the viewing app can't read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            Toast.makeText(context, R.string.toast_cant_open_file, Toast.LENGTH_SHORT).show();
        }
    }
}
