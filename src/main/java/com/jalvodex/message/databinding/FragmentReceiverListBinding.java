/*
 * Looks up the three views of the fragment_receiver_list layout, noData, recyclerView and
 * searchView, and holds them as fields under a LinearLayout root. inflate builds the view tree and
 * hands it to bind, and bind can also wrap a tree inflated elsewhere. Either way a binding exists
 * only when all three views were found.
 */
package com.jalvodex.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalvodex.message.R;

/**
 * Holds the fragment_receiver_list views; every listed view must exist in the layout.
 */
public final class FragmentReceiverListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView noData;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SearchView searchView;

  private FragmentReceiverListBinding(@NonNull LinearLayout rootView, @NonNull TextView noData, @NonNull RecyclerView recyclerView, @NonNull SearchView searchView) {
    this.rootView = rootView;
    this.noData = noData;
    this.recyclerView = recyclerView;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReceiverListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the layout_width and layout_height of the layout's root are
    // not turned into layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReceiverListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false here and attaching, when asked for, is done by the next
    // lines instead. This keeps the return value the layout's own root, whereas with true inflate
    // would return the parent and bind would search the parent's tree.
    View root = inflater.inflate(R.layout.fragment_receiver_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReceiverListBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its resource name.
    int id;
    missingId: {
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

      id = R.id.searchView;
      SearchView searchView = rootView.findViewById(id);
      if (searchView == null) {
        break missingId;
      }

      // Casting to LinearLayout ties this binding to a layout whose root is a LinearLayout.
      return new FragmentReceiverListBinding((LinearLayout) rootView, noData, recyclerView, searchView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
