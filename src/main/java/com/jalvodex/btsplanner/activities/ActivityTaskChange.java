package com.jalvodex.btsplanner.activities;

import androidx.fragment.app.Fragment;

import com.jalvodex.btsplanner.fragments.FragmentTaskChange;

/**
 * Changes a task that is not started yet (extra extra_task, Task). RESULT_OK when the change is
 * sent.
 */
public class ActivityTaskChange extends PlannerHostActivity {

    @Override
    protected Fragment createFragment() {
        // The task comes from this activity's extra_task, not from fragment arguments.
        return FragmentTaskChange.newInstance();
    }
}
