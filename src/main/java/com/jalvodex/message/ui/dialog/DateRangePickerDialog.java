/*
 * Calendar dialog that lets the user pick a single day or a range and reports the result through
 * OnDateSetListener when OK is pressed. onCreateView inflates the binding, onViewCreated sets the
 * calendar to range selection with Monday-first month pages and wires the listeners, and
 * onCreateDialog removes the title bar. While the user picks, a text view mirrors the selection as
 * "dd MMM" text. On OK the number of selected days decides which callback fires, and the dialog
 * closes in every case.
 */
package com.jalvodex.message.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.jalvodex.message.databinding.DialogDateRangeViewBinding;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateRangePickerDialog extends DialogFragment {
    public interface OnDateSetListener {
        void onDateSet(Date date);

        void onDateRangeSet(Date startDate, Date endDate);
    }

    private DialogDateRangeViewBinding binding;
    /**
     * The pattern gives the day and the short month name in the device locale, and it is used only
     * for the preview text.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("dd MMM", Locale.getDefault());
    private final OnDateSetListener onDateSetListener;

    public DateRangePickerDialog(OnDateSetListener listener) {
        this.onDateSetListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DialogDateRangeViewBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_RANGE);
        binding.calendarView.state().edit()
                .setFirstDayOfWeek(Calendar.MONDAY)
                .setCalendarDisplayMode(CalendarMode.MONTHS)
                .commit();

        // Fires on single-day taps: a selected day replaces the preview text, and a deselected one
        // clears it.
        binding.calendarView.setOnDateChangedListener((widget, date, selected) -> {
            if (selected) {
                binding.tvSelectedDate.setText(sdf.format(date.getDate()));
            } else {
                binding.tvSelectedDate.setText("");
            }
        });

        // Fires when a range is completed and replaces the single-day text with the first and last
        // entries joined by a spaced dash; a one-day list leaves the text alone.
        binding.calendarView.setOnRangeSelectedListener((widget, dates) -> {
            int size = dates.size();
            if (size > 1) {
                binding.tvSelectedDate.setText(sdf.format(dates.get(0).getDate()) + "   -   " + sdf.format(dates.get(size - 1).getDate()));
            }
        });

        binding.btnOk.setOnClickListener(v -> {
            if (onDateSetListener != null) {
                binding.calendarView.getSelectedDates();
                int size = binding.calendarView.getSelectedDates().size();
                // With zero days the dialog closes without a callback, one day goes to onDateSet,
                // and two or more days go to onDateRangeSet.
                if (size == 0) {
                    DateRangePickerDialog.this.dismiss();
                } else if (size == 1) {
                    onDateSetListener.onDateSet(binding.calendarView.getSelectedDates().get(0).getDate());
                } else {
                    // A range selection holds every day of the range; its ends are the first and last entries
                    if (binding.calendarView.getSelectedDates().get(0).getDate().getTime() < binding.calendarView.getSelectedDates().get(size - 1).getDate().getTime()) {
                        onDateSetListener.onDateRangeSet(binding.calendarView.getSelectedDates().get(0).getDate(), binding.calendarView.getSelectedDates().get(size - 1).getDate());
                    } else {
                        onDateSetListener.onDateRangeSet(binding.calendarView.getSelectedDates().get(size - 1).getDate(), binding.calendarView.getSelectedDates().get(0).getDate());
                    }
                }
            }
            DateRangePickerDialog.this.dismiss();
        });

        binding.btnCancel.setOnClickListener(v -> DateRangePickerDialog.this.dismiss());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requestFeature has to run before content is added to the window, so the title bar is
        // removed here, before the fragment attaches its view.
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
