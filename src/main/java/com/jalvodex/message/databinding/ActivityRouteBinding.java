/*
 * Binds the activity_route layout: a RelativeLayout root with one required FrameLayout named for a
 * route fragment. inflate builds the tree detached, adds it to the parent when asked, and passes
 * it to bind. bind finds the frame by ID or throws with the ID's resource name.
 */
package com.jalvodex.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalvodex.message.R;

public final class ActivityRouteBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout fragmentRoute;

  private ActivityRouteBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout fragmentRoute) {
    this.rootView = rootView;
    this.fragmentRoute = fragmentRoute;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRouteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRouteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root. Attaching is done by hand
    // just below and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_route, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRouteBinding bind(@NonNull View rootView) {
    int id;
    // Single-lookup form of the labeled block. A null frame skips the return and falls through to
    // the error.
    missingId: {
      id = R.id.fragmentRoute;
      FrameLayout fragmentRoute = rootView.findViewById(id);
      if (fragmentRoute == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout without a check; another root type throws
      // ClassCastException.
      return new ActivityRouteBinding((RelativeLayout) rootView, fragmentRoute);
    }
    // Looks up the readable resource name of the missing ID for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
