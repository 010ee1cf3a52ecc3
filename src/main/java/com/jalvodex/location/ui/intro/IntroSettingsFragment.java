/*
 * Shows the settings page of the intro: an animated illustration and a button that opens
 * DocsListActivity. The drawable is created once in onCreate and set on the image when the view is
 * built. It starts only through onIntroSettingsSelected, which the intro activity calls when this
 * page becomes selected. ButterKnife bindings last from onCreateView until onDestroyView.
 */
package com.jalvodex.location.ui.intro;

import android.content.Intent;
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
import com.jalvodex.message.documentation.activities.DocsListActivity;

public class IntroSettingsFragment extends Fragment implements IntroSettingsCallback {

    private AnimatedVectorDrawableCompat introSettingsAnimation;
    private Unbinder unbinder;

    @BindView(R.id.imageView)
    ImageView imageView;

    public IntroSettingsFragment() {
    }

    public static IntroSettingsFragment newInstance() {
        return new IntroSettingsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        introSettingsAnimation = AnimatedVectorDrawableCompat.create(requireContext(), R.drawable.intro_settings_animation);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.intro_settings_fragment, container, false);
        unbinder = ButterKnife.bind(this, root);
        imageView.setImageDrawable(introSettingsAnimation);
        return root;
    }

    @OnClick(R.id.btnReference)
    void onReferenceClick() {
        // requireContext() throws if the fragment is not attached.
        startActivity(new Intent(requireContext(), DocsListActivity.class));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Re-sets the drawable on the image before starting it. This relies on the view being bound,
     * because imageView is assigned only in onCreateView.
     */
    @Override
    public void onIntroSettingsSelected() {
        imageView.setImageDrawable(introSettingsAnimation);
        introSettingsAnimation.start();
    }
}
