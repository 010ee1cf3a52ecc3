/*
 * Binds the activity_new_photos layout to typed views under a RelativeLayout root: cancel and send
 * text views, a button panel, a new-photo image button and a photos RecyclerView. inflate creates
 * the tree detached, adds it to the parent only when asked, then calls bind. bind resolves five
 * required IDs in order and throws for the first one absent, so a returned binding always has
 * every field set.
 */
package com.jalvodex.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalvodex.message.R;

public final class ActivityNewPhotosBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final LinearLayout llButtonPanel;

  @NonNull
  public final ImageButton newPhoto;

  @NonNull
  public final RecyclerView rvPhotos;

  @NonNull
  public final TextView send;

  private ActivityNewPhotosBinding(@NonNull RelativeLayout rootView, @NonNull TextView cancel,
      @NonNull LinearLayout llButtonPanel, @NonNull ImageButton newPhoto,
      @NonNull RecyclerView rvPhotos, @NonNull TextView send) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.llButtonPanel = llButtonPanel;
    this.newPhoto = newPhoto;
    this.rvPhotos = rvPhotos;
    this.send = send;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewPhotosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewPhotosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the returned view is the layout root, not the parent. attachToParent
    // with a null parent throws NullPointerException on addView.
    View root = inflater.inflate(R.layout.activity_new_photos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewPhotosBinding bind(@NonNull View rootView) {
    int id;
    // If rv_photos is missing, for example, the break leaves id at R.id.rv_photos, and send is
    // never looked up.
    missingId: {
      id = R.id.cancel;
      TextView cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      // The snake_case layout ID ll_button_panel is stored as llButtonPanel. A renamed ID in the
      // layout breaks this reference at compile time.
      id = R.id.ll_button_panel;
      LinearLayout llButtonPanel = rootView.findViewById(id);
      if (llButtonPanel == null) {
        break missingId;
      }

      id = R.id.newPhoto;
      ImageButton newPhoto = rootView.findViewById(id);
      if (newPhoto == null) {
        break missingId;
      }

      id = R.id.rv_photos;
      RecyclerView rvPhotos = rootView.findViewById(id);
      if (rvPhotos == null) {
        break missingId;
      }

      id = R.id.send;
      TextView send = rootView.findViewById(id);
      if (send == null) {
        break missingId;
      }

      // The root cast assumes a RelativeLayout; any other root type throws ClassCastException.
      return new ActivityNewPhotosBinding((RelativeLayout) rootView, cancel, llButtonPanel,
          newPhoto, rvPhotos, send);
    }
    // Converts the failing ID to its resource name so the exception says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
