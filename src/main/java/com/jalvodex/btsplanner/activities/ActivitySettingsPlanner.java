package com.jalvodex.btsplanner.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvodex.btsplanner.R;
import com.jalvodex.btsplanner.fragments.FragmentSettingsPlanner;

/**
 * The planner's settings, opened from the app's settings screen.
 */
public class ActivitySettingsPlanner extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planner_host);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.planner_fragment_container, new FragmentSettingsPlanner())
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
