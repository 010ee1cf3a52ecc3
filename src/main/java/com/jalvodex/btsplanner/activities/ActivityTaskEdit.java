package com.jalvodex.btsplanner.activities;

import androidx.fragment.app.Fragment;

import com.jalvodex.btsplanner.fragments.FragmentTaskEdit;

/**
 * The task card. The fragment reads the extras extra_point_id and extra_vehicle_id from this
 * activity's intent.
 */
public class ActivityTaskEdit extends PlannerHostActivity {

    @Override
    protected Fragment createFragment() {
        // Both ids come from this activity's intent, not from fragment arguments.
        return FragmentTaskEdit.newInstance();
    }
}
