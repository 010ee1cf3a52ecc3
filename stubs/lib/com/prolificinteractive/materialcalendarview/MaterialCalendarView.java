/*
 * Small working replacement for MaterialCalendarView (com.prolificinteractive.materialcalendarview):
 * the served 1.4.3 is built on the old support library, which can't load beside AndroidX here.
 * Only the members the app calls.
 */
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A month grid with previous/next buttons. In range mode the first tap selects one day, a second
 * tap on another day selects every day from the first tap to the second (in tap order), and the
 * next tap starts again; in single mode a tap selects that day only. Each day cell is tagged with
 * its CalendarDay.
 */
public class MaterialCalendarView extends LinearLayout {
    public static final int SELECTION_MODE_NONE = 0;
    public static final int SELECTION_MODE_SINGLE = 1;
    /**
     * Multiple mode is accepted, but onDayClick treats it like single mode and keeps at most one
     * day, unlike the library, where each tap adds or removes a day from the selection.
     */
    public static final int SELECTION_MODE_MULTIPLE = 2;
    public static final int SELECTION_MODE_RANGE = 3;

    private static final int SELECTED_COLOR = 0xFF90CAF9;

    private final TextView title;
    private final LinearLayout weekDays;
    private final LinearLayout grid;
    private final Calendar month = Calendar.getInstance();
    private final List<CalendarDay> selected = new ArrayList<>();
    private int selectionMode = SELECTION_MODE_SINGLE;
    private int firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
    private OnDateSelectedListener onDateSelectedListener;
    private OnRangeSelectedListener onRangeSelectedListener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        month.set(Calendar.DAY_OF_MONTH, 1);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        Button previous = new Button(context);
        previous.setText("<");
        previous.setOnClickListener(v -> showMonth(-1));
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        Button next = new Button(context);
        next.setText(">");
        next.setOnClickListener(v -> showMonth(1));
        header.addView(previous, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(next, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(header);

        weekDays = new LinearLayout(context);
        addView(weekDays);
        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid);
        render();
    }

    public void setSelectionMode(int mode) {
        selectionMode = mode;
        clearSelection();
    }

    public State state() {
        return new State();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        onDateSelectedListener = listener;
    }

    public void setOnRangeSelectedListener(OnRangeSelectedListener listener) {
        onRangeSelectedListener = listener;
    }

    /** The selected days; a range holds every day from the first tap to the second. */
    public List<CalendarDay> getSelectedDates() {
        return new ArrayList<>(selected);
    }

    public void clearSelection() {
        selected.clear();
        render();
    }

    private void showMonth(int delta) {
        month.add(Calendar.MONTH, delta);
        render();
    }

    private void onDayClick(CalendarDay day) {
        if (selectionMode == SELECTION_MODE_NONE) return;
        if (selectionMode == SELECTION_MODE_RANGE && selected.size() == 1 && !selected.get(0).equals(day)) {
            CalendarDay first = selected.get(0);
            selected.clear();
            Calendar step = first.getCalendar();
            int direction = first.isBefore(day) ? 1 : -1;
            while (true) {
                CalendarDay current = CalendarDay.from(step);
                selected.add(current);
                if (current.equals(day)) break;
                step.add(Calendar.DAY_OF_MONTH, direction);
            }
            render();
            if (onRangeSelectedListener != null) onRangeSelectedListener.onRangeSelected(this, getSelectedDates());
            return;
        }
        boolean nowSelected = !(selected.size() == 1 && selected.get(0).equals(day));
        selected.clear();
        if (nowSelected) selected.add(day);
        render();
        if (onDateSelectedListener != null) onDateSelectedListener.onDateSelected(this, day, nowSelected);
    }

    private void render() {
        title.setText(new SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(month.getTime()));
        weekDays.removeAllViews();
        String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            TextView name = cell();
            name.setText(names[(firstDayOfWeek - 1 + i) % 7 + 1]);
            weekDays.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        grid.removeAllViews();
        Calendar day = (Calendar) month.clone();
        int offset = (day.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout row = null;
        for (int i = 0; i < offset + days; i++) {
            if (i % 7 == 0) {
                row = new LinearLayout(getContext());
                grid.addView(row);
            }
            TextView cell = cell();
            if (i >= offset) {
                CalendarDay calendarDay = CalendarDay.from(month.get(Calendar.YEAR), month.get(Calendar.MONTH), i - offset + 1);
                cell.setText(String.valueOf(calendarDay.getDay()));
                cell.setTag(calendarDay);
                cell.setBackgroundColor(selected.contains(calendarDay) ? SELECTED_COLOR : Color.TRANSPARENT);
                cell.setOnClickListener(v -> onDayClick(calendarDay));
            }
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        while (row != null && row.getChildCount() < 7) {
            row.addView(cell(), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private TextView cell() {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        cell.setPadding(0, padding, 0, padding);
        return cell;
    }

    public class State {
        public StateBuilder edit() {
            return new StateBuilder();
        }
    }

    public class StateBuilder {
        private int firstDay = firstDayOfWeek;

        public StateBuilder setFirstDayOfWeek(int day) {
            firstDay = day;
            return this;
        }

        /** Only the month view is drawn. */
        public StateBuilder setCalendarDisplayMode(CalendarMode mode) {
            // The mode argument is ignored, so WEEKS still draws the full month grid, unlike the
            // library, which shows a single week row in that mode.
            return this;
        }

        public void commit() {
            firstDayOfWeek = firstDay;
            render();
        }
    }
}
