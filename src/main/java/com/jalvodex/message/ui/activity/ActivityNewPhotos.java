/*
 * Screen for taking photos with the camera and sending them together as one message to a chosen
 * receiver. Each captured path is added to the view model's message, whose file list feeds the
 * grid adapter, and deleting an attachment removes it from both the message and storage. Back, up
 * and cancel all go through a prompt to delete the taken files when there are any.
 */
package com.jalvodex.message.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import com.jalvodex.btsphotolibrary.CameraDefaultActivity;
import com.jalvodex.btsphotolibrary.FileInfo;
import com.jalvodex.btsphotolibrary.utils.FileUtils;
import com.jalvodex.message.R;
import com.jalvodex.message.databinding.ActivityNewPhotosBinding;
import com.jalvodex.message.permission.DialogPermissionStorage;
import com.jalvodex.message.permission.PermissionsUtils;
import com.jalvodex.message.repository.db.entity.File;
import com.jalvodex.message.ui.adapter.AttachmentAdapter;
import com.jalvodex.message.ui.dialog.ChooseReceiverDialogFragment;
import com.jalvodex.message.ui.viewmodel.NewPhotosViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityNewPhotos extends BaseAppActivity implements View.OnClickListener {
    private ActivityNewPhotosBinding binding;
    private AttachmentAdapter attachmentAdapter;
    private NewPhotosViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityNewPhotosBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        initUi();

        viewModel = new ViewModelProvider(this).get(NewPhotosViewModel.class);
        subscribeUi();

        // Only on first creation, so recreating the activity does not open the camera again, and
        // only when every permission is already granted.
        if (savedInstanceState == null && checkPermissions()) {
            newPhoto();
        }
    }

    private void initUi() {
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        binding.cancel.setOnClickListener(this);
        binding.newPhoto.setOnClickListener(this);
        binding.send.setOnClickListener(this);

        // One column per 100 dp of screen width, worked out in calculateNoOfColumns.
        binding.rvPhotos.setLayoutManager(new GridLayoutManager(this, calculateNoOfColumns(this)));

        attachmentAdapter = new AttachmentAdapter(this, attachmentClickListener);
        binding.rvPhotos.setAdapter(attachmentAdapter);
    }

    private void subscribeUi() {
        viewModel.getNewMessageLiveData().observe(this, messageWithFiles -> {
            // Copied into a new List<Object> because the adapter takes plain objects.
            List<Object> fileList = new ArrayList<>(messageWithFiles.getFiles());
            attachmentAdapter.submitList(fileList);
        });

        // The empty observer keeps this LiveData active, so showChooseReceiversDialog can read its
        // current value with getValue.
        viewModel.getReceiverListLiveData().observe(this, receivers -> {
        });
    }

    private boolean checkPermissions() {
        String[] permissions = PermissionsUtils.checkPhotoPermissions(this);
        // A non-empty array means some permission is missing; the dialog's callback shows an error
        // and closes the activity.
        if (permissions.length > 0) {
            DialogPermissionStorage dialog = new DialogPermissionStorage(() -> {
                showErrorMessage(getString(R.string.toast_permission_needed));
                finish();
            });
            dialog.show(getSupportFragmentManager(), "permissionDialog");
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send) {
            showChooseReceiversDialog();
        } else if (v.getId() == R.id.cancel) {
            showDeleteAllFilesDialog();
        } else if (v.getId() == R.id.newPhoto) {
            newPhoto();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed, so it gets the same delete prompt.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            // REQUEST_CODE_NEW_PHOTO is the request code used for the camera in newPhoto; the
            // captured file's path is added to the message.
            if (requestCode == CameraDefaultActivity.REQUEST_CODE_NEW_PHOTO && intent != null) {
                FileInfo fileInfo = intent.getParcelableExtra("key_captured_image");

                // The captured image's path is wrapped in a one-element mutable list for
                // addMessageFiles.
                viewModel.addMessageFiles(new ArrayList<>(Collections.singletonList(fileInfo.getImagePath())));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back closes the activity only through the finish calls in
        // showDeleteAllFilesDialog.
        showDeleteAllFilesDialog();
    }

    private void newPhoto() {
        // With no attachment slot left the camera is not opened and an error is shown instead.
        if (viewModel.getRemainingAttachmentCount() == 0) {
            showErrorMessage("Можно отправить не более 10 файлов в сообщении");
            return;
        }
        Intent intent = new Intent(ActivityNewPhotos.this, CameraDefaultActivity.class);
        startActivityForResult(intent, CameraDefaultActivity.REQUEST_CODE_NEW_PHOTO);
    }

    private void showChooseReceiversDialog() {
        // Sending needs at least one attachment, otherwise the empty-attachments message is shown.
        if (viewModel.getAttachmentCount() == 0) {
            showErrorMessage(getString(R.string.empty_attachments));
            return;
        }

        // The id of the chosen receiver is passed to sendMessage.
        ChooseReceiverDialogFragment.newInstance(viewModel.getReceiverListLiveData().getValue(), receiver -> sendMessage(receiver.getId()))
                .show(getSupportFragmentManager(), null);
    }

    private void sendMessage(String toUserId) {
        // The activity stays open when the view model reports that sending did not go ahead.
        if (viewModel.sendMessage(toUserId)) finish();
    }

    public void showDeleteAllFilesDialog() {
        // With nothing to delete the activity closes straight away.
        if (viewModel.getAttachmentCount() == 0) finish();
        else {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.file_delete_are_you_sure)
                    .setPositiveButton(R.string.string_delete, (dialog, which) -> {
                        // Every attached file is deleted from storage before closing; the cancel
                        // button keeps both the activity and the files.
                        for (File file : viewModel.getAttachmentList()) {
                            FileUtils.deleteFile(file.getPath());
                        }
                        finish();
                    })
                    .setNegativeButton(R.string.string_cancel, null)
                    .create()
                    .show();
        }
    }

    private final AttachmentAdapter.OnAttachmentClickListener attachmentClickListener = new AttachmentAdapter.OnAttachmentClickListener() {
        @Override
        public void onAttachmentClick(Object attachment) {
            attachmentClick(attachment);
        }

        @Override
        public void onAttachmentDeleteClick(Object attachment) {
            attachmentDeleteClick(attachment);
        }
    };

    private void attachmentClick(Object object) {
        if (object instanceof File) {
            FileUtils.openFile(this, ((File) object).getPath());
        }
    }

    private void attachmentDeleteClick(Object object) {
        if (object instanceof File) {
            // Removed from the message first, then its file is deleted from disk.
            viewModel.removeMessageFile(((File) object));
            FileUtils.deleteFile(((File) object).getPath());
        }
    }

    private int calculateNoOfColumns(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Worked example: 1080 px at density 2.625 is about 411 dp, and 411 / 100 truncated gives
        // 4 columns.
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        return (int) (dpWidth / 100);
    }
}
