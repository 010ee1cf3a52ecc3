/*
 * Binds the docs_list_fragment layout, a RelativeLayout root with a noData TextView and an rvItems
 * RecyclerView. inflate produces the tree, and bind resolves noData, then rvItems, throwing
 * NullPointerException for the first one not found. The binding only stores the views; it sets no
 * content or visibility on them.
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

public final class DocsListFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView noData;

  @NonNull
  public final RecyclerView rvItems;

  private DocsListFragmentBinding(@NonNull RelativeLayout rootView, @NonNull TextView noData,
      @NonNull RecyclerView rvItems) {
    this.rootView = rootView;
    this.noData = noData;
    this.rvItems = rvItems;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocsListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocsListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here gives the root layout params built from parent, while addView below does
    // the attaching only when asked. A null parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.docs_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocsListFragmentBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its resource name.
    int id;
    missingId: {
      id = R.id.noData;
      TextView noData = rootView.findViewById(id);
      if (noData == null) {
        break missingId;
      }

      id = R.id.rvItems;
      RecyclerView rvItems = rootView.findViewById(id);
      if (rvItems == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other class throws ClassCastException here.
      return new DocsListFragmentBinding((RelativeLayout) rootView, noData, rvItems);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
