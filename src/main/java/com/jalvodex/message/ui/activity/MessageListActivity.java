/*
 * Shows the message thread for one receiver, or every message when no receiver is set, and
 * composes a new message with file, photo and location attachments. onCreate builds the view model
 * from the receiver and task ids in the launch extras. LiveData observers then push the receiver
 * header, the message list and the pending attachments into the two adapters. Attachment sources
 * are separate activities started for a result, and onActivityResult routes each result into a
 * view model add method. Tapping a sent file is dispatched on its FileState to a WorkManagerHelper
 * download, a cancel, or an open.
 */
package com.jalvodex.message.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvodex.btsphotolibrary.CameraDefaultActivity;
import com.jalvodex.btsphotolibrary.FileInfo;
import com.jalvodex.btsphotolibrary.SavePhotoActivity;
import com.jalvodex.btsphotolibrary.utils.CompressionType;
import com.jalvodex.btsphotolibrary.utils.FileUtils;
import com.jalvodex.btsphotolibrary.utils.PreferenceUtilPhoto;
import com.jalvodex.logger.Logger;
import com.jalvodex.message.R;
import com.jalvodex.message.constant.Constants;
import com.jalvodex.message.constant.FileState;
import com.jalvodex.message.databinding.ActivityMessageListBinding;
import com.jalvodex.message.permission.DialogPermissionStorage;
import com.jalvodex.message.permission.PermissionsUtils;
import com.jalvodex.message.repository.db.entity.File;
import com.jalvodex.message.repository.db.entity.Message;
import com.jalvodex.message.repository.db.entity.MessageWithFiles;
import com.jalvodex.message.repository.db.entity.Receiver;
import com.jalvodex.message.route.RouteActivity;
import com.jalvodex.message.ui.adapter.AttachmentAdapter;
import com.jalvodex.message.ui.adapter.MessageAdapter;
import com.jalvodex.message.ui.dialog.AttachmentsBottomSheetDialogFragment;
import com.jalvodex.message.ui.dialog.ChoosePhoneDialogFragment;
import com.jalvodex.message.ui.dialog.ChooseReceiverDialogFragment;
import com.jalvodex.message.ui.view.MessageScrollListener;
import com.jalvodex.message.ui.viewmodel.MessageListViewModel;
import com.jalvodex.maps.utils.ConnectionUtils;
import com.jalvodex.message.util.SmsUtil;
import com.jalvodex.message.util.Tools;
import com.jalvodex.message.util.ViewAnimation;
import com.jalvodex.message.worker.WorkManagerHelper;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.FilePickerConst;
import droidninja.filepicker.utils.ContentUriUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Handles every button through onClick and reacts to adapter, dialog and scroll events through the
 * listener fields below.
 */
public class MessageListActivity extends BaseAppActivity implements View.OnClickListener {

    private ActivityMessageListBinding binding;
    private MessageListViewModel viewModel;
    private MessageAdapter messageAdapter;
    private AttachmentAdapter attachmentAdapter;

    /**
     * Extra keys shared by newInstance and onCreate, so both sides must use the same constants.
     */
    private static final String KEY_RECEIVER_ID = "KEY_RECEIVER_ID";
    private static final String KEY_TASK_ID = "KEY_TASK_ID";

    /**
     * Builds the launch intent; both ids travel as string extras and are read back once in
     * onCreate.
     */
    public static Intent newInstance(Context context, String receiverId, String taskId) {
        Intent intent = new Intent(context, MessageListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_RECEIVER_ID, receiverId);
        bundle.putString(KEY_TASK_ID, taskId);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMessageListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // initUi runs before viewModel is assigned. This works because its data observer only
        // reads viewModel when items are inserted, and inserts only follow submitList calls made
        // after subscribeUi.
        initUi();

        // Expects the extras written by newInstance; getExtras() returns null when the activity is
        // started without any extras.
        MessageListViewModel.Factory factory = new MessageListViewModel.Factory(getApplication(),
                getIntent().getExtras().getString(KEY_RECEIVER_ID),
                getIntent().getExtras().getString(KEY_TASK_ID));
        viewModel = new ViewModelProvider(this, factory).get(MessageListViewModel.class);

        subscribeUi();
        checkPermissions();
    }

    private void initUi() {
        binding.back.setOnClickListener(this);
        binding.update.setOnClickListener(this);
        binding.sendMessage.setOnClickListener(this);
        binding.addAttachment.setOnClickListener(this);
        binding.fabScrollToBottom.setOnClickListener(this);

        messageAdapter =
                new MessageAdapter(
                        MessageListActivity.this,
                        messageAdapterListener
                );
        // Auto-scroll happens only on inserts, and only when the view model reports
        // needScrollToBottom, so a user reading older messages is not pulled away.
        messageAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                if (viewModel.needScrollToBottom()) scrollToBottom();
            }
        });
        binding.rvMessageList.setAdapter(messageAdapter);
        binding.rvMessageList.addOnScrollListener(messageScrollListener);

        attachmentAdapter =
                new AttachmentAdapter(
                        MessageListActivity.this,
                        attachmentClickListener
                );
        binding.attachments.setAdapter(attachmentAdapter);
    }

    private void subscribeUi() {
        // A null receiver means the all-messages view: the avatar is hidden and a fixed caption
        // replaces the name.
        viewModel.getReceiverLiveData().observe(this, receiver -> {
            if (receiver != null) {
                binding.receiverIcon.setVisibility(View.VISIBLE);
                if (receiver.getName() != null)
                    binding.receiverName.setText(receiver.getName());
                Tools.displayRoundAvatar(this, binding.receiverPhoto, binding.receiverShortName,
                        receiver.getPhotoId(), receiver.getName());
            } else {
                binding.receiverIcon.setVisibility(View.GONE);
                binding.receiverName.setText("Все сообщения");
            }
        });

        viewModel.getMessageWithFilesListLiveData().observe(this, list -> {
            messageAdapter.submitList(list);
        });

        // Pending attachments: files plus the location entry when one is set
        viewModel.getNewMessageLiveData().observe(this, message -> {
            List<Object> data = new ArrayList<>(message.getFiles());
            // A latitude of exactly 0.0 means no location. Otherwise the Message itself is
            // appended as the location item, and attachmentClick and attachmentDeleteClick
            // recognise it by its not being a File.
            if (message.getLatitude() != 0.0) data.add(message);
            attachmentAdapter.submitList(data);
        });

        // The observer does nothing itself. Having an observer keeps the LiveData active, and
        // showChooseReceiversDialog later reads its current value with getValue.
        viewModel.getReceiverListLiveData().observe(this, list -> {
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        viewModel.resetIsNew();
    }

    private void checkPermissions() {
        // A non-empty result lists missing permissions. The dialog's callback shows a toast and
        // closes the screen.
        if (PermissionsUtils.checkPhotoPermissions(this).length > 0) {
            new DialogPermissionStorage(() -> {
                showErrorMessage(getString(R.string.toast_permission_needed));
                finish();
            }).show(getSupportFragmentManager(), "permissionDialog");
        }
    }


    @Override
    public void onClick(View view) {

        // Dispatch is by view id, and ids not listed here are ignored.
        if (view.getId() == R.id.back) {
            onBackPressed();
        } else if (view.getId() == R.id.update) {
            onUpdateClick();
        } else if (view.getId() == R.id.sendMessage) {
            onSendMessageClick();
        } else if (view.getId() == R.id.addAttachment) {
            onAddAttachmentClick();
        } else if (view.getId() == R.id.fabScrollToBottom) {
            scrollToBottom();
        }
    }

    private void onUpdateClick() {
        viewModel.getNewMessages();
    }

    private void onSendMessageClick() {
        // With a known receiver the message goes out directly; otherwise the user first picks one
        // from the receiver list.
        Receiver receiver = viewModel.getReceiverLiveData().getValue();
        if (receiver != null) {
            sendMessage(receiver);
        } else {
            showChooseReceiversDialog();
        }
    }

    private void showChooseReceiversDialog() {
        ChooseReceiverDialogFragment dialog = ChooseReceiverDialogFragment.newInstance(
                viewModel.getReceiverListLiveData().getValue(),
                receiver -> {
                    sendMessage(receiver);
                });
        dialog.show(getSupportFragmentManager(), null);
    }

    private void sendMessage(Receiver receiver) {
        // The text field is cleared and SMS is offered only when the view model accepts the
        // message, so rejected text stays in place for editing.
        if (viewModel.sendMessage(binding.messageText.getText().toString(), receiver.getId())) {

            // Besides the missing network, SMS also requires non-empty text and mobile data
            // switched on.
            boolean isMobileDataEnabled = ConnectionUtils.isMobileDataEnabled(this);
            boolean isNetworkActive = ConnectionUtils.isNetworkActive(this);

            // Without an active network, offer to send the text as SMS as well
            if (!binding.messageText.getText().toString().isEmpty() && !isNetworkActive && isMobileDataEnabled)
                sendSms(receiver, binding.messageText.getText().toString());

            // Clearing is safe for the SMS path because sendSms already received the text as a
            // String.
            binding.messageText.setText("");
        }
    }

    private void sendSms(Receiver receiver, String message) {
        // The chosen phone number receives the same text that was just queued in the view model.
        ChoosePhoneDialogFragment dialog = ChoosePhoneDialogFragment.newInstance(
                receiver, telephone -> {
                    SmsUtil.sendSms(getApplicationContext(), telephone, message);
                });

        dialog.show(getSupportFragmentManager(), null);
    }

    private void onAddAttachmentClick() {
        BottomSheetDialogFragment bottomSheetDialogFragment =
                new AttachmentsBottomSheetDialogFragment(addAttachmentListener);

        bottomSheetDialogFragment.show(getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    private void scrollToBottom() {
        // Position 0 is treated as the bottom of the thread, which is also where auto-scroll on
        // insert goes.
        binding.rvMessageList.scrollToPosition(0);
    }

    /**
     * Forwards adapter events to the private handlers below. Long-press copy and new-message
     * display are handled inline.
     */
    private final MessageAdapter.MessageAdapterListener messageAdapterListener = new MessageAdapter.MessageAdapterListener() {

        @Override
        public void onFileClick(MessageWithFiles messageWithFiles, int filePosition) {
            MessageListActivity.this.fileClick(messageWithFiles, filePosition);
        }
        @Override
        public void onFileIconClick(MessageWithFiles message, int filePosition) {
            MessageListActivity.this.fileIconClick(message, filePosition);
        }
        @Override
        public void onLocationClick(MessageWithFiles message) {
            MessageListActivity.this.locationClick(message);
        }

        @Override
        public void onTextLongClick(MessageWithFiles message) {
            Tools.copyText(getApplicationContext(), message.getDescription());
        }

        @Override
        public void onShowNewMessage(MessageWithFiles message) {
            viewModel.onShowNewMessage(message);
        }
    };

    /**
     * There is no IS_DOWNLOADING case here, so tapping the body of a file that is downloading does
     * nothing. Only the icon can cancel the download.
     */
    private void fileClick(MessageWithFiles message, int filePosition) {
        File file = message.getFiles().get(filePosition);
        switch (file.getState()) {
            case NEED_DOWNLOAD:
                downloadFile(file);
                break;
            case NEED_UPLOAD:
            case IS_UPLOADING:
            case DOWNLOADED:
            case UPLOADED:
                openFile(message, file);
                break;
        }
    }

    private void fileIconClick(MessageWithFiles message, int filePosition) {
        // Same dispatch as fileClick, but a file that is downloading can be cancelled from here.
        File file = message.getFiles().get(filePosition);
        switch (file.getState()) {
            case NEED_DOWNLOAD:
                downloadFile(file);
                break;
            case DOWNLOADED:
            case NEED_UPLOAD:
            case IS_UPLOADING:
            case UPLOADED:
                openFile(message, file);
                break;
            case IS_DOWNLOADING:
                // The work is cancelled first, then the state goes back to NEED_DOWNLOAD so the
                // next tap starts a fresh download.
                WorkManagerHelper.cancelFileDownload(getApplicationContext(), file);
                viewModel.updateFileState(file, FileState.NEED_DOWNLOAD);
                break;
        }
    }

    private void openFile(MessageWithFiles message, File file) {
        // Route messages open RouteActivity with the file's path and send id instead of a generic
        // viewer.
        if (message.isRoute()) {
            Intent newIntent = new Intent(this, RouteActivity.class);
            newIntent.putExtra("key_route_path", file.getPath());
            newIntent.putExtra("key_message_id", file.getSendId());

            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(newIntent);
        } else {
            // When FileUtils invokes this callback, the file is marked NEED_DOWNLOAD so a later
            // tap downloads it again.
            FileUtils.openFile(this, file.getPath(), () -> {
                viewModel.updateFileState(file, FileState.NEED_DOWNLOAD);
            });
        }
    }

    private void locationClick(MessageWithFiles message) {
        Tools.openLocation(this, message.getLatitude(), message.getLongitude(), "");
    }

    /**
     * Pending attachments are either File objects or the Message carrying the location, as built
     * in the new-message observer.
     */
    private void attachmentClick(Object attachment) {
        if (attachment instanceof File) {
            File file = (File) attachment;
            FileUtils.openFile(this, file.getPath());
        } else {
            // Anything that is not a File is cast to Message, so the attachment list must hold
            // only these two types.
            Message message = (Message) attachment;
            Tools.openLocation(this, message.getLatitude(), message.getLongitude(), "");
        }
    }

    private void attachmentDeleteClick(Object attachment) {
        if (attachment instanceof File) {
            File file = (File) attachment;
            // Files are removed one at a time, while the single location entry is cleared as a
            // whole.
            viewModel.removeMessageFile(file);
        } else {
            viewModel.removeMessageLocation();
        }
    }

    /**
     * Receives taps on the pending attachments shown above the input field.
     */
    private final AttachmentAdapter.OnAttachmentClickListener attachmentClickListener =
            new AttachmentAdapter.OnAttachmentClickListener() {

                @Override
                public void onAttachmentClick(Object attachment) {
                    MessageListActivity.this.attachmentClick(attachment);
                }

                @Override
                public void onAttachmentDeleteClick(Object attachment) {
                    MessageListActivity.this.attachmentDeleteClick(attachment);
                }
            };

    private void addImageClick() {
        if (checkRemainingAttachmentCount()) {
            // The photo picker's cap is a fixed MAX_ATTACHMENTS_COUNT, while the document picker
            // uses the remaining count. The check above only ensures at least one slot is free.
            FilePickerBuilder.getInstance()
                    .setMaxCount(Constants.MAX_ATTACHMENTS_COUNT)
                    .setActivityTheme(R.style.Theme_MyApp_NoActionBar)
                    .pickPhoto(this);
        }
    }

    private void addLocationClick() {
        // The chosen coordinates arrive in onActivityResult under REQUEST_LOCATION_GET.
        startActivityForResult(new Intent(MessageListActivity.this, MessageLocationActivity.class), MessageLocationActivity.REQUEST_LOCATION_GET);
    }

    private void addPhotoClick() {
        // The captured image comes back under REQUEST_CODE_NEW_PHOTO as a FileInfo.
        if (checkRemainingAttachmentCount()) {
            Intent intent = new Intent(MessageListActivity.this, CameraDefaultActivity.class);
            startActivityForResult(intent, CameraDefaultActivity.REQUEST_CODE_NEW_PHOTO);
        }
    }

    /**
     * Blocks a picker only when no slot remains: shows a toast and returns false. Any other count
     * lets it proceed.
     */
    private boolean checkRemainingAttachmentCount() {
        if (viewModel.getRemainingAttachmentCount() == 0) {
            showErrorMessage("Можно отправить не более 10 файлов в сообщении");
            return false;
        }
        return true;
    }

    private void addFileClick() {
        if (checkRemainingAttachmentCount()) {
            // The cap follows the remaining slots: with 7 slots left, the picker allows at most 7
            // documents.
            FilePickerBuilder.getInstance()
                    .setMaxCount(viewModel.getRemainingAttachmentCount())
                    .setActivityTheme(R.style.Theme_MyApp_NoActionBar)
                    .pickFile(this);
        }
    }

    /**
     * Links the four bottom-sheet choices to the add handlers above.
     */
    private final AttachmentsBottomSheetDialogFragment.AddAttachmentListener addAttachmentListener =
            new AttachmentsBottomSheetDialogFragment.AddAttachmentListener() {
                @Override
                public void onAddImageClick() {
                    addImageClick();
                }

                @Override
                public void onAddLocationClick() {
                    addLocationClick();
                }

                @Override
                public void onAddPhotoClick() {
                    addPhotoClick();
                }

                @Override
                public void onAddFileClick() {
                    addFileClick();
                }
            };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case MessageLocationActivity.REQUEST_LOCATION_GET:
                    if (data != null) {
                        // Missing extras default to 0, and a latitude of 0 is then shown as no
                        // location by the new-message observer.
                        double latitude = data.getDoubleExtra(MessageLocationActivity.KEY_LATITUDE, 0);
                        double longitude = data.getDoubleExtra(MessageLocationActivity.KEY_LONGITUDE, 0);
                        viewModel.addMessageLocation(latitude, longitude);
                    }
                    break;
                case FilePickerConst.REQUEST_CODE_PHOTO:
                    if (data != null) {

                        // The photo picker returns content Uris under SELECTED_PHOTOS.
                        // REQUEST_CODE_DOC carries documents under SELECTED_DOCS.
                        ArrayList<Uri> selectedPhotos = data.getParcelableArrayListExtra("SELECTED_PHOTOS");

                        // A single photo goes through the compression screen unless compression is off
                        if (selectedPhotos.size() == 1 && !CompressionType.NONE.getQualityName().equals(PreferenceUtilPhoto.getCompressQuality(this))) {

                            // The content Uri is resolved to a file path because SavePhotoActivity
                            // works on a FileInfo built from a path and name.
                            try {
                                String path = ContentUriUtils.INSTANCE.getFilePath(getApplicationContext(), selectedPhotos.get(0));
                                FileInfo info = new FileInfo(path, FileUtils.getFileNameFromPath(path));
                                Intent intent = SavePhotoActivity.newInstance(this, info);
                                // The compressed photo comes back under REQUEST_CODE_SAVE_PHOTO and
                                // is added from its saved path. Nothing is added if resolving the
                                // path fails.
                                startActivityForResult(intent, SavePhotoActivity.REQUEST_CODE_SAVE_PHOTO);
                            } catch (URISyntaxException e) {
                                // Resolution errors are only logged, so the photo is dropped
                                // silently.
                                Logger.e(MessageListActivity.class.getName(), e);
                            }
                        } else {
                            // Several photos, or compression set to NONE, skip the compression
                            // screen and are added straight from their Uris.
                            viewModel.addMessageFileUriList(selectedPhotos);
                        }
                    }
                    break;
                case FilePickerConst.REQUEST_CODE_DOC:
                    if (data != null) {
                        // Documents go straight to the view model as Uris, with no compression
                        // step.
                        viewModel.addMessageFileUriList(data.getParcelableArrayListExtra("SELECTED_DOCS"));
                    }
                    break;
                case CameraDefaultActivity.REQUEST_CODE_NEW_PHOTO:
                    if (data != null) {
                        // The captured path is wrapped in a one-element mutable list, the form
                        // addMessageFiles takes.
                        FileInfo fileInfo = (FileInfo) data.getParcelableExtra("key_captured_image");
                        viewModel.addMessageFiles(new ArrayList<>(Collections.singletonList(fileInfo.getImagePath())));
                    }
                    break;
                case SavePhotoActivity.REQUEST_CODE_SAVE_PHOTO:
                    if (data != null) {
                        FileInfo fileInfo = (FileInfo) data.getParcelableExtra("file_info_key");
                        // The saved, compressed copy is added from its path, which completes the
                        // single-photo flow started under REQUEST_CODE_PHOTO.
                        viewModel.addMessageFiles(new ArrayList<>(Collections.singletonList(fileInfo.getImagePath())));
                    }
            }

        }
    }

    public void downloadFile(File file) {
        // The offline toast does not stop the call below; the download is still handed to
        // WorkManagerHelper.
        if (!ConnectionUtils.isNetworkActive(this)) {
            showErrorMessage(getString(R.string.toast_no_network));
        }
        WorkManagerHelper.startFileDownload(this, file);
    }



    /**
     * Only the two scroll-to-bottom callbacks act. The top-reach and load-more callbacks are
     * empty.
     */
    MessageScrollListener messageScrollListener = new MessageScrollListener() {
        @Override
        public void onScrollReachTop() {

        }

        @Override
        public void onScrollLeaveTop() {

        }

        @Override
        public void onLoadMore() {

        }

        @Override
        public void onHideScrollToBottom() {
            // The visibility check keeps the fade from starting again on every scroll event while
            // the button is already hidden.
            if (binding.fabScrollToBottom.getVisibility() == View.VISIBLE)
                ViewAnimation.fadeOut(binding.fabScrollToBottom);
        }

        @Override
        public void onShowScrollToBottom() {
            // Fades in only from GONE, so repeated show events do not restart the animation.
            if (binding.fabScrollToBottom.getVisibility() == View.GONE)
                ViewAnimation.fadeIn(binding.fabScrollToBottom);
        }
    };
}
