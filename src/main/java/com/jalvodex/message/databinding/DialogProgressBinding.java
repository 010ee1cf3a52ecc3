/*
 * Binds the dialog_progress layout, a LinearLayout root holding a ViewLoadingDotsGrow named
 * loading and a message TextView. inflate builds the tree and passes it to bind. bind finds
 * loading first, then message, and throws NullPointerException with the resource name of the first
 * missing one. The references stay fixed for the life of this binding.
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
import com.jalvodex.message.ui.view.ViewLoadingDotsGrow;

public final class DialogProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewLoadingDotsGrow loading;

  @NonNull
  public final TextView message;

  private DialogProgressBinding(@NonNull LinearLayout rootView,
      @NonNull ViewLoadingDotsGrow loading, @NonNull TextView message) {
    this.rootView = rootView;
    this.loading = loading;
    this.message = message;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProgressBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its resource name.
    int id;
    missingId: {
      id = R.id.loading;
      // findViewById is generic, so the result is cast to ViewLoadingDotsGrow on assignment. A
      // view with this id but of another class throws ClassCastException instead of yielding null.
      ViewLoadingDotsGrow loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new DialogProgressBinding((LinearLayout) rootView, loading, message);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
