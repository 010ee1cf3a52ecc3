/*
 * Lets the user draw a signature with a finger and stores it as a PNG in the "signatures" folder
 * under the app's files directory. The activity owns one SignatureView: Clear empties its path,
 * and Save renders it onto a white bitmap, writes the file, frees the bitmap, then sets the result
 * and finishes. If the write fails, a toast is shown and the screen stays open with the drawing
 * kept, so the user can save again.
 */
package com.jalvodex.btsplanner.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvodex.btsphotolibrary.FileInfo;
import com.jalvodex.btsplanner.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Draws a signature with the finger and saves it as a PNG file. Returns RESULT_OK with the file's
 * FileInfo under key_signature_file.
 */
public class SignatureActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String KEY_SIGNATURE_FILE = "key_signature_file";

    private SignatureView signatureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The view is built in code and sized to fill the container; the layout supplies only the
        // empty frame.
        signatureView = new SignatureView(this);
        ((FrameLayout) findViewById(R.id.signatureContainer)).addView(signatureView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        findViewById(R.id.btnClear).setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up acts as Back, so the activity finishes without calling setResult and the caller gets
        // RESULT_CANCELED.
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnClear) {
            signatureView.clear();
        } else if (v.getId() == R.id.btnSave) {
            save();
        }
    }

    private void save() {
        // The millisecond clock gives each save its own file name, so earlier signatures are not
        // overwritten.
        String name = "signature_" + System.currentTimeMillis() + ".png";
        File dir = new File(getFilesDir(), "signatures");
        File file = new File(dir, name);
        // The bitmap is created before the try block so the finally clause can recycle it on both
        // the success path and the failure path.
        Bitmap bitmap = signatureView.toBitmap();
        try {
            // mkdirs returns false for a folder that already exists, so isDirectory is checked
            // first to keep an existing folder from counting as an error.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("no folder " + dir);
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (IOException e) {
            Toast.makeText(this, R.string.toast_signature_error, Toast.LENGTH_SHORT).show();
            return;
        } finally {
            // Runs even after the return in the catch block. The bitmap is not needed once the
            // file is written or has failed.
            bitmap.recycle();
        }
        // The result is set only after the file was written completely.
        setResult(Activity.RESULT_OK, new Intent().putExtra(KEY_SIGNATURE_FILE, new FileInfo(file.getAbsolutePath(), name)));
        finish();
    }

    /**
     * Black strokes on white, one path for everything drawn since the last clear.
     */
    static class SignatureView extends View {
        /**
         * One Path holds every stroke. Each ACTION_DOWN starts a new subpath with moveTo, so
         * separate strokes are not joined by a line.
         */
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SignatureView(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // A width of 4 dp converted to pixels; for example, density 2.0 gives 8 px.
            paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    // ACTION_UP adds the last point, so a stroke ends where the finger lifted.
                    path.lineTo(event.getX(), event.getY());
                    break;
                default:
                    // Other actions, such as a cancel, are not handled and cause no redraw.
                    return false;
            }
            invalidate();
            // Returning true for ACTION_DOWN is what makes the view receive the MOVE and UP events
            // that follow.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        void clear() {
            path.reset();
            invalidate();
        }

        Bitmap toBitmap() {
            // createBitmap throws on a width or height of 0, which a view that has not been laid
            // out reports; the guard yields a 1×1 white image instead.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            // draw runs onDraw on top of the white fill, so the PNG has a white background instead
            // of a transparent one.
            draw(canvas);
            return bitmap;
        }
    }
}
