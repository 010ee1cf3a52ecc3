/*
 * Holds the views of pref_regime_layout: a LinearLayout root with an ImageView named more and
 * title and summary TextViews. inflate builds the tree and calls bind, which finds more, then
 * summary, then title, throwing a NullPointerException for the first one that is absent.
 */
package com.jalvodex.location.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalvodex.location.R;

public final class PrefRegimeLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView more;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  private PrefRegimeLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView more,
      @NonNull TextView summary, @NonNull TextView title) {
    this.rootView = rootView;
    this.more = more;
    this.summary = summary;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrefRegimeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrefRegimeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so parent only sets layout parameters; when attachToParent is
    // true the view is added below, requiring a non-null parent.
    View root = inflater.inflate(R.layout.pref_regime_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrefRegimeLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.more;
      ImageView more = rootView.findViewById(id);
      if (more == null) {
        break missingId;
      }

      // summary and title use platform ids from android.R rather than app ids, so the layout must
      // use those framework ids; summary is checked before title, so if both are absent the
      // message names summary.
      id = android.R.id.summary;
      TextView summary = rootView.findViewById(id);
      if (summary == null) {
        break missingId;
      }

      id = android.R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new PrefRegimeLayoutBinding((LinearLayout) rootView, more, summary, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
