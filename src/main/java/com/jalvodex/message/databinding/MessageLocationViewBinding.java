/*
 * Wraps an inflated message_location_view layout, rooted in a LinearLayout, and exposes its one
 * required child, the coordinates TextView. inflate inflates the layout and hands the root to
 * bind, which fails with the resource name when coordinates is absent.
 */
package com.jalvodex.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalvodex.message.R;

/**
 * Holds the message_location_view views; every listed view must exist in the layout.
 */
public final class MessageLocationViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView coordinates;

  /**
   * Private: only bind creates instances, after finding coordinates.
   */
  private MessageLocationViewBinding(@NonNull LinearLayout rootView, @NonNull TextView coordinates) {
    this.rootView = rootView;
    this.coordinates = coordinates;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageLocationViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null for addView to work.
   */
  @NonNull
  public static MessageLocationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with the parent's layout params but not attached; the addView below attaches it on
    // request.
    View root = inflater.inflate(R.layout.message_location_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageLocationViewBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its resource name.
    int id;
    // With a single lookup, the block is left either by the return or by the one break for a
    // missing coordinates view.
    missingId: {
      id = R.id.coordinates;
      TextView coordinates = rootView.findViewById(id);
      if (coordinates == null) {
        break missingId;
      }

      // A root that is not a LinearLayout raises a ClassCastException.
      return new MessageLocationViewBinding((LinearLayout) rootView, coordinates);
    }
    // id can only be R.id.coordinates here, since that is the sole lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
