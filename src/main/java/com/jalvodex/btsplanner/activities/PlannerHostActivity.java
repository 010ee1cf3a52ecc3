package com.jalvodex.btsplanner.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.jalvodex.btsplanner.R;

/**
 * A planner screen that hosts one fragment under an action bar with an Up button.
 */
abstract class PlannerHostActivity extends AppCompatActivity {

    /**
     * Called only on a first start. After recreation the restored fragment is kept and this method
     * is not called.
     */
    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planner_host);
        if (getSupportActionBar() != null) {
            // With a theme that has no action bar, there is simply no Up button.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.planner_fragment_container, createFragment())
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up acts like Back and leaves this screen. Returning true marks the Up press as handled.
        onBackPressed();
        return true;
    }
}
