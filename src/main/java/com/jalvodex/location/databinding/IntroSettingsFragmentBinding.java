/*
 * Holds the views of intro_settings_fragment: a RelativeLayout root with a reference Button and an
 * ImageView. inflate builds the layout and bind checks it, looking up btnReference first and
 * imageView second, so when both are absent only btnReference is reported.
 */
package com.jalvodex.location.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalvodex.location.R;

public final class IntroSettingsFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnReference;

  @NonNull
  public final ImageView imageView;

  private IntroSettingsFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnReference, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.btnReference = btnReference;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IntroSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IntroSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent only sets layout parameters; attaching, when asked,
    // happens once through addView below.
    View root = inflater.inflate(R.layout.intro_settings_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IntroSettingsFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnReference;
      Button btnReference = rootView.findViewById(id);
      if (btnReference == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      // The root cast requires the layout root to be a RelativeLayout; a different root type
      // throws ClassCastException even when both children were found.
      return new IntroSettingsFragmentBinding((RelativeLayout) rootView, btnReference, imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
