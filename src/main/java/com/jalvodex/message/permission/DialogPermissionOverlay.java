package com.jalvodex.message.permission;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.jalvodex.message.databinding.DialogPermissionOverlayBinding;

/**
 * Explains why the app wants to draw over other apps and opens the system screen for it on OK;
 * back from there, the listener (or, after the dialog is rebuilt, a listening parent fragment)
 * hears whether it was granted.
 */
public class DialogPermissionOverlay extends DialogFragment {

    private GrantPermissionListener listener;

    private final ActivityResultLauncher<Intent> settingsLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onResult());

    public DialogPermissionOverlay() {
    }

    public DialogPermissionOverlay(GrantPermissionListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DialogPermissionOverlayBinding binding = DialogPermissionOverlayBinding.inflate(inflater, container, false);
        binding.ok.setOnClickListener(v -> settingsLauncher.launch(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + requireContext().getPackageName()))));
        return binding.getRoot();
    }

    private void onResult() {
        boolean granted = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(requireContext());
        dismissAllowingStateLoss();
        // A dialog rebuilt by the system has no listener of its own; its parent fragment hears it.
        if (listener == null && getParentFragment() instanceof GrantPermissionListener) {
            listener = (GrantPermissionListener) getParentFragment();
        }
        if (listener == null) return;
        if (granted) listener.onGrant();
        else listener.onDeny();
    }
}
