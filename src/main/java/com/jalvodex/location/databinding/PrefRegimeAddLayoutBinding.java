/*
 * Holds the views of pref_regime_add_layout: a LinearLayout root with an ImageView named more and
 * a TextView title. inflate builds the tree and calls bind, which looks up more and then title and
 * throws a NullPointerException naming the first one not found.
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

public final class PrefRegimeAddLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView more;

  @NonNull
  public final TextView title;

  private PrefRegimeAddLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView more,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.more = more;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrefRegimeAddLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrefRegimeAddLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; when attachToParent is true the view is added to parent below, which must
    // then be non-null.
    View root = inflater.inflate(R.layout.pref_regime_add_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrefRegimeAddLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.more;
      ImageView more = rootView.findViewById(id);
      if (more == null) {
        break missingId;
      }

      // title uses the platform id android.R.id.title rather than an app id, so the layout must
      // declare that framework id; getResourceName below resolves either namespace, giving a name
      // under the android package when this lookup fails.
      id = android.R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new PrefRegimeAddLayoutBinding((LinearLayout) rootView, more, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
