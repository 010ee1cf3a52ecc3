/*
 * Wraps the docs_activity layout without requiring any child: LinearLayout1 and flDetailContainer
 * are looked up by id and stored even when absent. bind never checks for null and never casts the
 * root, so it does not throw for a missing view. Callers must test both fields before use.
 */
package com.jalvodex.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalvodex.message.R;

public final class DocsActivityBinding implements ViewBinding {
  /**
   * Typed as plain View, so getRoot makes no promise about the root's layout class.
   */
  @NonNull
  private final View rootView;

  @Nullable
  public final LinearLayout LinearLayout1;

  @Nullable
  public final FrameLayout flDetailContainer;

  private DocsActivityBinding(@NonNull View rootView, @Nullable LinearLayout LinearLayout1,
      @Nullable FrameLayout flDetailContainer) {
    this.rootView = rootView;
    this.LinearLayout1 = LinearLayout1;
    this.flDetailContainer = flDetailContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DocsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.docs_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocsActivityBinding bind(@NonNull View rootView) {
    // A null result here is kept as is, and the field then stays null for the life of this
    // binding.
    LinearLayout LinearLayout1 = rootView.findViewById(R.id.LinearLayout1);
    FrameLayout flDetailContainer = rootView.findViewById(R.id.flDetailContainer);
    return new DocsActivityBinding(rootView, LinearLayout1, flDetailContainer);
  }
}
