/*
 * Background job that turns an image file into a downscaled, optionally captioned WEBP file. The
 * CompressionType picks a size bound, a WEBP quality and a text scale. The image is decoded twice:
 * first for its dimensions only, then with a power-of-two sample size. If the text is not blank it
 * is drawn in the top-left corner, and the bitmap is written to outputPath. The output path, or
 * null, is then handed to the listener on the main thread.
 */
package com.jalvodex.btsphotolibrary;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.Log;

import com.jalvodex.btsphotolibrary.utils.CompressionType;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Runs on a background thread and returns the absolute output path. That path is set as soon as
 * the output file is created, so the result is null only when failure comes before that point.
 */
public class CompressImageTask extends AsyncTask< Void, Void, String> {

    private static final String TAG = "CompressImageTask";

    private final OnBitmapCompressedListener onCompressListener;
    private final CompressionType compressionType;
    private final String path;
    private final String text;
    private final String outputPath;

    public CompressImageTask( String path, OnBitmapCompressedListener onCompressListener, CompressionType compressionType, String text, final String outputPath) {
        this.path = path;
        this.onCompressListener = onCompressListener;
        this.compressionType = compressionType;
        this.text = text;
        this.outputPath = outputPath;
    }

    @Override
    protected String doInBackground( Void... strings) {
        String resultPath = null;
        Bitmap bmp = null;
        Log.i( TAG, "compression start");

        int maxHeight;
        int maxWidth;
        int quality;
        int textScale = 1;

        // Stronger compression means a smaller bound and a lower quality. NONE uses a bound of
        // 500000, so in practice it never downsamples. Any other value, including null, gets
        // NORMAL's bound and quality but text scale 1.
        if (compressionType == CompressionType.HIGH) {
            maxHeight = 500;
            maxWidth = 500;
            quality = 20;
            textScale = 1;

        } else if (compressionType == CompressionType.NORMAL) {
            maxHeight = 1000;
            maxWidth = 1000;
            quality = 40;
            textScale = 2;

        } else if (compressionType == CompressionType.LOW) {
            maxHeight = 2000;
            maxWidth = 2000;
            quality = 60;
            textScale = 3;

        } else if (compressionType == CompressionType.NONE) {
            maxHeight = 500000;
            maxWidth = 500000;
            quality = 90;
            textScale = 4;

        } else {
            maxHeight = 1000;
            maxWidth = 1000;
            quality = 40;
            textScale = 1;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels, so the
        // sample size can be worked out before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile( path, options);

        options.inSampleSize = calculateInSampleSize( options, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;

        try {
            bmp = BitmapFactory.decodeFile( path, options);

            // The caption is drawn only when the text is not blank. drawTextToBitmap returns a
            // mutable copy and has already recycled the bitmap passed in.
            if (text != null && text.trim().length() > 0) {
                Bitmap bmpWithText = drawTextToBitmap( bmp, text, textScale);
                bmp.recycle();
                bmp = bmpWithText;
            }

            // The output file's parent directory is created first.
            final File outputFile = new File( outputPath);
            // getParentFile() is null for a path with no directory part; the exception that
            // follows is caught below.
            outputFile.getParentFile().mkdirs();
            outputFile.createNewFile();
            resultPath = outputFile.getAbsolutePath();

            FileOutputStream fileOutputStream = new FileOutputStream( outputFile);
            if (bmp != null) {
                // The quality runs from 20 to 90 depending on the compression type chosen above.
                bmp.compress( Bitmap.CompressFormat.WEBP, quality, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
            }
        } catch (Exception e) {
            Log.e( TAG, e.getMessage());
        } finally {
            // The bitmap is released whether the write succeeded or threw.
            if (bmp != null) {
                bmp.recycle();
            }
        }

        Log.i( TAG, "compression stop");

        return resultPath;
    }

    /**
     * Bitmaps decoded from files may be immutable, so the text is drawn onto a mutable copy. A
     * null config falls back to ARGB_8888. The input bitmap is recycled here, so callers must not
     * use it afterwards. The text is 25*textScale px, drawn at the baseline point (20*textScale,
     * 40*textScale).
     */
    public Bitmap drawTextToBitmap( Bitmap bitmap, String gText, int textScale) {
        Bitmap.Config bitmapConfig = bitmap.getConfig();

        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }

        final Bitmap bitmapCopy = bitmap.copy( bitmapConfig, true);
        final Canvas canvas = new Canvas( bitmapCopy);

        // new antialised Paint
        final Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG);

        // text color - #3DFB3D
        paint.setColor( Color.rgb( 61, 251, 61));

        // text size in pixels
        paint.setTextSize( ( 25 * textScale));// 25
        
        // bounds
        final Rect textBounds = new Rect();
        paint.getTextBounds( gText, 0, gText.length(), textBounds);

        // draw text near the top left corner of the Canvas
        final int x = 20 * textScale;
        final int y = 40 * textScale;

        bitmap.recycle();
        canvas.drawText( gText, x, y, paint);

        return bitmapCopy;
    }


    /**
     * Returns 1 when the image already fits. Otherwise it returns a power-of-two divisor after
     * which both decoded dimensions still exceed their bounds, so the result can stay larger than
     * the bounds.
     */
    public static int calculateInSampleSize( BitmapFactory.Options options, int maxWidth, int maxHeight) {// Для начала вычисляем во сколько раз необходимо уменьшить картинку:
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (width > maxWidth || height > maxHeight) { // Надо уменьшить изображение, рассчитываем во сколько раз и округляем в меньшую сторону до ближайшего числа, которое будет степенью двойки.

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfWidth / inSampleSize > maxWidth && halfHeight / inSampleSize > maxHeight) {
                inSampleSize *= 2;
            }

        }

        return inSampleSize;
    }

    @Override
    protected void onPostExecute( String resultPath) {
        super.onPostExecute( resultPath);
        // Runs on the main thread after the bitmaps have been recycled, and hints the VM to
        // collect before the listener runs.
        System.gc();
        if (onCompressListener != null) {
            onCompressListener.onBitmapCompress( resultPath);
        }
    }

    /**
     * bmpPath is the written file's absolute path, or null if failure came before the file was
     * created.
     */
    public interface OnBitmapCompressedListener {//listener
        void onBitmapCompress( final String bmpPath);
    }

}
