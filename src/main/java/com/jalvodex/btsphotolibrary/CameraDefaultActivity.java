/*
 * Takes a photo with the device's default camera app and hands back a FileInfo describing the
 * saved image. On first creation it checks photo permissions, asks for any that are missing, then
 * creates an image file and launches the camera with a FileProvider URI as the output target. When
 * the camera returns OK, the compress-quality preference decides the next step: return the file at
 * once, or open SavePhotoActivity for review and then rename the file to the name chosen there.
 * imageFile is the state shared across these round trips, and it is kept in the saved instance
 * state. A non-OK result from either step deletes the file and finishes.
 */
package com.jalvodex.btsphotolibrary;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.jalvodex.btsphotolibrary.utils.CompressionType;
import com.jalvodex.btsphotolibrary.utils.FileHelper;
import com.jalvodex.btsphotolibrary.utils.FileUtils;
import com.jalvodex.message.permission.PermissionsUtils;
import com.jalvodex.btsphotolibrary.utils.PreferenceUtilPhoto;

import java.io.File;
import java.io.IOException;

/**
 * This activity needed for take photo from camera via 'camera' default app.
 */
public class CameraDefaultActivity extends AppCompatActivity {

    /**
     * Must differ from SavePhotoActivity.REQUEST_CODE_SAVE_PHOTO (512) so onActivityResult can
     * tell the camera result from the review result.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 333;

    private static final int REQUEST_PHOTO_PERMISSION = 222;

    public static final int REQUEST_CODE_NEW_PHOTO = 511;
    /**
     * Extra under which returnFileInfo puts the resulting FileInfo for the caller.
     */
    public static final String KEY_CAPTURED_IMAGE = "key_captured_image";
    public static final String KEY_FILE = "key_file";

    /**
     * The file the camera writes into. It is set by takePhoto, restored from the bundle after
     * recreation, and replaced by the renamed file after review.
     */
    File imageFile = null;

    /*
     * If we have, photo permission - will open the camera activity and taking photo.
     * If don't have photo permission - request the photo permission. */
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);

        // On recreation the camera or review screen is already running, so only the file is
        // restored for onActivityResult instead of starting a second capture.
        if (savedInstanceState == null) {
            takePhoto();
        } else {
            imageFile = ( File) savedInstanceState.getSerializable( KEY_FILE);
        }
    }

    private void takePhoto() {
        // When permissions are being requested, onRequestPermissionsResult calls takePhoto again
        // once they are all granted.
        if (requestCameraPermission()) {
            return;
        }

        Intent takePictureIntent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE);
        // A null result means no activity can handle image capture, so nothing is launched.
        if (takePictureIntent.resolveActivity( getPackageManager()) != null) {
            try {
                // If creation throws, imageFile keeps its earlier value (null on a first run), and
                // the null check below skips launching the camera.
                imageFile = FileUtils.createImageFile( this);
            } catch (IOException ex) {
                // Error occurred while creating the File
                Toast.makeText( this, "\u041e\u0448\u0438\u0431\u043a\u0430 \u0441\u043e\u0437\u0434\u0430\u043d\u0438\u044f \u0444\u0430\u0439\u043b\u0430", Toast.LENGTH_LONG).show();
            }

            if (imageFile != null) {
                // The content URI lets the camera app write the file; the authority must match a
                // provider declared for this app.
                Uri photoURI = FileProvider.getUriForFile( this, FileUtils.getFileProviderAuthority(), imageFile);
                takePictureIntent.putExtra( MediaStore.EXTRA_OUTPUT, photoURI);
                // URI grant flags act on the intent's data and ClipData, not on extras, so on
                // these releases the output URI is also put in ClipData to grant the camera app
                // access.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    takePictureIntent.setClipData( ClipData.newRawUri( "", photoURI));
                    takePictureIntent.addFlags( Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                startActivityForResult( takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data);
        // This covers a cancelled camera and a cancelled review screen alike. finish() does not
        // return, so the captured file is still deleted.
        if (resultCode != RESULT_OK) {
            finish();
            FileUtils.deleteFile( imageFile);
            return;
        }

        // The two request codes differ, so at most one of these branches runs.
        if (requestCode == REQUEST_IMAGE_CAPTURE) {
            openSavePhotoActivity();
        }

        if (requestCode == SavePhotoActivity.REQUEST_CODE_SAVE_PHOTO) {
            final FileInfo fileInfo = data.getParcelableExtra( SavePhotoActivity.KEY_FILE_INFO);
            if (fileInfo == null) {
                return;
            }

            // imageFile now points at the renamed file, which is the path and name returnFileInfo
            // reports.
            imageFile = FileHelper.renameFile( this, new File( fileInfo.getImagePath()), fileInfo.getName());
            returnFileInfo();
        }
    }

    @Override
    public void onSaveInstanceState( Bundle outState) {
        super.onSaveInstanceState( outState);
        outState.putSerializable( KEY_FILE, imageFile);
    }

    public void openSavePhotoActivity() {
        if (imageFile == null) {
            return;
        }

        // If the preference matches NONE's quality name, the review screen is skipped and the raw
        // camera file is returned as is.
        if (CompressionType.NONE.getQualityName().equals( PreferenceUtilPhoto.getCompressQuality( this))) {
            returnFileInfo();
        } else {
            FileInfo fileInfo = new FileInfo( imageFile.getPath(), imageFile.getName());
            startActivityForResult( SavePhotoActivity.newInstance( this, fileInfo), SavePhotoActivity.REQUEST_CODE_SAVE_PHOTO);
        }
    }

    /**
     * With no file, the activity finishes without calling setResult, so the caller gets the
     * default cancelled result.
     */
    private void returnFileInfo() {
        if (imageFile != null) {
            Intent i = new Intent();
            i.putExtra( KEY_CAPTURED_IMAGE, new FileInfo( imageFile.getPath(), imageFile.getName()));
            setResult( Activity.RESULT_OK, i);
        }

        finish();
    }

    public boolean requestCameraPermission() { // return True if permissions had to be requested
        // The returned array holds the photo permissions still missing; an empty array means all
        // are granted.
        String[] permissionsToRequest = PermissionsUtils.checkPhotoPermissions( this);

        if (permissionsToRequest.length > 0) {
            ActivityCompat.requestPermissions( this, permissionsToRequest, REQUEST_PHOTO_PERMISSION);
            return true;
        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults);
        // Permissions are checked again instead of reading grantResults. If any is still missing,
        // the activity finishes without a result.
        if (requestCode == REQUEST_PHOTO_PERMISSION) {

            // again checks permissions
            String[] permissionsToRequest = PermissionsUtils.checkPhotoPermissions( this);

            // if no permission is missing, do not close activity
            if (permissionsToRequest.length == 0) {
                takePhoto();
            } else {
                finish();
            }
        }
    }

}
