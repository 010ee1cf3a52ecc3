/*
 * Shows the photo settings fragment as the whole content of the screen, with an up arrow that
 * simply finishes the activity.
 */
package com.jalvodex.btsphotolibrary.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Hosts the photo settings (FragmentSettingsPhoto), opened from the save-photo screen's menu.
 */
public class ActivitySettingsPhoto extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The fragment is added only on first creation. After a recreation the fragment manager
        // restores it, so replacing it again would throw the restored one away.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, new FragmentSettingsPhoto())
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
