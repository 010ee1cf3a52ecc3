/*
 * Holds the bar chart and the two text views of the fragment_traffic layout under a LinearLayout
 * root. BarChart comes from the eazegraph library, so the layout must declare that class at
 * R.id.barchart, or assigning the lookup result fails with a ClassCastException.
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
import org.eazegraph.lib.charts.BarChart;

/**
 * Holds the fragment_traffic views; every listed view must exist in the layout.
 */
public final class FragmentTrafficBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BarChart barchart;

  @NonNull
  public final TextView dateRange;

  @NonNull
  public final TextView totalKBytes;

  private FragmentTrafficBinding(@NonNull LinearLayout rootView, @NonNull BarChart barchart, @NonNull TextView dateRange, @NonNull TextView totalKBytes) {
    this.rootView = rootView;
    this.barchart = barchart;
    this.dateRange = dateRange;
    this.totalKBytes = totalKBytes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrafficBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrafficBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_traffic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns the binding or throws, never null, so callers may use every field without a check.
   */
  @NonNull
  public static FragmentTrafficBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its resource name.
    int id;
    missingId: {
      id = R.id.barchart;
      BarChart barchart = rootView.findViewById(id);
      if (barchart == null) {
        break missingId;
      }

      id = R.id.dateRange;
      TextView dateRange = rootView.findViewById(id);
      if (dateRange == null) {
        break missingId;
      }

      // Last of the three checks; reaching the constructor below means barchart, dateRange and
      // totalKBytes were all found.
      id = R.id.totalKBytes;
      TextView totalKBytes = rootView.findViewById(id);
      if (totalKBytes == null) {
        break missingId;
      }

      return new FragmentTrafficBinding((LinearLayout) rootView, barchart, dateRange, totalKBytes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException; its message ends in the resource name, for example in
    // id/dateRange when only that view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
