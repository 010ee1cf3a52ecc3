/*
 * Wraps the dialog_make_contact_favorite layout, a LinearLayout holding cancel and OK Material
 * buttons and a title TextView, in one object of final view references. Both inflate overloads
 * build the tree and pass it to bind. bind resolves every child by id and throws
 * NullPointerException naming the first one missing. bind can also be called alone to wrap a tree
 * inflated elsewhere.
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

public final class DialogMakeContactFavoriteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btCancel;

  @NonNull
  public final MaterialButton btOk;

  @NonNull
  public final TextView favoriteDialogTitle;

  private DialogMakeContactFavoriteBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btCancel, @NonNull MaterialButton btOk,
      @NonNull TextView favoriteDialogTitle) {
    this.rootView = rootView;
    this.btCancel = btCancel;
    this.btOk = btOk;
    this.favoriteDialogTitle = favoriteDialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMakeContactFavoriteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMakeContactFavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root take its layout params from parent.
    // When attachToParent is true, parent must not be null, because addView is then called on it.
    View root = inflater.inflate(R.layout.dialog_make_contact_favorite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMakeContactFavoriteBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its resource name.
    int id;
    // id is set before each lookup, so a break leaves it naming the view that was not found. For
    // example, a missing bt_ok gives a message ending in package:id/bt_ok.
    missingId: {
      id = R.id.bt_cancel;
      MaterialButton btCancel = rootView.findViewById(id);
      if (btCancel == null) {
        break missingId;
      }

      id = R.id.bt_ok;
      MaterialButton btOk = rootView.findViewById(id);
      if (btOk == null) {
        break missingId;
      }

      id = R.id.favorite_dialog_title;
      TextView favoriteDialogTitle = rootView.findViewById(id);
      if (favoriteDialogTitle == null) {
        break missingId;
      }

      return new DialogMakeContactFavoriteBinding((LinearLayout) rootView, btCancel, btOk,
          favoriteDialogTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
