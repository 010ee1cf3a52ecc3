/*
 * Holds the content TextView and ok Material button of the dialog_permission_storage layout, plus
 * its LinearLayout root returned by getRoot. The static inflate methods produce the tree. bind
 * turns any tree with those ids into a binding, or throws NullPointerException naming the first id
 * it could not find.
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

public final class DialogPermissionStorageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView content;

  @NonNull
  public final MaterialButton ok;

  private DialogPermissionStorageBinding(@NonNull LinearLayout rootView,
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

  /**
   * No parent and no attachment, so the caller must add getRoot to a container itself.
   */
  @NonNull
  public static DialogPermissionStorageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPermissionStorageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_permission_storage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPermissionStorageBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its resource name.
    int id;
    missingId: {
      id = R.id.content;
      TextView content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.ok;
      // findViewById searches the root and its descendants, so an ok id placed on the root itself
      // would also match.
      MaterialButton ok = rootView.findViewById(id);
      if (ok == null) {
        break missingId;
      }

      return new DialogPermissionStorageBinding((LinearLayout) rootView, content, ok);
    }
    // getResourceName turns the failed id into a name of the form package:id/content or
    // package:id/ok for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
