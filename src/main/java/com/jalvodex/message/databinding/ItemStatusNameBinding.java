/*
 * Binds the item_status_name layout, a lone TextView that is both the root and the statusName
 * field.
 */
package com.jalvodex.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalvodex.message.R;

/**
 * Holds the item_status_name views; every listed view must exist in the layout.
 */
public final class ItemStatusNameBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView statusName;

  /**
   * rootView and statusName are given the same TextView by bind.
   */
  private ItemStatusNameBinding(@NonNull TextView rootView, @NonNull TextView statusName) {
    this.rootView = rootView;
    this.statusName = statusName;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStatusNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStatusNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done only through addView when attachToParent is true, and then parent must not
    // be null.
    View root = inflater.inflate(R.layout.item_status_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStatusNameBinding bind(@NonNull View rootView) {
    // Guards the null case explicitly, because no child lookup would otherwise reject a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The root itself is the statusName view. A layout rooted in anything but a TextView fails
    // here with a ClassCastException.
    TextView statusName = (TextView) rootView;
    return new ItemStatusNameBinding((TextView) rootView, statusName);
  }
}
