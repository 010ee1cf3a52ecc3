/*
 * Binds the activity_new_status layout under a ConstraintLayout root: a delete button, a divider,
 * a statuses RecyclerView, a save MaterialButton, a search EditText and a status-action text.
 * inflate builds the tree detached, optionally attaches it, then calls bind. bind looks up six
 * required IDs in order. It either constructs the binding or throws, naming the first missing
 * view.
 */
package com.jalvodex.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalvodex.message.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityNewStatusBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton delete;

  /**
   * Typed as a plain View, so a widget of any class with the divider ID satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final RecyclerView rvStatuses;

  @NonNull
  public final MaterialButton save;

  @NonNull
  public final EditText search;

  @NonNull
  public final TextView statusAction;

  private ActivityNewStatusBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton delete, @NonNull View divider, @NonNull RecyclerView rvStatuses,
      @NonNull MaterialButton save, @NonNull EditText search, @NonNull TextView statusAction) {
    this.rootView = rootView;
    this.delete = delete;
    this.divider = divider;
    this.rvStatuses = rvStatuses;
    this.save = save;
    this.search = search;
    this.statusAction = statusAction;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the layout root is returned. Any attaching is done manually
    // just below.
    View root = inflater.inflate(R.layout.activity_new_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewStatusBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks here with id left at that view's ID. If search is absent, id is
    // R.id.search and statusAction is skipped.
    missingId: {
      id = R.id.delete;
      ImageButton delete = rootView.findViewById(id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.rvStatuses;
      RecyclerView rvStatuses = rootView.findViewById(id);
      if (rvStatuses == null) {
        break missingId;
      }

      id = R.id.save;
      // A view with this ID that is not a MaterialButton fails with ClassCastException on
      // assignment, not at the null check.
      MaterialButton save = rootView.findViewById(id);
      if (save == null) {
        break missingId;
      }

      id = R.id.search;
      EditText search = rootView.findViewById(id);
      if (search == null) {
        break missingId;
      }

      id = R.id.statusAction;
      TextView statusAction = rootView.findViewById(id);
      if (statusAction == null) {
        break missingId;
      }

      // Reached only when all six views are found. The root must be a ConstraintLayout or the cast
      // throws.
      return new ActivityNewStatusBinding((ConstraintLayout) rootView, delete, divider, rvStatuses,
          save, search, statusAction);
    }
    // Names the missing view by its resource name in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
