package com.jalvodex.btsplanner.activities;

import androidx.fragment.app.Fragment;

import com.jalvodex.btsplanner.R;
import com.jalvodex.btsplanner.fragments.FragmentTaskSaveStatus;

/**
 * Saves a status change with a comment, a location and photos. Extras: extra_action (the title)
 * and extra_task (TaskUpdate). Back goes to the fragment, which asks before dropping the photos.
 */
public class ActivityTaskSaveStatus extends PlannerHostActivity {

    /**
     * A fragment that handles Back itself; it finishes the activity when it is done.
     */
    public interface IOnBackPressed {
        void onBackPressed();
    }

    @Override
    protected Fragment createFragment() {
        return FragmentTaskSaveStatus.newInstance();
    }

    @Override
    public void onBackPressed() {
        // Looks up the container rather than a tag, so whichever fragment is on top there decides.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.planner_fragment_container);
        // On this path super is not called, so the fragment must finish the activity itself or
        // Back does nothing.
        if (fragment instanceof IOnBackPressed) {
            ((IOnBackPressed) fragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
