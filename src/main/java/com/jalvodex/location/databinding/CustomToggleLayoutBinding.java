/*
 * Binds custom_toggle_layout, whose root view is a single ToggleButton exposed as button. inflate
 * builds the layout and calls bind. bind rejects null and casts the root, so both the private root
 * field and button refer to the same ToggleButton.
 */
package com.jalvodex.location.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalvodex.location.R;

public final class CustomToggleLayoutBinding implements ViewBinding {
  @NonNull
  private final ToggleButton rootView;

  @NonNull
  public final ToggleButton button;

  private CustomToggleLayoutBinding(@NonNull ToggleButton rootView, @NonNull ToggleButton button) {
    this.rootView = rootView;
    this.button = button;
  }

  @Override
  @NonNull
  public ToggleButton getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomToggleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomToggleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_toggle_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomToggleLayoutBinding bind(@NonNull View rootView) {
    // Checked here because a null root would survive the casts below without error.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // If the layout root is not a ToggleButton this cast throws ClassCastException.
    ToggleButton button = (ToggleButton) rootView;

    return new CustomToggleLayoutBinding((ToggleButton) rootView, button);
  }
}
