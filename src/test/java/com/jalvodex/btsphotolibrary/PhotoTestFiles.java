/*
 * Static helpers for the photo tests: they reset FileProvider's cached roots, write a JPEG with a
 * gradient and noise, read image bounds, check the WEBP header and run the main looper until a
 * condition holds.
 */
package com.jalvodex.btsphotolibrary;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

/** Test helpers: camera-like JPEG pictures, WEBP checks and waiting for background work. */
public final class PhotoTestFiles {

    /** FileProvider keeps its roots in a static cache, but each test gets new storage folders. */
    public static void clearFileProviderRoots() throws Exception {
        // Reflection on a private static field; if the field name does not match the library's
        // field, setUp fails with NoSuchFieldException.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static void writeJpeg(OutputStream out, int width, int height) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The fixed seed gives the same pixels on every run; the noise fills the blue byte while
        // red follows x and green follows y, so x=800 with width 1600 gives red 800*255/1600=127.
        Random random = new Random(7);
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                row[x] = 0xFF000000 | ((x * 255 / width) << 16) | ((y * 255 / height) << 8) | random.nextInt(256);
            }
            // Rows are written one at a time into a reused buffer, instead of one int array for
            // the whole image (1600*1200 = 1,920,000 ints).
            bmp.setPixels(row, 0, width, 0, y, width, 1);
        }
        bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
    }

    static File jpeg(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        writeJpeg(new FileOutputStream(file), width, height);
        return file;
    }

    static int[] size(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, so the full bitmap is never allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    static boolean isWebp(File file) throws Exception {
        byte[] head = Files.readAllBytes(file.toPath());
        // "RIFF" must be at bytes 0 to 3 and "WEBP" at bytes 8 to 11; the length check keeps both
        // reads inside the array.
        return head.length > 12 && new String(head, 0, 4, "US-ASCII").equals("RIFF")
                && new String(head, 8, 4, "US-ASCII").equals("WEBP");
    }

    /** Runs the main looper until done holds; background tasks (compression, Glide) run meanwhile. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // A 30 second deadline applies; each round runs the main looper, checks the condition,
        // then sleeps 20 ms so background threads can move on.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private PhotoTestFiles() {
    }
}
