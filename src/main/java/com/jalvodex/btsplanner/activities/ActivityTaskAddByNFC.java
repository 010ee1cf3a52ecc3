package com.jalvodex.btsplanner.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvodex.btsplanner.R;
import com.jalvodex.btsplanner.fragments.FragmentTaskAddByNFC;

/**
 * Adds a task for today from an NFC tag. Started with the NDEF_DISCOVERED intent that the task
 * board forwards; the fragment reads the tag's message from this activity's intent.
 */
public class ActivityTaskAddByNFC extends AppCompatActivity {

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
                    .replace(R.id.planner_fragment_container, FragmentTaskAddByNFC.newInstance())
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
