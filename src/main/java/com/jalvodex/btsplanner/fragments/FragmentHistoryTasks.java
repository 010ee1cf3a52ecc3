/*
 * Shows a history of task updates inside a date window, loaded from a content provider through a
 * CursorLoader and listed in a RecyclerView. The window lives in dateFrom and dateTo, and every
 * change to it goes through setDateFilter. That method retitles the action bar and restarts loader
 * 0, which queries with the current bounds. onLoadFinished refills taskList in place and notifies
 * the adapter, and item clicks read the same list to open the task editor with that row's ids. The
 * options menu either opens a range picker, whose listener calls setDateFilter, or resets the
 * window to the default.
 */
package com.jalvodex.btsplanner.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvodex.btsplanner.R;
import com.jalvodex.btsplanner.activities.ActivityTaskEdit;
import com.jalvodex.btsplanner.database.contracts.UpdateTaskContract;
import com.jalvodex.btsplanner.okHttp.entities.TaskUpdate;
import com.jalvodex.btsplanner.util.DateUtils;
import com.jalvodex.btsplanner.view.adapters.recyclerview.DividerItemDecoration;
import com.jalvodex.btsplanner.view.adapters.recyclerview.TaskHistoryAdapter;
import com.jalvodex.message.ui.dialog.DateRangePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FragmentHistoryTasks extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Gives the title's day number and abbreviated month name in the device locale.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("dd MMM", Locale.getDefault());
    private View vEmpty;

    protected TaskHistoryAdapter adapter;
    private RecyclerView recyclerView;
    public static String KEY_DATE_FROM = "key_date_from";
    public static String KEY_DATE_TO = "key_date_to";
    /**
     * One day is 86,400,000 ms and three days are 259,200,000 ms, so both still fit in an int.
     */
    public static int DAY_MILLISECONDS = 1000 * 60 * 60 * 24;
    public static int SHOW_DAYS_DEFAULT = DAY_MILLISECONDS * 3; // 3 days

    /**
     * Both stay 0 until onActivityCreated sets a window; updateTitle shows an empty title while
     * dateFrom is 0.
     */
    long dateFrom = 0, dateTo = 0;
    protected List<TaskUpdate> taskList = new ArrayList<>();

    public static FragmentHistoryTasks newInstance() {
        return new FragmentHistoryTasks();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
        // onActivityCreated runs after onCreateView, so vEmpty and recyclerView already exist when
        // the restarted loader delivers rows.
        if (savedInstanceState == null) {
            setDateFilterDefault();
        } else {
            // The restored window goes through setDateFilter so the title is rebuilt and the query
            // runs again.
            dateFrom = savedInstanceState.getLong(KEY_DATE_FROM);
            dateTo = savedInstanceState.getLong(KEY_DATE_TO);
            setDateFilter(dateFrom, dateTo);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_task_history, container, false);

        vEmpty = v.findViewById(R.id.vEmpty);

        recyclerView = v.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.scrollToPosition(0);

        // разделитель между элементами
        recyclerView.addItemDecoration(new DividerItemDecoration(
                RecyclerView.VERTICAL,
                0,
                ContextCompat.getColor(getContext(), R.color.item_divider),
                0));

        // The adapter receives taskList, and onLoadFinished refills that list and then notifies
        // this adapter instead of creating a new one.
        adapter = new TaskHistoryAdapter(taskList, onItemClickListener, getContext());
        // ставим адаптер
        recyclerView.setAdapter(adapter);
        return v;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_DATE_FROM, dateFrom);
        outState.putLong(KEY_DATE_TO, dateTo);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.tasks_history_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_date) {
            openDateDialog();
        } else if (item.getItemId() == R.id.action_reset) {
            setDateFilterDefault();
        }

        return super.onOptionsItemSelected(item);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // BETWEEN includes both ends, and the bounds are epoch milliseconds read when the loader
        // is created.
        String selection = "update_time BETWEEN ? AND ? ";

        String[] selectionArgs = {
                String.valueOf(dateFrom),
                String.valueOf(dateTo)
        };

        // The sort order puts the newest updates first, and click positions index taskList in this
        // order.
        return new CursorLoader(
                getContext(),
                UpdateTaskContract.CONTENT_URI,
                UpdateTaskContract.PROJECTION, selection,
                selectionArgs,
                "update_time DESC ");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor c) {
        // The placeholder is shown only when the query returned no rows.
        if (c.getCount() == 0) {
            vEmpty.setVisibility(View.VISIBLE);
        } else {
            vEmpty.setVisibility(View.GONE);
        }

        taskList.clear();

        // A fresh cursor sits before its first row, so moveToNext visits every row once; the
        // loader owns the cursor, so it is not closed here.
        while (c.moveToNext()) {
            TaskUpdate task = UpdateTaskContract.createTaskFromCursor(c);
            taskList.add(task);
        }

        // A null adapter means no adapter was set on the RecyclerView yet, so one is built around
        // the same list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new TaskHistoryAdapter(taskList, onItemClickListener, getContext());
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Clears the shown rows when the loader's data is dropped.
        if (adapter != null) {
            taskList.clear();
            adapter.notifyDataSetChanged();
        }
    }

    private void setDateFilter(long dateFrom, long dateTo) {
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;

        updateTitle();

        // restartLoader discards any running query for id 0, so onCreateLoader picks up the new
        // bounds.
        getLoaderManager().restartLoader(0, null, this);
    }

    private void setDateFilterDefault() {
        Date d = new Date();
        // The default runs from the start of the day three days back to the end of today: three
        // past days plus today.
        setDateFilter(DateUtils.getStartOfADay(d).getTime() - SHOW_DAYS_DEFAULT,
                DateUtils.getEndOfADay(d).getTime());
    }

    private void openDateDialog() {
        DateRangePickerDialog dialog = new DateRangePickerDialog(onDateSetListener);
        dialog.show(getChildFragmentManager(), dialog.getTag());
    }

    private void updateTitle() {
        // Assumes the host is an AppCompatActivity and leaves the title alone when it has no
        // action bar.
        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (supportActionBar == null) return;

        // A single-day pick gives dateTo - dateFrom exactly DAY_MILLISECONDS, which is not
        // greater, so only the start date shows. For a longer range, the end is formatted 10
        // seconds early, so an end at the next midnight displays the last included day.
        supportActionBar.setTitle(
                dateFrom != 0
                        ? sdf.format(new Date(dateFrom)) +
                        ((dateTo != 0 && dateTo - dateFrom > DAY_MILLISECONDS) ? " - " + sdf.format(new Date(dateTo - 10000)) : "")
                        : "");
    }

    private final TaskHistoryAdapter.OnItemClickListener onItemClickListener = new TaskHistoryAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // The position maps straight into taskList because the adapter lists the same rows in
            // the same order.
            TaskUpdate item = taskList.get(position);
            startActivityTaskEdit(item.pointId, item.vehicleId);
        }

        @Override
        public void onItemLongClick(int position) {

        }
    };

    private final DateRangePickerDialog.OnDateSetListener onDateSetListener = new DateRangePickerDialog.OnDateSetListener() {
        @Override
        public void onDateRangeSet(Date dateFrom, Date dateTo) {
            // The end is moved one full day past the picked end date, so updates on that day fall
            // inside BETWEEN.
            setDateFilter(dateFrom.getTime(), dateTo.getTime() + DAY_MILLISECONDS);
        }

        @Override
        public void onDateSet(Date date) {
            // A single picked date becomes a one-day window starting at that moment.
            setDateFilter(date.getTime(), date.getTime() + DAY_MILLISECONDS);
        }
    };

    public void startActivityTaskEdit(String pointId, String vehicleId) {
        Intent intent = new Intent(getContext(), ActivityTaskEdit.class);
        intent.putExtra("extra_point_id", pointId);
        intent.putExtra("extra_vehicle_id", vehicleId);
        // Passes the clicked update's point and vehicle ids to the editor as extras.
        startActivityForResult(intent, 333);
    }
}
