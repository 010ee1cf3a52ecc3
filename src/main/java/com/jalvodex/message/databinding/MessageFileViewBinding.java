/*
 * Wraps an inflated message_file_view layout, rooted in a LinearLayout, with typed fields for its
 * five children: three ImageViews (icon, iconBackground, progress) and two TextViews (name, size).
 * The inflate methods inflate the layout and delegate to bind, which resolves every child by id
 * and refuses to build a binding unless all are found.
 */
package com.jalvodex.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalvodex.message.R;

/**
 * Holds the message_file_view views; every listed view must exist in the layout.
 */
public final class MessageFileViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView iconBackground;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView progress;

  @NonNull
  public final TextView size;

  /**
   * Private; bind calls it only once every child lookup has succeeded.
   */
  private MessageFileViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon, @NonNull ImageView iconBackground, @NonNull TextView name, @NonNull ImageView progress, @NonNull TextView size) {
    this.rootView = rootView;
    this.icon = icon;
    this.iconBackground = iconBackground;
    this.name = name;
    this.progress = progress;
    this.size = size;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageFileViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing true for attachToParent with a null parent throws a NullPointerException at addView.
   */
  @NonNull
  public static MessageFileViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without the view being attached; attaching is left to the
    // explicit addView.
    View root = inflater.inflate(R.layout.message_file_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageFileViewBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its resource name.
    int id;
    // Children are looked up in the order icon, iconBackground, name, progress, size. The first
    // null result breaks out, with id set to that child's id.
    missingId: {
      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.iconBackground;
      ImageView iconBackground = rootView.findViewById(id);
      if (iconBackground == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.progress;
      ImageView progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.size;
      TextView size = rootView.findViewById(id);
      if (size == null) {
        break missingId;
      }

      // Requires the layout root to be a LinearLayout, or a ClassCastException is thrown.
      return new MessageFileViewBinding((LinearLayout) rootView, icon, iconBackground, name, progress, size);
    }
    // For example, a missing size view leaves id at R.id.size, and the exception reports that
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
