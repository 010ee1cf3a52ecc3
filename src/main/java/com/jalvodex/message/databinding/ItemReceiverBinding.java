/*
 * Wraps an inflated item_receiver layout, whose root is a LinearLayout, and exposes its five child
 * views as typed fields. Both inflate overloads end in bind, and callers that already hold an
 * inflated root can call bind directly. bind looks up each child by id and builds the object only
 * when every lookup succeeds, so every field of a returned binding is non-null.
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
 * Holds the item_receiver views; every listed view must exist in the layout.
 */
public final class ItemReceiverBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView imageStar;

  @NonNull
  public final TextView receiverName;

  @NonNull
  public final ImageView receiverPhoto;

  @NonNull
  public final TextView receiverShortName;

  /**
   * Private, so instances come only from bind, and only after each child view has been found.
   */
  private ItemReceiverBinding(@NonNull LinearLayout rootView, @NonNull TextView description, @NonNull ImageView imageStar, @NonNull TextView receiverName, @NonNull ImageView receiverPhoto, @NonNull TextView receiverShortName) {
    this.rootView = rootView;
    this.description = description;
    this.imageStar = imageStar;
    this.receiverName = receiverName;
    this.receiverPhoto = receiverPhoto;
    this.receiverShortName = receiverShortName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReceiverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, or addView throws a
   * NullPointerException.
   */
  @NonNull
  public static ItemReceiverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout params are resolved against it, but inflate is
    // told not to attach. Attaching is left to the addView below, which runs only when the caller
    // asks for it.
    View root = inflater.inflate(R.layout.item_receiver, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReceiverBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its resource name.
    int id;
    // The labelled block is left in two ways: by the return when every view is found, or by a
    // break. On a break, id still holds the id of the failed lookup.
    missingId: {
      id = R.id.description;
      TextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.imageStar;
      ImageView imageStar = rootView.findViewById(id);
      if (imageStar == null) {
        break missingId;
      }

      id = R.id.receiverName;
      TextView receiverName = rootView.findViewById(id);
      if (receiverName == null) {
        break missingId;
      }

      id = R.id.receiverPhoto;
      ImageView receiverPhoto = rootView.findViewById(id);
      if (receiverPhoto == null) {
        break missingId;
      }

      id = R.id.receiverShortName;
      TextView receiverShortName = rootView.findViewById(id);
      if (receiverShortName == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws a
      // ClassCastException here.
      return new ItemReceiverBinding((LinearLayout) rootView, description, imageStar, receiverName, receiverPhoto, receiverShortName);
    }
    // Reached only through a break. If, for example, the imageStar lookup failed, id is
    // R.id.imageStar and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
