/*
 * Binds the five views of one item_attachment row under a RelativeLayout root: the delete button,
 * the extraInfo and name texts, and the icon and image views. A list adapter can inflate one per
 * row with its parent and attachToParent false, then reuse the fields in place of findViewById.
 */
package com.jalvodex.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalvodex.message.R;

/**
 * Holds the item_attachment views; every listed view must exist in the layout.
 */
public final class ItemAttachmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton delete;

  @NonNull
  public final TextView extraInfo;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView name;

  /**
   * Argument order follows the checks in bind, alphabetical by id: delete, extraInfo, icon, image,
   * name.
   */
  private ItemAttachmentBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton delete, @NonNull TextView extraInfo, @NonNull ImageView icon, @NonNull ImageView image, @NonNull TextView name) {
    this.rootView = rootView;
    this.delete = delete;
    this.extraInfo = extraInfo;
    this.icon = icon;
    this.image = image;
    this.name = name;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAttachmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, which lets the attach step be skipped for RecyclerView rows,
    // since RecyclerView adds them itself, while still using the parent's layout parameters.
    View root = inflater.inflate(R.layout.item_attachment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAttachmentBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its resource name.
    int id;
    missingId: {
      id = R.id.delete;
      ImageButton delete = rootView.findViewById(id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.extraInfo;
      TextView extraInfo = rootView.findViewById(id);
      if (extraInfo == null) {
        break missingId;
      }

      // icon and image are both ImageView, so swapping their ids in the layout would still bind
      // without error, only with the two views exchanged.
      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the cast requires the root to be a
      // RelativeLayout.
      return new ItemAttachmentBinding((RelativeLayout) rootView, delete, extraInfo, icon, image, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
