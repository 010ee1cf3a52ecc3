/*
 * Binds the bottom_navigation_view layout, whose root is itself the BottomNavigationView, so no
 * child lookup is done. inflate builds the layout and passes it to bind, which only checks for
 * null and casts.
 */
package com.jalvodex.location.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalvodex.location.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class BottomNavigationViewBinding implements ViewBinding {
  @NonNull
  private final BottomNavigationView rootView;

  @NonNull
  public final BottomNavigationView navigation;

  private BottomNavigationViewBinding(@NonNull BottomNavigationView rootView,
      @NonNull BottomNavigationView navigation) {
    this.rootView = rootView;
    this.navigation = navigation;
  }

  @Override
  @NonNull
  public BottomNavigationView getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomNavigationViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomNavigationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_navigation_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomNavigationViewBinding bind(@NonNull View rootView) {
    // A null root would otherwise pass the cast silently and be stored, because casting null does
    // not throw.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // navigation and rootView end up as the same object; both fields point at the inflated root.
    BottomNavigationView navigation = (BottomNavigationView) rootView;

    return new BottomNavigationViewBinding((BottomNavigationView) rootView, navigation);
  }
}
