/*
 * Bottom sheet offering four attachment sources and a back button; onClick routes a tap on any
 * button to the matching method of the listener given at construction, then closes the sheet.
 * setupDialog inflates the layout, hooks a state callback onto the sheet's BottomSheetBehavior so
 * that dragging the sheet fully down dismisses the fragment, and makes this fragment the click
 * handler of every button. The no-argument constructor leaves the listener null, in which case
 * taps only close the sheet.
 */
package com.jalvodex.message.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.jalvodex.message.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class AttachmentsBottomSheetDialogFragment extends BottomSheetDialogFragment
        implements View.OnClickListener {

    /**
     * Only the hidden state matters: dismissing on it removes the fragment once the user swipes
     * the sheet away, and slide progress is ignored.
     */
    private final BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback =
            new BottomSheetBehavior.BottomSheetCallback() {

                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {

                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss();
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                }
            };

    private AddAttachmentListener addAttachmentListener;

    public AttachmentsBottomSheetDialogFragment() {
    }

    /**
     * The listener lives only in this field, not in the arguments, so an instance the system
     * recreates through the empty constructor has none.
     */
    public AttachmentsBottomSheetDialogFragment(AddAttachmentListener listener) {
        this.addAttachmentListener = listener;
    }


    @Override
    public void setupDialog(Dialog dialog, int style) {
        @SuppressLint("InflateParams")
        View contentView = View.inflate(getContext(), R.layout.fragment_bottom_sheet, null);
        dialog.setContentView(contentView);

        // Bottom sheet behavior
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)
                ((View) contentView.getParent()).getLayoutParams();

        // The behavior is read from the layout params of the content view's parent, which is the
        // sheet container the dialog wraps the content in; the instanceof check leaves the
        // callback unset if that container carries another behavior or none.
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior instanceof BottomSheetBehavior) {
            BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) behavior;
            bottomSheetBehavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }

        FloatingActionButton btnAddImage = contentView.findViewById(R.id.btnAddImage);
        FloatingActionButton btnAddDocumnent = contentView.findViewById(R.id.btnAddDocumnent);
        FloatingActionButton btnAddPhoto = contentView.findViewById(R.id.btnAddPhoto);
        FloatingActionButton btnAddLocation = contentView.findViewById(R.id.btnAddLocation);
        FloatingActionButton btnBack = contentView.findViewById(R.id.btnBack);

        btnAddImage.setOnClickListener(this);
        btnAddDocumnent.setOnClickListener(this);
        btnAddPhoto.setOnClickListener(this);
        btnAddLocation.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnAddImage) {
            if (addAttachmentListener != null) {
                addAttachmentListener.onAddImageClick();
            }
        } else if (view.getId() == R.id.btnAddDocumnent) {
            if (addAttachmentListener != null) {
                addAttachmentListener.onAddFileClick();
            }
        } else if (view.getId() == R.id.btnAddPhoto) {
            if (addAttachmentListener != null) {
                addAttachmentListener.onAddPhotoClick();
            }
        } else if (view.getId() == R.id.btnAddLocation) {
            if (addAttachmentListener != null) {
                addAttachmentListener.onAddLocationClick();
            }
        }
        // Every button reaches this line, including back and any unknown id, so the sheet closes
        // after each tap, after the listener call if there is one.
        this.dismiss();
    }

    public interface AddAttachmentListener {
        void onAddFileClick();
        void onAddLocationClick();
        void onAddImageClick();
        void onAddPhotoClick();
    }
}
