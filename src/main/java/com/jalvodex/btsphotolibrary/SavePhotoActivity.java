/*
 * Hosts SavePhotoFragment in R.id.fragmentImage and acts as its SaveImageListener. It passes the
 * fragment the FileInfo and the without-user-interaction flag from the launch intent. On save, it
 * returns the fragment's FileInfo with RESULT_OK. On cancel or back, it offers to delete the image
 * if the file is inside the app's media directory; otherwise it just finishes with no result.
 * Callers start it through newInstance with startActivityForResult and REQUEST_CODE_SAVE_PHOTO.
 */
package com.jalvodex.btsphotolibrary;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.jalvodex.btsphotolibrary.utils.FileUtils;

public class SavePhotoActivity extends AppCompatActivity implements SavePhotoFragment.SaveImageListener {

    public static final String KEY_FILE_INFO = "file_info_key";
    public static final int REQUEST_CODE_SAVE_PHOTO = 512;
    public static final String IS_ATTACH_ICON = "is_attach_icon";
    /**
     * Boolean extra read in onCreate. newInstance does not set it, so it defaults to false there.
     */
    public static final String KEY_IS_WITHOUT_USER_INTERACTION = "key_is_without_user_interaction";

    public static Intent newInstance( final Context context, final FileInfo fileInfo) {
        Intent intent = new Intent( context, SavePhotoActivity.class);
        intent.putExtra( KEY_FILE_INFO, fileInfo);
        return intent;
    }

    /**
     * Read from the launch intent on first creation. Back presses use it to decide whether to
     * offer deletion.
     */
    public FileInfo fileInfo;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);

        setContentView( R.layout.activity_save_photo);

        // After recreation the fragment manager restores the fragment itself, so it is added only
        // on first creation to avoid a second copy.
        if (savedInstanceState == null) {
            SavePhotoFragment savePhotoFragment;
            fileInfo = getIntent().getParcelableExtra( KEY_FILE_INFO);
            boolean isWithoutUserInteraction = getIntent().getBooleanExtra( KEY_IS_WITHOUT_USER_INTERACTION, false);
            savePhotoFragment = SavePhotoFragment.newInstance( fileInfo, isWithoutUserInteraction);

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace( R.id.fragmentImage, savePhotoFragment)
                    .commit();
        }
    }

    @Override
    public void savePhoto( final FileInfo fileInfo) {
        Intent intent = new Intent();
        intent.putExtra( KEY_FILE_INFO, fileInfo);
        setResult( Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void cancelPhoto( final FileInfo fileInfo) {
        openDeleteDialog( fileInfo);
    }

    @Override
    public void onBackPressed() {
        openDeleteDialog( fileInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    private void openDeleteDialog( final FileInfo fileInfo) {
        // The path check is a substring test against the app's media directory. Files outside it,
        // or a missing FileInfo or path, are never offered for deletion; the activity just
        // finishes.
        if (fileInfo == null
                || fileInfo.getImagePath() == null
                || fileInfo.getImagePath().isEmpty()
                || (!fileInfo.getImagePath().contains( FileUtils.getFilePath( this)))) { // check that file in the app media directory
            finish();
            return;
        }

        AlertDialog dialog = new AlertDialog.Builder( this)
                .setTitle( R.string.title_warning)
                .setMessage( R.string.files_delete_are_you_sure)
                .setPositiveButton( R.string.string_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialog, int which) {
                        // The activity finishes after deleting without setting a result, so the
                        // caller sees a cancelled result.
                        FileUtils.deleteFile( fileInfo.getImagePath());
                        finish();
                    }
                })
                .setNegativeButton( R.string.string_cancel, null)
                .create();

        dialog.show();
    }

}
