/*
 * Holds the views of intro_permission_fragment: a RelativeLayout root containing a permission
 * Button and an ImageView. inflate creates the tree and delegates to bind, which finds
 * btnPermission and then imageView by id and returns the holder only when both exist.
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

public final class IntroPermissionFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnPermission;

  @NonNull
  public final ImageView imageView;

  private IntroPermissionFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnPermission, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.btnPermission = btnPermission;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IntroPermissionFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IntroPermissionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; when the flag is true the view is added below,
    // which requires parent to be non-null.
    View root = inflater.inflate(R.layout.intro_permission_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IntroPermissionFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnPermission;
      Button btnPermission = rootView.findViewById(id);
      if (btnPermission == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      return new IntroPermissionFragmentBinding((RelativeLayout) rootView, btnPermission, imageView);
    }
    // Reached only through a break, with id holding the failing lookup; getResourceName gives a
    // full name of the form package:id/btnPermission, and the error raised is a
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
