/*
 * Binds the activity_settings_messenger layout, whose NestedScrollView root wraps one required
 * FragmentContainerView for settings. inflate builds the tree detached, optionally attaches it,
 * and calls bind. bind finds the container by ID, throwing with the ID's resource name when it is
 * absent. It then casts the root to NestedScrollView.
 */
package com.jalvodex.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.jalvodex.message.R;

public final class ActivitySettingsMessengerBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final FragmentContainerView settingsContainer;

  private ActivitySettingsMessengerBinding(@NonNull NestedScrollView rootView,
      @NonNull FragmentContainerView settingsContainer) {
    this.rootView = rootView;
    this.settingsContainer = settingsContainer;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsMessengerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsMessengerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the return value is the scroll-view root, never the parent. Attaching
    // happens below only on request.
    View root = inflater.inflate(R.layout.activity_settings_messenger, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsMessengerBinding bind(@NonNull View rootView) {
    int id;
    // With one required view, a single null check decides between the return and the error path.
    missingId: {
      id = R.id.settingsContainer;
      FragmentContainerView settingsContainer = rootView.findViewById(id);
      if (settingsContainer == null) {
        break missingId;
      }

      // A layout root that is not a NestedScrollView makes this cast throw ClassCastException.
      return new ActivitySettingsMessengerBinding((NestedScrollView) rootView, settingsContainer);
    }
    // The exception carries the resource name of settingsContainer's ID, not its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
