/*
 * Looks up the two views of the fragment_info_messages layout once and keeps them as fields, so a
 * fragment reaches noData and rvInfoMessages without calling findViewById again. Both inflate
 * overloads funnel into bind, which either returns a full binding or throws naming the first
 * missing view.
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

/**
 * Holds the fragment_info_messages views; every listed view must exist in the layout.
 */
public final class FragmentInfoMessagesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView noData;

  @NonNull
  public final RecyclerView rvInfoMessages;

  /**
   * Private: instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private FragmentInfoMessagesBinding(@NonNull RelativeLayout rootView, @NonNull TextView noData, @NonNull RecyclerView rvInfoMessages) {
    this.rootView = rootView;
    this.noData = noData;
    this.rvInfoMessages = rvInfoMessages;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInfoMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attach false so the parent only supplies layout parameters, then adds the view
   * itself; passing attachToParent true requires a non-null parent.
   */
  @NonNull
  public static FragmentInfoMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_info_messages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInfoMessagesBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its resource name.
    int id;
    missingId: {
      id = R.id.noData;
      TextView noData = rootView.findViewById(id);
      if (noData == null) {
        break missingId;
      }

      id = R.id.rvInfoMessages;
      RecyclerView rvInfoMessages = rootView.findViewById(id);
      if (rvInfoMessages == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout; any other root type fails here
      // with a ClassCastException.
      return new FragmentInfoMessagesBinding((RelativeLayout) rootView, noData, rvInfoMessages);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
