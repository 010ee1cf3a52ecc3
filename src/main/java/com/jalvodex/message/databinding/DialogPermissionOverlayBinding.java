/*
 * Gives final references to the two children of the dialog_permission_overlay layout, a content
 * TextView and an ok Material button, under a LinearLayout root. Inflation goes through bind,
 * which looks up each child by id in order and throws NullPointerException with the resource name
 * of the first one absent.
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
import com.google.android.material.button.MaterialButton;

public final class DialogPermissionOverlayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView content;

  @NonNull
  public final MaterialButton ok;

  private DialogPermissionOverlayBinding(@NonNull LinearLayout rootView,
      @NonNull TextView content, @NonNull MaterialButton ok) {
    this.rootView = rootView;
    this.content = content;
    this.ok = ok;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPermissionOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout_* attributes on the layout's root element are not turned into layout
    // params, and the returned root is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPermissionOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_permission_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPermissionOverlayBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its resource name.
    int id;
    missingId: {
      id = R.id.content;
      TextView content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.ok;
      MaterialButton ok = rootView.findViewById(id);
      if (ok == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type fails here
      // with ClassCastException rather than the missing-view message.
      return new DialogPermissionOverlayBinding((LinearLayout) rootView, content, ok);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
