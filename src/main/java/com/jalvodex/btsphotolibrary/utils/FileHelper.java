package com.jalvodex.btsphotolibrary.utils;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names for new photo files and the rename that gives a saved photo the name the user chose.
 */
public class FileHelper {

    /**
     * Name masks for String.format: %s is the time stamp followed by a suffix.
     */
    public static String photoNameMaskWEBP = "IMG_%s.webp";
    public static String photoNameMaskJPG = "IMG_%s.jpg";

    /**
     * A file in dir named by mask from the current time and suffix, not yet present there
     * ("_n" is added to the stamp when it is). dir is created when missing.
     */
    public static File getFileNameInTarget(File dir, String mask, String suffix) {
        dir.mkdirs();
        // Second resolution, with Locale.US so the digits are ASCII whatever the device locale.
        // The suffix is appended to the stamp before the mask is applied.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + suffix;
        File file = new File(dir, String.format(mask, stamp));
        // Two photos in the same second with the same suffix get "_1", "_2" and so on.
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, String.format(mask, stamp + "_" + i));
        }
        return file;
    }

    /**
     * Moves file into the media directory as newName plus its own extension, adding " (n)" when
     * that name is taken. Returns the renamed file, or file itself when it can't be renamed.
     */
    public static File renameFile(Context context, File file, String newName) {
        String ext = FileUtils.getExtensionWithDot(file.getName());
        File dir = new File(FileUtils.getFilePath(context));
        // The file already has the requested name. Returning here keeps it from being moved to
        // "name (1)" to dodge itself.
        if (file.equals(new File(dir, newName + ext))) {
            return file;
        }
        dir.mkdirs();
        File target = nonDuplicatedFile(dir, newName, ext);
        // renameTo reports failure by returning false, for example when it can't move across file
        // systems. The caller then keeps the old file.
        return file.renameTo(target) ? target : file;
    }

    static File nonDuplicatedFile(File dir, String name, String ext) {
        File file = new File(dir, name + ext);
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, name + " (" + i + ")" + ext);
        }
        return file;
    }
}
