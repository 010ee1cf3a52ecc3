/*
 * Lists the update history of one task, chosen by the point id and vehicle id taken from the host
 * activity's intent. It queries UpdateTaskContract's content URI through a CursorLoader.
 * onCreateView builds the list and an adapter over taskHistory. onActivityCreated then reads the
 * ids and restarts loader 0, so the query runs after the view exists. Each finished load refills
 * taskHistory from the cursor and notifies the adapter, a loader reset empties it, and item clicks
 * are ignored.
 */
package com.jalvodex.btsplanner.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvodex.btsplanner.R;
import com.jalvodex.btsplanner.activities.ActivityTasksHistory;
import com.jalvodex.btsplanner.database.contracts.UpdateTaskContract;
import com.jalvodex.btsplanner.okHttp.entities.TaskUpdate;
import com.jalvodex.btsplanner.view.adapters.recyclerview.DividerItemDecoration;
import com.jalvodex.btsplanner.view.adapters.recyclerview.TaskHistoryAdapter;

import java.util.ArrayList;

public class FragmentHistoryTask extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    private RecyclerView recyclerView;
    private View vEmpty;
    private String pointId;
    private String vehicleId;

    /**
     * Shared with the adapter and changed in place, so a notify is enough for the adapter to see
     * new rows.
     */
    ArrayList<TaskUpdate> taskHistory = new ArrayList<>();
    protected TaskHistoryAdapter adapter;

    public static FragmentHistoryTask newInstance() {
        return new FragmentHistoryTask();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The ids are read before restartLoader, because onCreateLoader uses them as selection
        // arguments.
        pointId = getActivity().getIntent().getStringExtra(ActivityTasksHistory.EXTRA_POINT_ID);
        vehicleId = getActivity().getIntent().getStringExtra(ActivityTasksHistory.EXTRA_VEHICLE_ID);

        // restartLoader discards any earlier loader with id 0, so each activity creation runs a
        // fresh query instead of reusing an old result.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_task_history, container, false);
        vEmpty = result.findViewById(R.id.vEmpty);
        recyclerView = (RecyclerView) result.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.scrollToPosition(0);
        recyclerView.addItemDecoration(new DividerItemDecoration(1, 0, ContextCompat.getColor(getContext(), R.color.item_divider), 0));
        adapter = new TaskHistoryAdapter(taskHistory, onItemClickListener, getContext());
        recyclerView.setAdapter(adapter);
        return result;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The selection uses LIKE, so a % or _ inside an id acts as a wildcard. Ids without these
        // characters match only that value.
        return new CursorLoader(
                    getActivity(),
                    UpdateTaskContract.CONTENT_URI,
                    UpdateTaskContract.PROJECTION,
                    "point_id LIKE ?  AND vehicle_id LIKE ?",
                    new String[]{pointId, vehicleId},
                    null
            );
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Toggles the empty-state view from the row count before the rows are read.
        if (data.getCount() == 0) {
            vEmpty.setVisibility(View.VISIBLE);
        } else {
            vEmpty.setVisibility(View.GONE);
        }

        taskHistory.clear();
        // Converts each row into a TaskUpdate through the contract. The list was cleared first, so
        // it ends up holding only this load's rows.
        while (data.moveToNext()) {
            TaskUpdate task = UpdateTaskContract.createTaskFromCursor(data);
            taskHistory.add(task);
        }

        // onCreateView always sets an adapter. The else branch only builds one if none exists.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new TaskHistoryAdapter(taskHistory, onItemClickListener, getContext());
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The loader's cursor is about to go away, so the list is emptied and the adapter told,
        // and no stale rows stay on screen.
        if (adapter != null) {
            taskHistory.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Both callbacks are empty, so taps and long presses on history rows do nothing.
     */
    private final TaskHistoryAdapter.OnItemClickListener onItemClickListener = new TaskHistoryAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int pos) {

        }

        @Override
        public void onItemLongClick(int pos) {
        }
    };
}
