/*
 * Shows the permission page of the intro: a lock animation and a button that asks for the tracker
 * permissions from PermissionUtils. The animated drawable is made once in onCreate and attached to
 * the image each time the view is built. It starts right away when permissions are already held,
 * or later when the request result reports a grant. ButterKnife binds views in onCreateView and
 * releases them in onDestroyView, so the bound image view is usable only between those two calls.
 */
package com.jalvodex.location.ui.intro;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jalvodex.location.R;
import com.jalvodex.location.utils.PermissionUtils;

public class IntroPermissionFragment extends Fragment {

    /**
     * Identifies this fragment's own request in onRequestPermissionsResult; results with any other
     * code are ignored.
     */
    private final static int REQUEST_PERMISSIONS_REQUEST_CODE = 34;

    private AnimatedVectorDrawableCompat lockCloseToOpen;
    private Unbinder unbinder;

    @BindView(R.id.imageView)
    ImageView imageView;

    public IntroPermissionFragment() {
    }

    public static IntroPermissionFragment newInstance() {
        return new IntroPermissionFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lockCloseToOpen = AnimatedVectorDrawableCompat.create(requireContext(), R.drawable.lock_close_to_open);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.intro_permission_fragment, container, false);
        unbinder = ButterKnife.bind(this, root);

        imageView.setImageDrawable(lockCloseToOpen);
        if (PermissionUtils.checkTrackerPermissions(requireContext()))
            lockCloseToOpen.start();

        return root;
    }

    @OnClick(R.id.btnPermission)
    void onPermissionClick() {
        // Asks only when something is missing, so pressing the button after a grant does nothing.
        if (!PermissionUtils.checkTrackerPermissions(requireContext()))
            requestPermissions();
    }

    private void requestPermissions() {
        requestPermissions(PermissionUtils.getTrackerPermissions(), REQUEST_PERMISSIONS_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The decision rests on grantResults[0] alone. An empty array, as when the request is
        // interrupted, leaves the lock closed.
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Permission was granted.
            imageView.setImageDrawable(lockCloseToOpen);
            lockCloseToOpen.start();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
