package com.jalvodex.btsplanner.activities;

import androidx.fragment.app.Fragment;

import com.jalvodex.btsplanner.fragments.FragmentSettingsPlanner;

/**
 * The planner's settings, opened from the app's settings screen.
 */
public class ActivitySettingsPlanner extends PlannerHostActivity {

    @Override
    protected Fragment createFragment() {
        // Takes no arguments, so nothing from the intent is needed.
        return new FragmentSettingsPlanner();
    }
}
