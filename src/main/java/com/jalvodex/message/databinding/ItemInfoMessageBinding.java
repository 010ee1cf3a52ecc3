/*
 * Binds one item_info_message row: the isNew and text views and a nested MessageFileViewBinding
 * for the view with id file. bind finds the file view, wraps it with MessageFileViewBinding.bind,
 * then checks the two text views, so a missing view in either layout stops the binding.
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
 * Holds the item_info_message views; every listed view must exist in the layout.
 */
public final class ItemInfoMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding rather than a view; its own fields reach the views inside the file layout.
   */
  @NonNull
  public final MessageFileViewBinding file;

  @NonNull
  public final TextView isNew;

  @NonNull
  public final TextView text;

  private ItemInfoMessageBinding(@NonNull LinearLayout rootView, @NonNull MessageFileViewBinding file, @NonNull TextView isNew, @NonNull TextView text) {
    this.rootView = rootView;
    this.file = file;
    this.isNew = isNew;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInfoMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInfoMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_info_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInfoMessageBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its resource name.
    int id;
    missingId: {
      id = R.id.file;
      View file = rootView.findViewById(id);
      if (file == null) {
        break missingId;
      }
      // Runs before isNew and text are looked up, so any error the nested bind raises surfaces
      // first, even when this layout also lacks those views.
      MessageFileViewBinding binding_file = MessageFileViewBinding.bind(file);

      id = R.id.isNew;
      TextView isNew = rootView.findViewById(id);
      if (isNew == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root; binding_file was built above from the file view.
      return new ItemInfoMessageBinding((LinearLayout) rootView, binding_file, isNew, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
