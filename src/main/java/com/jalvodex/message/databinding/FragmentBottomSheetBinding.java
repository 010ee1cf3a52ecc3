/*
 * Holds final references to the seven required children of the fragment_bottom_sheet layout under
 * a LinearLayout root: five FloatingActionButtons and two HorizontalScrollViews named
 * buttonsAttachments and buttonsAttachments2. inflate builds the tree and hands it to bind. bind
 * looks the children up in the order they are declared and throws NullPointerException naming the
 * first one absent. The binding adds no listeners or state of its own.
 */
package com.jalvodex.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalvodex.message.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FloatingActionButton btnAddDocumnent;

  @NonNull
  public final FloatingActionButton btnAddImage;

  @NonNull
  public final FloatingActionButton btnAddLocation;

  @NonNull
  public final FloatingActionButton btnAddPhoto;

  @NonNull
  public final FloatingActionButton btnBack;

  @NonNull
  public final HorizontalScrollView buttonsAttachments;

  @NonNull
  public final HorizontalScrollView buttonsAttachments2;

  /**
   * Every argument must be non-null; only bind calls this, after checking each lookup.
   */
  private FragmentBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull FloatingActionButton btnAddDocumnent,
      @NonNull FloatingActionButton btnAddImage,
      @NonNull FloatingActionButton btnAddLocation,
      @NonNull FloatingActionButton btnAddPhoto,
      @NonNull FloatingActionButton btnBack,
      @NonNull HorizontalScrollView buttonsAttachments,
      @NonNull HorizontalScrollView buttonsAttachments2) {
    this.rootView = rootView;
    this.btnAddDocumnent = btnAddDocumnent;
    this.btnAddImage = btnAddImage;
    this.btnAddLocation = btnAddLocation;
    this.btnAddPhoto = btnAddPhoto;
    this.btnBack = btnBack;
    this.buttonsAttachments = buttonsAttachments;
    this.buttonsAttachments2 = buttonsAttachments2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_* attributes are not resolved into layout params,
    // and the root stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, supplies layout params for the root. Attaching waits for addView so it
    // happens only when attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.fragment_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomSheetBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its resource name.
    int id;
    // Lookups follow field order, so the id reported is that of the earliest missing view. For
    // example, with btnAddImage and btnBack both absent, only btnAddImage is named.
    missingId: {
      id = R.id.btnAddDocumnent;
      FloatingActionButton btnAddDocumnent = rootView.findViewById(id);
      if (btnAddDocumnent == null) {
        break missingId;
      }

      id = R.id.btnAddImage;
      FloatingActionButton btnAddImage = rootView.findViewById(id);
      if (btnAddImage == null) {
        break missingId;
      }

      id = R.id.btnAddLocation;
      FloatingActionButton btnAddLocation = rootView.findViewById(id);
      if (btnAddLocation == null) {
        break missingId;
      }

      id = R.id.btnAddPhoto;
      FloatingActionButton btnAddPhoto = rootView.findViewById(id);
      if (btnAddPhoto == null) {
        break missingId;
      }

      id = R.id.btnBack;
      FloatingActionButton btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.buttonsAttachments;
      // Both scroll views are checked like the buttons; missing either one fails the whole bind
      // even if all five buttons were found.
      HorizontalScrollView buttonsAttachments = rootView.findViewById(id);
      if (buttonsAttachments == null) {
        break missingId;
      }

      id = R.id.buttonsAttachments2;
      HorizontalScrollView buttonsAttachments2 = rootView.findViewById(id);
      if (buttonsAttachments2 == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root, and it runs only after all seven lookups succeed.
      return new FragmentBottomSheetBinding((LinearLayout) rootView, btnAddDocumnent, btnAddImage,
          btnAddLocation, btnAddPhoto, btnBack, buttonsAttachments, buttonsAttachments2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
