/*
 * Gives the docs_detail_fragment layout's RelativeLayout root and its wvContent WebView as final
 * fields. Both inflate overloads create the tree and route it to bind. bind throws
 * NullPointerException with the resource name when wvContent is missing, and returns the binding
 * otherwise.
 */
package com.jalvodex.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalvodex.message.R;

public final class DocsDetailFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final WebView wvContent;

  private DocsDetailFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull WebView wvContent) {
    this.rootView = rootView;
    this.wvContent = wvContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocsDetailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocsDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is passed as false so the attach decision rests on attachToParent alone; parent still
    // supplies the root's layout params.
    View root = inflater.inflate(R.layout.docs_detail_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocsDetailFragmentBinding bind(@NonNull View rootView) {
    // Reports the resource name if the required view is missing.
    int id;
    missingId: {
      id = R.id.wvContent;
      // The cast to WebView happens on assignment, so a view with this id of another type throws
      // ClassCastException, not the missing-view error.
      WebView wvContent = rootView.findViewById(id);
      if (wvContent == null) {
        break missingId;
      }

      return new DocsDetailFragmentBinding((RelativeLayout) rootView, wvContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
