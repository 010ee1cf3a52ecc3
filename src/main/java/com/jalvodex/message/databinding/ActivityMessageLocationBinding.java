/*
 * Binds the activity_message_location layout: a RelativeLayout root holding a send button, a
 * FrameLayout named for a location fragment, a Toolbar and an info text. inflate builds the tree
 * without attaching it, optionally adds it to the parent, and passes the root to bind. bind finds
 * the four required views in order and either returns the binding or throws for the first missing
 * one.
 */
package com.jalvodex.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.jalvodex.message.R;

public final class ActivityMessageLocationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btSendLocation;

  @NonNull
  public final FrameLayout fragmentMessageLocation;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvInfo;

  private ActivityMessageLocationBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btSendLocation, @NonNull FrameLayout fragmentMessageLocation,
      @NonNull Toolbar toolbar, @NonNull TextView tvInfo) {
    this.rootView = rootView;
    this.btSendLocation = btSendLocation;
    this.fragmentMessageLocation = fragmentMessageLocation;
    this.toolbar = toolbar;
    this.tvInfo = tvInfo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMessageLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMessageLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout root. Adding it to parent
    // afterwards gives the same result as inflating attached.
    View root = inflater.inflate(R.layout.activity_message_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMessageLocationBinding bind(@NonNull View rootView) {
    int id;
    // After a failed lookup, id still holds that view's ID, and the remaining lookups are skipped.
    // For example, if only the toolbar is absent, id is R.id.toolbar and tvInfo is never searched.
    missingId: {
      id = R.id.btSendLocation;
      Button btSendLocation = rootView.findViewById(id);
      if (btSendLocation == null) {
        break missingId;
      }

      id = R.id.fragmentMessageLocation;
      FrameLayout fragmentMessageLocation = rootView.findViewById(id);
      if (fragmentMessageLocation == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvInfo;
      TextView tvInfo = rootView.findViewById(id);
      if (tvInfo == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed. The root cast throws ClassCastException if the
      // layout root is not a RelativeLayout.
      return new ActivityMessageLocationBinding((RelativeLayout) rootView, btSendLocation,
          fragmentMessageLocation, toolbar, tvInfo);
    }
    // Reports the absent view by its resource name rather than its integer ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
