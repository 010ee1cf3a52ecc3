package com.jalvodex.btsplanner.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvodex.btsplanner.R;
import com.jalvodex.btsplanner.fragments.FragmentFiles;

/**
 * Files of one point (extra extra_pont_id).
 */
public class ActivityFiles extends AppCompatActivity {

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
                    .replace(R.id.planner_fragment_container, FragmentFiles.newInstance())
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
