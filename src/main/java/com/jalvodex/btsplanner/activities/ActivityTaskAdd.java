package com.jalvodex.btsplanner.activities;

import androidx.fragment.app.Fragment;

import com.jalvodex.btsplanner.fragments.FragmentTaskAdd;

/**
 * Adds a task, or reschedules one (action action_task_reschedule). The fragment reads the
 * action and the extra extra_task (Task) from this activity's intent and finishes it with RESULT_OK.
 */
public class ActivityTaskAdd extends PlannerHostActivity {

    @Override
    protected Fragment createFragment() {
        // No arguments are passed; the caller must put the action and extra_task on this
        // activity's intent.
        return FragmentTaskAdd.newInstance();
    }
}
