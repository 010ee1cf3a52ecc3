package com.jalvodex.btsplanner.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvodex.btsplanner.R;
import com.jalvodex.btsplanner.fragments.FragmentTaskAdd;

/**
 * Adds a task, or reschedules one (action action_task_reschedule). The fragment reads the
 * action and the extra extra_task (Task) from this activity's intent and finishes it with RESULT_OK.
 */
public class ActivityTaskAdd extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planner_host);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.planner_fragment_container, FragmentTaskAdd.newInstance())
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
