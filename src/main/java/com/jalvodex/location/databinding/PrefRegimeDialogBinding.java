/*
 * Holds the views of pref_regime_dialog: a LinearLayout root with seven CustomToggleButton day
 * toggles, start and end time TextViews, and two inner LinearLayouts. inflate builds the layout
 * and passes it to bind, which looks up all eleven children by id and returns the holder only if
 * every one is found. Lookups and constructor parameters follow the alphabetical order of the
 * field names, not weekday order.
 */
package com.jalvodex.location.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalvodex.location.R;
import com.jalvodex.location.views.CustomToggleButton;

public final class PrefRegimeDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Day toggles are declared alphabetically (Friday, Monday, Saturday, Sunday, Thursday, Tuesday,
   * Wednesday), so code mapping them to weekday numbers cannot rely on field order.
   */
  @NonNull
  public final CustomToggleButton chFriday;

  @NonNull
  public final CustomToggleButton chMonday;

  @NonNull
  public final CustomToggleButton chSaturday;

  @NonNull
  public final CustomToggleButton chSunday;

  @NonNull
  public final CustomToggleButton chThursday;

  @NonNull
  public final CustomToggleButton chTuesday;

  @NonNull
  public final CustomToggleButton chWednesday;

  @NonNull
  public final TextView endTime;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final TextView startTime;

  @NonNull
  public final LinearLayout timeContainer;

  /**
   * The seven toggle parameters are positional and share one type, so swapping two arguments at
   * the call in bind would compile and bind the wrong day.
   */
  private PrefRegimeDialogBinding(@NonNull LinearLayout rootView,
      @NonNull CustomToggleButton chFriday, @NonNull CustomToggleButton chMonday,
      @NonNull CustomToggleButton chSaturday, @NonNull CustomToggleButton chSunday,
      @NonNull CustomToggleButton chThursday, @NonNull CustomToggleButton chTuesday,
      @NonNull CustomToggleButton chWednesday, @NonNull TextView endTime,
      @NonNull LinearLayout linearLayout1, @NonNull TextView startTime,
      @NonNull LinearLayout timeContainer) {
    this.rootView = rootView;
    this.chFriday = chFriday;
    this.chMonday = chMonday;
    this.chSaturday = chSaturday;
    this.chSunday = chSunday;
    this.chThursday = chThursday;
    this.chTuesday = chTuesday;
    this.chWednesday = chWednesday;
    this.endTime = endTime;
    this.linearLayout1 = linearLayout1;
    this.startTime = startTime;
    this.timeContainer = timeContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrefRegimeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrefRegimeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so parent only contributes layout parameters; addView below attaches it
    // when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.pref_regime_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrefRegimeDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each step stores the id before its lookup, so a break leaves id on the first absent view in
    // this order; for example, if chSunday and startTime were both absent, the search stops at the
    // fourth lookup and the message names chSunday.
    missingId: {
      id = R.id.chFriday;
      CustomToggleButton chFriday = rootView.findViewById(id);
      if (chFriday == null) {
        break missingId;
      }

      id = R.id.chMonday;
      CustomToggleButton chMonday = rootView.findViewById(id);
      if (chMonday == null) {
        break missingId;
      }

      id = R.id.chSaturday;
      CustomToggleButton chSaturday = rootView.findViewById(id);
      if (chSaturday == null) {
        break missingId;
      }

      id = R.id.chSunday;
      CustomToggleButton chSunday = rootView.findViewById(id);
      if (chSunday == null) {
        break missingId;
      }

      id = R.id.chThursday;
      CustomToggleButton chThursday = rootView.findViewById(id);
      if (chThursday == null) {
        break missingId;
      }

      id = R.id.chTuesday;
      CustomToggleButton chTuesday = rootView.findViewById(id);
      if (chTuesday == null) {
        break missingId;
      }

      id = R.id.chWednesday;
      CustomToggleButton chWednesday = rootView.findViewById(id);
      if (chWednesday == null) {
        break missingId;
      }

      id = R.id.endTime;
      TextView endTime = rootView.findViewById(id);
      if (endTime == null) {
        break missingId;
      }

      id = R.id.linearLayout1;
      LinearLayout linearLayout1 = rootView.findViewById(id);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = R.id.startTime;
      TextView startTime = rootView.findViewById(id);
      if (startTime == null) {
        break missingId;
      }

      id = R.id.timeContainer;
      LinearLayout timeContainer = rootView.findViewById(id);
      if (timeContainer == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout root; any other type throws ClassCastException after
      // all eleven lookups have succeeded.
      return new PrefRegimeDialogBinding((LinearLayout) rootView, chFriday, chMonday, chSaturday,
          chSunday, chThursday, chTuesday, chWednesday, endTime, linearLayout1, startTime,
          timeContainer);
    }
    // getResourceName turns the stored id into a readable resource name for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
