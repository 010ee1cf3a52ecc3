/*
 * Binds the dialog_date_range_view layout: a LinearLayout root with cancel and OK buttons, a
 * MaterialCalendarView from a third-party calendar library, and a text for the selected date.
 * inflate builds the tree detached and attaches it only on request, then calls bind. bind resolves
 * four required IDs in order. It returns the binding or throws for the first ID that is absent.
 */
package com.jalvodex.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalvodex.message.R;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

public final class DialogDateRangeViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final MaterialCalendarView calendarView;

  @NonNull
  public final TextView tvSelectedDate;

  private DialogDateRangeViewBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnOk, @NonNull MaterialCalendarView calendarView,
      @NonNull TextView tvSelectedDate) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.calendarView = calendarView;
    this.tvSelectedDate = tvSelectedDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDateRangeViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDateRangeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the layout root as the result. Attaching manually gives the same
    // tree, and a null parent with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_date_range_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDateRangeViewBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break reports exactly the failing view. If calendarView
    // is missing, id is R.id.calendarView and tvSelectedDate is not searched.
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnOk;
      Button btnOk = rootView.findViewById(id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.calendarView;
      // A view with this ID of another class fails with ClassCastException on assignment rather
      // than reaching the null check.
      MaterialCalendarView calendarView = rootView.findViewById(id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.tvSelectedDate;
      TextView tvSelectedDate = rootView.findViewById(id);
      if (tvSelectedDate == null) {
        break missingId;
      }

      // Reached only once all four views are found. The root must be a LinearLayout or the cast
      // throws.
      return new DialogDateRangeViewBinding((LinearLayout) rootView, btnCancel, btnOk,
          calendarView, tvSelectedDate);
    }
    // Resolves the failing ID to its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
