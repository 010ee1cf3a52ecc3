/*
 * Binds the ten views of one item_message row under a LinearLayout root: the date, time, text,
 * receiverName, isNew and isSms texts and the background, files, location and parent containers.
 * bind looks them up one by one in alphabetical order of id and returns a binding only when all
 * ten exist; inflate creates the row first.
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
 * Holds the item_message views; every listed view must exist in the layout.
 */
public final class ItemMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout background;

  @NonNull
  public final TextView date;

  @NonNull
  public final LinearLayout files;

  @NonNull
  public final TextView isNew;

  @NonNull
  public final TextView isSms;

  @NonNull
  public final LinearLayout location;

  /**
   * A view whose id is parent. It is unrelated to the ViewGroup argument of inflate, which, being
   * static, sees that argument and no field.
   */
  @NonNull
  public final LinearLayout parent;

  @NonNull
  public final TextView receiverName;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView time;

  /**
   * Eleven views in the order bind checks them, root first; swapping two same-typed arguments,
   * such as date and time, would compile and put each view in the other's field.
   */
  private ItemMessageBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout background, @NonNull TextView date, @NonNull LinearLayout files, @NonNull TextView isNew, @NonNull TextView isSms, @NonNull LinearLayout location, @NonNull LinearLayout parent, @NonNull TextView receiverName, @NonNull TextView text, @NonNull TextView time) {
    this.rootView = rootView;
    this.background = background;
    this.date = date;
    this.files = files;
    this.isNew = isNew;
    this.isSms = isSms;
    this.location = location;
    this.parent = parent;
    this.receiverName = receiverName;
    this.text = text;
    this.time = time;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_message, parent, false);
    if (attachToParent) {
      // Here parent is the inflate argument, not the field; it must be non-null whenever
      // attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its resource name.
    int id;
    missingId: {
      id = R.id.background;
      LinearLayout background = rootView.findViewById(id);
      if (background == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = rootView.findViewById(id);
      if (date == null) {
        break missingId;
      }

      id = R.id.files;
      LinearLayout files = rootView.findViewById(id);
      if (files == null) {
        break missingId;
      }

      id = R.id.isNew;
      TextView isNew = rootView.findViewById(id);
      if (isNew == null) {
        break missingId;
      }

      // For example, a layout lacking only isSms passes background, date, files and isNew, sets id
      // to R.id.isSms, leaves the block, and the exception names isSms.
      id = R.id.isSms;
      TextView isSms = rootView.findViewById(id);
      if (isSms == null) {
        break missingId;
      }

      id = R.id.location;
      LinearLayout location = rootView.findViewById(id);
      if (location == null) {
        break missingId;
      }

      id = R.id.parent;
      LinearLayout parent = rootView.findViewById(id);
      if (parent == null) {
        break missingId;
      }

      id = R.id.receiverName;
      TextView receiverName = rootView.findViewById(id);
      if (receiverName == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = rootView.findViewById(id);
      if (time == null) {
        break missingId;
      }

      // All ten lookups succeeded; the cast ties this binding to a LinearLayout root.
      return new ItemMessageBinding((LinearLayout) rootView, background, date, files, isNew, isSms, location, parent, receiverName, text, time);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
