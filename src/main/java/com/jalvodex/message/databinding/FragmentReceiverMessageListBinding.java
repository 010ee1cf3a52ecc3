/*
 * Looks up the fabQuickPhoto button, the noData text and the recyclerView list of the
 * fragment_receiver_message_list layout and keeps them under a RelativeLayout root. bind checks
 * them in that order and returns a binding only when all three exist; inflate just creates the
 * tree first.
 */
package com.jalvodex.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalvodex.message.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Holds the fragment_receiver_message_list views; every listed view must exist in the layout.
 */
public final class FragmentReceiverMessageListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingActionButton fabQuickPhoto;

  @NonNull
  public final TextView noData;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * The fields are final, so the binding holds the same view objects for as long as it lives.
   */
  private FragmentReceiverMessageListBinding(@NonNull RelativeLayout rootView, @NonNull FloatingActionButton fabQuickPhoto, @NonNull TextView noData, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.fabQuickPhoto = fabQuickPhoto;
    this.noData = noData;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReceiverMessageListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReceiverMessageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the inflated root; with true, inflate would return the
    // parent and bind would search the wrong tree.
    View root = inflater.inflate(R.layout.fragment_receiver_message_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReceiverMessageListBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its resource name.
    int id;
    missingId: {
      // The button is checked first, so when it is among several missing views it is the one the
      // message names.
      id = R.id.fabQuickPhoto;
      FloatingActionButton fabQuickPhoto = rootView.findViewById(id);
      if (fabQuickPhoto == null) {
        break missingId;
      }

      id = R.id.noData;
      TextView noData = rootView.findViewById(id);
      if (noData == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      return new FragmentReceiverMessageListBinding((RelativeLayout) rootView, fabQuickPhoto, noData, recyclerView);
    }
    // getResourceName returns the package:id/name form, so a missing list gives a message ending
    // in id/recyclerView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
