package com.jalvodex.location.ui.settings.aboutapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvodex.location.R;
import com.jalvodex.location.databinding.ActivitySettingsContainerBinding;

public class AboutAppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySettingsContainerBinding binding = ActivitySettingsContainerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setTitle(R.string.title_about_app);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settingsContainer, new AboutAppFragment())
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
