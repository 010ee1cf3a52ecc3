/*
 * Wraps an inflated item_receiver_message layout, rooted in a LinearLayout, and exposes its six
 * child views as typed fields. The inflate overloads inflate the layout and pass the root to bind;
 * bind can also take a root inflated elsewhere. bind finds the children in a fixed order and
 * returns a binding only when all six exist, so no field of a returned object is null.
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
 * Holds the item_receiver_message views; every listed view must exist in the layout.
 */
public final class ItemReceiverMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView messageTime;

  @NonNull
  public final TextView receiverName;

  @NonNull
  public final ImageView receiverPhoto;

  @NonNull
  public final TextView receiverShortName;

  @NonNull
  public final TextView unreadCount;

  /**
   * Private: the only way in is through bind, after each lookup has returned a view.
   */
  private ItemReceiverMessageBinding(@NonNull LinearLayout rootView, @NonNull TextView description, @NonNull TextView messageTime, @NonNull TextView receiverName, @NonNull ImageView receiverPhoto, @NonNull TextView receiverShortName, @NonNull TextView unreadCount) {
    this.rootView = rootView;
    this.description = description;
    this.messageTime = messageTime;
    this.receiverName = receiverName;
    this.receiverPhoto = receiverPhoto;
    this.receiverShortName = receiverShortName;
    this.unreadCount = unreadCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReceiverMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent with a null parent fails at addView with a NullPointerException.
   */
  @NonNull
  public static ItemReceiverMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root the parent's layout params.
    // Whether the view is actually added is decided separately by attachToParent.
    View root = inflater.inflate(R.layout.item_receiver_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReceiverMessageBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its resource name.
    int id;
    // Lookups run as description, messageTime, receiverName, receiverPhoto, receiverShortName,
    // unreadCount. A failed lookup breaks out, and the views after it are not looked up.
    missingId: {
      id = R.id.description;
      TextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.messageTime;
      TextView messageTime = rootView.findViewById(id);
      if (messageTime == null) {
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

      id = R.id.unreadCount;
      TextView unreadCount = rootView.findViewById(id);
      if (unreadCount == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws a ClassCastException here rather than the
      // missing-view error below.
      return new ItemReceiverMessageBinding((LinearLayout) rootView, description, messageTime, receiverName, receiverPhoto, receiverShortName, unreadCount);
    }
    // id keeps the value of the failed lookup. For example, a layout without unreadCount reaches
    // this line with id set to R.id.unreadCount, and its resource name goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
