/*
 * Robolectric tests that drive CameraDefaultActivity through a simulated device camera. setUp
 * registers a camera activity for image capture. capture() starts the screen, checks that the
 * capture intent points at a FileProvider Uri, writes a 1600 by 1200 JPEG into that Uri when a
 * photo is taken, and delivers OK or CANCELED. capturedImage() then reads the FileInfo the screen
 * finished with. The tests cover a photo returned without compression, the save screen that
 * renames the photo and stores it as WEBP, a cancelled capture and a denied permission request.
 * Each test sets the application's permissions and the compression preference before the capture
 * starts.
 */
package com.jalvodex.btsphotolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;


import com.jalvodex.btsphotolibrary.utils.CompressionType;
import com.jalvodex.btsphotolibrary.utils.FileUtils;
import com.jalvodex.btsphotolibrary.utils.PreferenceUtilPhoto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraCaptureTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // This must run before any capture, so that the FileProvider authority checked in
        // capture() maps to this test's own storage folders.
        PhotoTestFiles.clearFileProviderRoots();
        // a camera app on the device
        ResolveInfo camera = new ResolveInfo();
        // ResolveInfo needs an ActivityInfo with a package and a class name before the package
        // manager can report a resolvable camera activity.
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Only ACTION_IMAGE_CAPTURE is made resolvable, so the screen under test sees one camera
        // app.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    private void grantPermissions() {
        // Grants camera and storage together; deniedPermissionsCloseWithoutCamera skips this call,
        // so the screen has to ask for them.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Starts the capture and plays the camera app: it writes the photo to the Uri it was given. */
    private CameraDefaultActivity capture(boolean takePhoto) throws Exception {
        // setupActivity runs create, start and resume, and the capture intent must already have
        // been started by then.
        CameraDefaultActivity activity = Robolectric.setupActivity(CameraDefaultActivity.class);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera app writes wherever EXTRA_OUTPUT points, so the photo's location is decided
        // by the screen and not by the camera.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.jalvodex.location.fileprovider", output.getAuthority());
        if (takePhoto) {
            // The 1600 pixel width lets later checks tell whether the stored photo was scaled
            // down.
            PhotoTestFiles.writeJpeg(app.getContentResolver().openOutputStream(output), 1600, 1200);
        }
        // The result data is null, so the screen must find the photo through the Uri it supplied
        // and not through the returned intent.
        shadowOf(activity).receiveResult(camera.intent, takePhoto ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        return activity;
    }

    private FileInfo capturedImage(Activity activity) {
        assertTrue(activity.isFinishing());
        // A successful capture finishes with RESULT_OK and a FileInfo under KEY_CAPTURED_IMAGE;
        // with a null result intent the next line would throw.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getParcelableExtra(CameraDefaultActivity.KEY_CAPTURED_IMAGE);
    }

    @Test
    public void captureWithoutCompressionReturnsThePhoto() throws Exception {
        grantPermissions();
        // With the NONE quality the capture returns at once, without the save screen.
        PreferenceUtilPhoto.setCompressQuality(app, CompressionType.NONE.getQualityName());

        FileInfo info = capturedImage(capture(true));

        File file = new File(info.getPath());
        // The photo must sit directly in the FileUtils photo folder, and its width must still be
        // 1600.
        assertEquals(new File(FileUtils.getFilePath(app)), file.getParentFile());
        assertEquals(file.getName(), info.getName());
        assertEquals(1600, PhotoTestFiles.size(file.getPath())[0]);
    }

    @Test
    public void captureThroughSaveScreenReturnsCompressedPhotoUnderChosenName() throws Exception {
        grantPermissions();
        CameraDefaultActivity activity = capture(true);
        File taken = activity.imageFile;

        // With the default compression the screen starts SavePhotoActivity for a result instead of
        // finishing.
        ShadowActivity.IntentForResult save = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SavePhotoActivity.REQUEST_CODE_SAVE_PHOTO, save.requestCode);
        SavePhotoActivity saveActivity = Robolectric.buildActivity(SavePhotoActivity.class, save.intent).setup().get();
        // waitFor keeps running the main looper until the save button is enabled, so the click
        // below is not lost.
        PhotoTestFiles.waitFor(() -> saveActivity.findViewById(R.id.ibSaveImage).isEnabled());
        ((EditText) saveActivity.findViewById(R.id.etFileName)).setText("Shop 12");
        saveActivity.findViewById(R.id.ibSaveImage).performClick();
        // Robolectric does not link the two activities, so the save screen's result is handed back
        // to the camera screen by hand.
        shadowOf(activity).receiveResult(save.intent, shadowOf(saveActivity).getResultCode(), shadowOf(saveActivity).getResultIntent());

        FileInfo info = capturedImage(activity);
        File file = new File(info.getImagePath());
        // The typed name plus the .webp extension gives the final file name.
        assertEquals(new File(FileUtils.getFilePath(app), "Shop 12.webp"), file);
        assertTrue(PhotoTestFiles.isWebp(file));
        // The raw capture is deleted and the temporary folder is left empty.
        assertFalse(taken.exists());
        assertEquals(0, new File(FileUtils.getTmpFilePath(app)).list().length);
    }

    @Test
    public void cancelledCaptureDeletesTheFile() throws Exception {
        grantPermissions();
        CameraDefaultActivity activity = capture(false);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // On cancel, the file created for the camera's output is removed.
        assertFalse(activity.imageFile.exists());
    }

    @Test
    public void deniedPermissionsCloseWithoutCamera() {
        CameraDefaultActivity activity = Robolectric.setupActivity(CameraDefaultActivity.class);
        // No permissions were granted, so the screen has to request them at start.
        assertNotNull(shadowOf(activity).getLastRequestedPermission());

        // The request is answered as denied; the screen should finish without creating an image
        // file.
        activity.onRequestPermissionsResult(222, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertTrue(activity.isFinishing());
        assertNull("no file, no camera", activity.imageFile);
    }
}
