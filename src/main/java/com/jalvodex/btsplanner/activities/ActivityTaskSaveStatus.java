package com.jalvodex.btsplanner.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.jalvodex.btsplanner.R;
import com.jalvodex.btsplanner.fragments.FragmentTaskSaveStatus;

/**
 * Saves a status change with a comment, a location and photos. Extras: extra_action (the title)
 * and extra_task (TaskUpdate). Back goes to the fragment, which asks before dropping the photos.
 */
public class ActivityTaskSaveStatus extends AppCompatActivity {

    /**
     * A fragment that handles Back itself; it finishes the activity when it is done.
     */
    public interface IOnBackPressed {
        void onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planner_host);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.planner_fragment_container, FragmentTaskSaveStatus.newInstance())
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.planner_fragment_container);
        if (fragment instanceof IOnBackPressed) {
            ((IOnBackPressed) fragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
