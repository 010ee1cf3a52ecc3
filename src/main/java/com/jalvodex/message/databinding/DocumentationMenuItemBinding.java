/*
 * Wraps the documentation_menu_item layout, whose RelativeLayout root is exposed twice, through
 * getRoot and as the container field, alongside an icon ImageView and a menuTitle TextView.
 * inflate builds the tree and hands it to bind. bind resolves icon and then menuTitle by id, and
 * throws NullPointerException naming the first that is absent.
 */
package com.jalvodex.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalvodex.message.R;

public final class DocumentationMenuItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Always the same object as rootView, since bind fills it from the root instead of searching by
   * id.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView menuTitle;

  private DocumentationMenuItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout container, @NonNull ImageView icon, @NonNull TextView menuTitle) {
    this.rootView = rootView;
    this.container = container;
    this.icon = icon;
    this.menuTitle = menuTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocumentationMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocumentationMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.documentation_menu_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocumentationMenuItemBinding bind(@NonNull View rootView) {
    // The root layout doubles as the container; the first missing child is reported by name.
    int id;
    missingId: {
      // No lookup is made for container, so id is not set yet. The root is cast directly, which
      // requires it to be a RelativeLayout.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.menuTitle;
      TextView menuTitle = rootView.findViewById(id);
      if (menuTitle == null) {
        break missingId;
      }

      return new DocumentationMenuItemBinding((RelativeLayout) rootView, container, icon,
          menuTitle);
    }
    // id holds R.id.icon or R.id.menuTitle here, whichever lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
