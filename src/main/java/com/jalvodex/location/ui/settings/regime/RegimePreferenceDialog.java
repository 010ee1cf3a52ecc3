/*
 * Edits one regime's start time, end time and weekdays in a dialog opened for a RegimePreference.
 * onBindDialogView takes the preference's RegimeObject, saves a copy of its fields, and fills the
 * time labels and day toggles, and the time pickers write straight into that object. In onStart
 * the positive button is given a new handler. It checks time order, at least one day and no
 * overlap with the stored regimes before it dismisses and calls onDialogClosed(true), which
 * assigns an id if needed and saves. Any other close restores the saved copy unless a save has
 * already run.
 */
package com.jalvodex.location.ui.settings.regime;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.jalvodex.location.R;
import com.jalvodex.location.regime.DaysOfWeek;
import com.jalvodex.location.regime.RegimeObject;
import com.jalvodex.location.regime.RegimeUtils;
import com.jalvodex.location.views.CustomToggleButton;
import com.google.common.base.Preconditions;

public class RegimePreferenceDialog extends PreferenceDialogFragmentCompat {

    private TextView startTime;
    private TextView endTime;

    private CustomToggleButton chMn;
    private CustomToggleButton chTu;
    private CustomToggleButton chWd;
    private CustomToggleButton chTh;
    private CustomToggleButton chFr;
    private CustomToggleButton chSt;
    private CustomToggleButton chSn;

    private RegimeObject regimeObject;

    /**
     * Copy taken at bind time, which onDialogClosed(false) uses to undo the in-place edits.
     */
    private int originalStartTime;
    private int originalEndTime;
    private boolean[] originalDays;
    /**
     * Guards the rollback branch of onDialogClosed: after a validated save the dialog is
     * dismissed, and the close that the base fragment then reports must not undo the saved values.
     */
    private boolean saved;

    public static RegimePreferenceDialog newInstance(String key) {

        final RegimePreferenceDialog fragment = new RegimePreferenceDialog();
        final Bundle b = new Bundle(1);
        // "key" is the argument PreferenceDialogFragmentCompat reads to find its preference
        // through the target fragment.
        b.putString("key", key);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected View onCreateDialogView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.pref_regime_dialog, null);

        startTime = v.findViewById(R.id.startTime);
        endTime = v.findViewById(R.id.endTime);

        chMn = v.findViewById(R.id.chMonday);
        chTu = v.findViewById(R.id.chTuesday);
        chWd = v.findViewById(R.id.chWednesday);
        chTh = v.findViewById(R.id.chThursday);
        chFr = v.findViewById(R.id.chFriday);
        chSt = v.findViewById(R.id.chSaturday);
        chSn = v.findViewById(R.id.chSunday);

        return v;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);


        // getPreference() resolves the key against the target fragment, and any preference type
        // other than RegimePreference fails here.
        if (!(getPreference() instanceof RegimePreference)) throw new ClassCastException();
        // The dialog edits this object in place, so changes to times and days reach the
        // preference's object before anything is saved; they are undone if it closes unsaved.
        regimeObject = ((RegimePreference) getPreference()).regimeObject;
        Preconditions.checkNotNull(regimeObject);
        // Times set by the pickers are milliseconds since midnight and at most 86,340,000 (23:59),
        // so they fit in an int.
        originalStartTime = (int) regimeObject.getStartTime();
        originalEndTime = (int) regimeObject.getEndTime();
        // Cloned so the copy stays apart from the array the object holds.
        originalDays = regimeObject.getDays().clone();


        startTime.setOnClickListener(v -> openStartTimePicker());
        endTime.setOnClickListener(v -> openEndTimePicker());

        updateTime();

        // days[0] is Sunday
        boolean[] days = regimeObject.getDays();
        // Each toggle is read through a DaysOfWeek index, so getDays() below must build its array
        // in the same Sunday-first order.
        chMn.setChecked(days[DaysOfWeek.MONDAY]);
        chTu.setChecked(days[DaysOfWeek.TUESDAY]);
        chWd.setChecked(days[DaysOfWeek.WEDNESDAY]);
        chTh.setChecked(days[DaysOfWeek.THURSDAY]);
        chFr.setChecked(days[DaysOfWeek.FRIDAY]);
        chSt.setChecked(days[DaysOfWeek.SATURDAY]);
        chSn.setChecked(days[DaysOfWeek.SUNDAY]);
    }


    @Override
    public void onStart() {
        super.onStart();
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            // Validate before closing; the dialog stays open on error
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {

                // Days are copied into the object first so that isDaysFilled and isAnyIntersects
                // see the toggles' current state; the times are already there from the pickers.
                regimeObject.setDays(getDays());

                if (!regimeObject.isTimeValid()) {
                    Toast.makeText(getContext(), R.string.toast_regime_time_conflict, Toast.LENGTH_LONG).show();
                } else if (!regimeObject.isDaysFilled()) {
                    Toast.makeText(getContext(), R.string.toast_regime_no_days, Toast.LENGTH_LONG).show();
                } else if (regimeObject.isAnyIntersects(RegimeUtils.getRegimeList(requireContext()))) {
                    Toast.makeText(getContext(), R.string.toast_regime_another_conflicts, Toast.LENGTH_LONG).show();
                } else {
                    saved = true;
                    dismiss();
                    // dismiss() does not save, so saving is left to this explicit
                    // onDialogClosed(true).
                    onDialogClosed(true);
                }
            });
        }
    }


    private void openStartTimePicker() {
        // Example: 9:30 is 34,200,000 ms. Dividing by 3,600,000 gives hour 9, and the remaining
        // 1,800,000 ms divided by 60,000 gives minute 30.
        int hour = (int) (regimeObject.getStartTime() / (60 * 60 * 1000));
        int min = (int) ((regimeObject.getStartTime() - hour * 1000 * 60 * 60) / (1000 * 60));

        new TimePickerDialog(requireContext(),
                (view, hourOfDay, minute) -> {
                    // hourOfDay and minute are at most 23 and 59, so the int result is at most
                    // 86,340,000 and cannot overflow.
                    regimeObject.setStartTime(hourOfDay * 60 * 60 * 1000 + minute * 60 * 1000);
                    updateTime();
                }, hour, min, true).show();
    }

    private void openEndTimePicker() {
        int hour = (int) (regimeObject.getEndTime() / (60 * 60 * 1000));
        int min = (int) ((regimeObject.getEndTime() - hour * 1000 * 60 * 60) / (1000 * 60));

        new TimePickerDialog(requireContext(),
                (view, hourOfDay, minute) -> {
                    regimeObject.setEndTime(hourOfDay * 60 * 60 * 1000 + minute * 60 * 1000);
                    updateTime();
                }, hour, min, true).show();
    }

    private void updateTime() {
        startTime.setText(regimeObject.getStartTimeString());
        endTime.setText(regimeObject.getEndTimeString());
    }


    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // An id of 0 takes the next id from default shared preferences (1 when none is
            // stored), and the counter is advanced so that later regimes get different ids.
            if (regimeObject.getId() == 0) {
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
                int nextId = settings.getInt(requireContext().getString(R.string.pr_regime_next_id), 1);
                regimeObject.setId(nextId);
                settings.edit().putInt(requireContext().getString(R.string.pr_regime_next_id), nextId + 1).apply();
            }

            RegimeUtils.saveRegime(getContext(), regimeObject);
        } else if (!saved && regimeObject != null && originalDays != null) {
            regimeObject.setStartTime(originalStartTime);
            regimeObject.setEndTime(originalEndTime);
            regimeObject.setDays(originalDays);
        }
    }

    private boolean[] getDays() {
        // The order is Sunday first, matching the DaysOfWeek indexes read in onBindDialogView.
        return new boolean[]{
                chSn.isChecked(),
                chMn.isChecked(),
                chTu.isChecked(),
                chWd.isChecked(),
                chTh.isChecked(),
                chFr.isChecked(),
                chSt.isChecked()
        };
    }
}
