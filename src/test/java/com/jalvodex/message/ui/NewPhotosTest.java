/*
 * Checks ActivityNewPhotos, which starts the camera on its own when it opens. takePhoto answers
 * that request with a freshly written file and waits until the grid holds exactly that one photo;
 * both tests start from it. Sending asks for a receiver through ChooseReceiverDialogFragment,
 * finishes the screen and leaves a message with one file for receiver "102", read back with
 * lastMessage. Cancelling is confirmed in an AlertDialog, deletes the photo file and finishes the
 * screen.
 */
package com.jalvodex.message.ui;

import static com.jalvodex.message.MessengerTestSupport.await;
import static com.jalvodex.message.ui.UiTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvodex.btsphotolibrary.CameraDefaultActivity;
import com.jalvodex.btsphotolibrary.FileInfo;
import com.jalvodex.message.MessengerTestSupport;
import com.jalvodex.message.R;
import com.jalvodex.message.repository.DataRepository;
import com.jalvodex.message.repository.db.entity.MessageWithFiles;
import com.jalvodex.message.ui.activity.ActivityNewPhotos;
import com.jalvodex.message.ui.dialog.ChooseReceiverDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Job 4: quick photos from the conversations list. */
@RunWith(RobolectricTestRunner.class)
public class NewPhotosTest {

    /**
     * The application provides the cache directory where the test photos are written.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept for lastMessage, which reads the sent message back from the database.
     */
    private DataRepository repository;

    @Before
    public void setUp() throws Exception {
        MessengerTestSupport.reset();
        // Camera and storage are granted so the screen goes straight to the camera instead of
        // asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        repository = MessengerTestSupport.loggedIn(app);
        // Account info is awaited so the logged-in state is loaded before the receiver dialog
        // lists names.
        await(repository.getAccountInfo());
    }

    /** The screen opens the camera by itself; the photo taken is added to the grid. */
    private ActivityNewPhotos takePhoto(File photo) throws Exception {
        // setupActivity runs create through resume, so the camera request has already been started
        // when it returns.
        ActivityNewPhotos activity = Robolectric.setupActivity(ActivityNewPhotos.class);
        // The same intent is handed back in receiveResult, so Robolectric matches the result to
        // this pending request.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CameraDefaultActivity.class.getName(), camera.getComponent().getClassName());
        // Three bytes are written so the file exists before its path is delivered as the captured
        // image.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra(CameraDefaultActivity.KEY_CAPTURED_IMAGE, new FileInfo(photo.getPath(), photo.getName())));
        RecyclerView grid = activity.findViewById(R.id.rv_photos);
        // Exactly one grid item is expected, namely the photo just delivered.
        waitUntil(() -> grid.getAdapter().getItemCount() == 1);
        return activity;
    }

    @Test
    public void photosAreSentToTheChosenReceiver() throws Exception {
        File photo = new File(app.getCacheDir(), "quick.jpg");
        ActivityNewPhotos activity = takePhoto(photo);
        activity.findViewById(R.id.send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ChooseReceiverDialogFragment ask = (ChooseReceiverDialogFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ChooseReceiverDialogFragment).findFirst().get();
        AlertDialog dialog = (AlertDialog) ask.getDialog();
        List<String> names = new ArrayList<>();
        // The list's display strings are collected so the click can target the receiver by name; a
        // missing name would give index -1.
        for (int i = 0; i < dialog.getListView().getCount(); i++) names.add(String.valueOf(dialog.getListView().getItemAtPosition(i)));
        shadowOf(dialog.getListView()).performItemClick(names.indexOf("Анна Смирнова"));

        // The screen is expected to finish as soon as a receiver is picked, before the message has
        // been stored.
        assertTrue(activity.isFinishing());
        // The message is written asynchronously, so the test polls until lastMessage finds one for
        // "102".
        waitUntil(() -> UiTestSupport.lastMessage(repository, "102") != null);
        MessageWithFiles sent = UiTestSupport.lastMessage(repository, "102");
        assertEquals("102", sent.getToUserId());
        // The single attached file is the photo delivered by takePhoto.
        assertEquals(1, sent.getFiles().size());
    }

    @Test
    public void cancelDeletesThePhotos() throws Exception {
        File photo = new File(app.getCacheDir(), "cancel.jpg");
        ActivityNewPhotos activity = takePhoto(photo);
        activity.findViewById(R.id.cancel).performClick();
        // The latest shown dialog is taken as the cancel confirmation, and its positive button
        // confirms.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming is expected to delete the photo from the cache directory and to finish the
        // screen.
        assertFalse(photo.exists());
        assertTrue(activity.isFinishing());
    }
}
