package com.jalvodex.btsphotolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.jalvodex.btsphotolibrary.utils.CompressionType;
import com.jalvodex.btsphotolibrary.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * NATIVE graphics gives real pixels, JPEG/WEBP encoding and decoding, which the size, length and
 * colour checks rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavePhotoTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private File photo() throws Exception {
        // The picture goes into the folder the app takes camera pictures from, because saving is
        // expected to delete this original.
        return PhotoTestFiles.jpeg(new File(FileUtils.getFilePath(app), "IMG_1.jpg"), 1600, 1200);
    }

    private SavePhotoActivity openCompressed(File file) throws Exception {
        ActivityController<SavePhotoActivity> controller = Robolectric.buildActivity(SavePhotoActivity.class,
                SavePhotoActivity.newInstance(app, new FileInfo(file.getPath(), file.getName()))).setup();
        SavePhotoActivity activity = controller.get();
        // The save button is enabled once compression has finished, so tests start from a
        // compressed photo.
        PhotoTestFiles.waitFor(() -> activity.findViewById(R.id.ibSaveImage).isEnabled());
        return activity;
    }

    private SavePhotoFragment fragment(SavePhotoActivity activity) {
        return (SavePhotoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentImage);
    }

    private void save(SavePhotoActivity activity, String name) {
        ((EditText) activity.findViewById(R.id.etFileName)).setText(name);
        activity.findViewById(R.id.ibSaveImage).performClick();
    }

    @Test
    public void savingReturnsCompressedPhotoUnderChosenName() throws Exception {
        File original = photo();
        SavePhotoActivity activity = openCompressed(original);

        assertEquals("IMG_1", ((EditText) activity.findViewById(R.id.etFileName)).getText().toString());
        // Spaces and "=" are allowed. The returned name is the typed text exactly, without an
        // extension.
        save(activity, "Shop 12 = front");

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        FileInfo info = shadowOf(activity).getResultIntent().getParcelableExtra(SavePhotoActivity.KEY_FILE_INFO);
        assertEquals("Shop 12 = front", info.getName());
        File compressed = new File(info.getImagePath());
        assertTrue(PhotoTestFiles.isWebp(compressed));
        // The compressed copy lives in the temporary folder, not next to the original.
        assertEquals(new File(FileUtils.getTmpFilePath(app)), compressed.getParentFile());
        // NORMAL: a 1600x1200 photo needs no downsampling
        assertEquals(1600, PhotoTestFiles.size(compressed.getPath())[0]);
        assertFalse("the camera's original is replaced", original.exists());
    }

    @Test
    public void emptyOrInvalidNameIsRefused() throws Exception {
        SavePhotoActivity activity = openCompressed(photo());

        save(activity, "");
        assertFalse(activity.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("пуст"));

        // A slash in the name is refused even though the rest is a usual file name.
        save(activity, "shop/12.jpg");
        assertFalse(activity.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Недопустимое"));

        // Cyrillic letters and an underscore are accepted, and saving then finishes the screen.
        save(activity, "Магазин_12");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rotateTurnsPhotoAQuarter() throws Exception {
        SavePhotoActivity activity = openCompressed(photo());
        SavePhotoFragment fragment = fragment(activity);

        // One right turn of a 1600x1200 photo must give 1200x1600.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_rotate_right));
        save(activity, "rotated");

        FileInfo info = shadowOf(activity).getResultIntent().getParcelableExtra(SavePhotoActivity.KEY_FILE_INFO);
        int[] size = PhotoTestFiles.size(info.getImagePath());
        assertEquals(1200, size[0]);
        assertEquals(1600, size[1]);
    }

    @Test
    public void recreatedScreenDoesNotCompressAgain() throws Exception {
        ActivityController<SavePhotoActivity> controller = Robolectric.buildActivity(SavePhotoActivity.class,
                SavePhotoActivity.newInstance(app, new FileInfo(photo().getPath(), "IMG_1"))).setup();
        PhotoTestFiles.waitFor(() -> controller.get().findViewById(R.id.ibSaveImage).isEnabled());
        // After recreation the button is enabled at once, with no wait. The compressed result must
        // survive instead of compression running again.
        controller.recreate();
        assertTrue(controller.get().findViewById(R.id.ibSaveImage).isEnabled());
    }

    @Test
    public void backOffersToDeleteThePhoto() throws Exception {
        File original = photo();
        SavePhotoActivity activity = Robolectric.buildActivity(SavePhotoActivity.class,
                SavePhotoActivity.newInstance(app, new FileInfo(original.getPath(), original.getName()))).setup().get();

        // Back does not close the screen by itself; it asks first.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work started by the dialog button (deleting, finishing) run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertFalse(original.exists());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void compressionTypesSetSizeAndQuality() throws Exception {
        File source = PhotoTestFiles.jpeg(new File(app.getCacheDir(), "big.jpg"), 2400, 2400);
        CompressionType[] types = {CompressionType.HIGH, CompressionType.NORMAL, CompressionType.LOW, CompressionType.NONE};
        // The expected widths from 2400: HIGH quarters it to 600, NORMAL halves it to 1200, and
        // LOW and NONE keep 2400.
        int[] widths = {600, 1200, 2400, 2400};
        long[] lengths = new long[types.length];
        for (int i = 0; i < types.length; i++) {
            File out = new File(app.getCacheDir(), "out/" + types[i] + ".webp");
            // doInBackground is called directly, so compression runs on the test thread and
            // returns before the checks.
            String path = new CompressImageTask(source.getPath(), null, types[i], null, out.getPath()).doInBackground();
            // The returned path is the absolute form of the output path that was passed in.
            assertEquals(out.getAbsolutePath(), path);
            assertTrue(PhotoTestFiles.isWebp(out));
            assertEquals(types[i].toString(), widths[i], PhotoTestFiles.size(path)[0]);
            lengths[i] = out.length();
        }
        // same size, so only the quality tells LOW (60) from NONE (90)
        assertTrue(lengths[3] > lengths[2]);
    }

    @Test
    public void watermarkIsDrawnGreenAtTopLeft() {
        Bitmap black = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        black.eraseColor(Color.BLACK);
        Bitmap marked = new CompressImageTask(null, null, CompressionType.NORMAL, null, null)
                .drawTextToBitmap(black, "14.12.2026 10:15", 2);

        int green = 0;
        // Only the top 100 rows are searched, and only for the exact colour 61,251,61, so stray
        // pixels of another shade do not count.
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 400; x++) {
                if (marked.getPixel(x, y) == Color.rgb(61, 251, 61)) green++;
            }
        }
        assertTrue(green > 50);
        // A point in the lower half stays black: the text is kept near the top.
        assertEquals(Color.BLACK, marked.getPixel(10, 150));
    }
}
