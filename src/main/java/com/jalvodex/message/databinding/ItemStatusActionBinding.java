/*
 * Binds the item_status_action layout, whose root view is itself the TextView actionName, so
 * getRoot() and actionName return the same object.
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
 * Holds the item_status_action views; every listed view must exist in the layout.
 */
public final class ItemStatusActionBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView actionName;

  /**
   * Both arguments receive the same view from bind.
   */
  private ItemStatusActionBinding(@NonNull TextView rootView, @NonNull TextView actionName) {
    this.rootView = rootView;
    this.actionName = actionName;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStatusActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStatusActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, and attached by addView only when attachToParent
    // is true; that requires a non-null parent.
    View root = inflater.inflate(R.layout.item_status_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStatusActionBinding bind(@NonNull View rootView) {
    // An explicit check, because no child lookup here would fail on a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // There is no child lookup: the root is cast to a TextView, so a layout whose root is any
    // other view type throws a ClassCastException.
    TextView actionName = (TextView) rootView;
    return new ItemStatusActionBinding((TextView) rootView, actionName);
  }
}
