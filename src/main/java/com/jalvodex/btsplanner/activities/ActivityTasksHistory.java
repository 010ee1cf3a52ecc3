package com.jalvodex.btsplanner.activities;

import androidx.fragment.app.Fragment;

import com.jalvodex.btsplanner.fragments.FragmentHistoryTask;
import com.jalvodex.btsplanner.fragments.FragmentHistoryTasks;

/**
 * Status history. With action action_one_task it shows the history of one task (extras
 * EXTRA_POINT_ID and EXTRA_VEHICLE_ID), otherwise every status change in a date range.
 */
public class ActivityTasksHistory extends PlannerHostActivity {

    public static final String ACTION_ONE_TASK = "action_one_task";
    public static final String EXTRA_POINT_ID = "extra_point_id";
    public static final String EXTRA_VEHICLE_ID = "extra_vehicle_id";

    @Override
    protected Fragment createFragment() {
        // Any other action, or none, shows the date-range history. The point and vehicle extras
        // matter only for one task.
        return ACTION_ONE_TASK.equals(getIntent().getAction())
                ? FragmentHistoryTask.newInstance()
                : FragmentHistoryTasks.newInstance();
    }
}
