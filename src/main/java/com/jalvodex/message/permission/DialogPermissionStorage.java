/*
 * Dialog that explains why camera and file access is needed. On OK it requests, in one system
 * prompt, the permissions returned by PermissionsUtils.checkPhotoPermissions. When the result
 * arrives, the dialog dismisses itself and runs the optional deny action if any permission was
 * refused.
 */
package com.jalvodex.message.permission;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.jalvodex.message.databinding.DialogPermissionStorageBinding;

import java.util.Map;

/**
 * Explains why the camera and file permissions are needed and asks for the missing ones on OK;
 * when one is refused the deny action runs.
 */
public class DialogPermissionStorage extends DialogFragment {

    /**
     * Null when the no-argument constructor is used, as in a fragment re-created by the system; a
     * refusal then has no effect beyond closing the dialog.
     */
    private Runnable onDeny;

    /**
     * Registered during field initialisation, because the Activity Result API requires
     * registration before the fragment is started.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);

    public DialogPermissionStorage() {
    }

    public DialogPermissionStorage(Runnable onDeny) {
        this.onDeny = onDeny;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog cannot be dismissed with back or by an outside tap; it closes only after the
        // permission result arrives.
        setCancelable(false);
        DialogPermissionStorageBinding binding = DialogPermissionStorageBinding.inflate(inflater, container, false);
        // Whatever array checkPhotoPermissions returns is requested as it stands.
        binding.ok.setOnClickListener(v ->
                permissionLauncher.launch(PermissionsUtils.checkPhotoPermissions(requireContext())));
        return binding.getRoot();
    }

    private void onResult(Map<String, Boolean> result) {
        // Dismissed before the deny action runs, so the action never sees this dialog still
        // showing.
        dismissAllowingStateLoss();
        // The map has one entry per requested permission. {CAMERA: true, STORAGE: false} runs the
        // deny action; an all-true map, or an empty one, does not.
        if (result.containsValue(false) && onDeny != null) {
            onDeny.run();
        }
    }
}
