/*
 * Binds the docs_detail_activity layout, whose root is a CoordinatorLayout with one required
 * child, the flDetailContainer FrameLayout. inflate builds the tree and hands it to bind. bind
 * either returns a binding holding both views or throws NullPointerException naming the missing
 * container's resource.
 */
package com.jalvodex.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.jalvodex.message.R;

public final class DocsDetailActivityBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout flDetailContainer;

  private DocsDetailActivityBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout flDetailContainer) {
    this.rootView = rootView;
    this.flDetailContainer = flDetailContainer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocsDetailActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocsDetailActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root gets its layout params from parent if one is given. attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.docs_detail_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocsDetailActivityBinding bind(@NonNull View rootView) {
    // Reports the resource name if the required view is missing.
    int id;
    missingId: {
      id = R.id.flDetailContainer;
      FrameLayout flDetailContainer = rootView.findViewById(id);
      if (flDetailContainer == null) {
        break missingId;
      }

      // Casting the root to CoordinatorLayout means bind only accepts trees whose root is that
      // class.
      return new DocsDetailActivityBinding((CoordinatorLayout) rootView, flDetailContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
