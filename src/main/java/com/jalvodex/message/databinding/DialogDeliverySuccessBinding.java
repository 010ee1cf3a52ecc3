/*
 * Binds the dialog_delivery_success layout: a LinearLayout root with a close MaterialButton, an
 * icon ImageView and a title TextView. inflate builds the tree detached, optionally attaches it,
 * then calls bind. bind resolves three required IDs in order and throws for the first one missing.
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
import com.google.android.material.button.MaterialButton;

public final class DialogDeliverySuccessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btClose;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  private DialogDeliverySuccessBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btClose, @NonNull ImageView icon, @NonNull TextView title) {
    this.rootView = rootView;
    this.btClose = btClose;
    this.icon = icon;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeliverySuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeliverySuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the dialog's root LinearLayout is returned. Attaching to parent, when
    // requested, happens just below.
    View root = inflater.inflate(R.layout.dialog_delivery_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeliverySuccessBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id left at that view's ID. If only title is absent, id is
    // R.id.title when the exception is built.
    missingId: {
      // The layout ID bt_close is exposed as the camelCase field btClose.
      id = R.id.bt_close;
      MaterialButton btClose = rootView.findViewById(id);
      if (btClose == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all three views exist. A root that is not a LinearLayout throws
      // ClassCastException here.
      return new DialogDeliverySuccessBinding((LinearLayout) rootView, btClose, icon, title);
    }
    // Turns the failing integer ID into its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
