/*
 * Hosts FragmentFiles in the shared planner host; the fragment alone decides which files are
 * shown.
 */
package com.jalvodex.btsplanner.activities;

import androidx.fragment.app.Fragment;

import com.jalvodex.btsplanner.fragments.FragmentFiles;

/**
 * Files of one point (extra extra_pont_id).
 */
public class ActivityFiles extends PlannerHostActivity {

    @Override
    protected Fragment createFragment() {
        return FragmentFiles.newInstance();
    }
}
