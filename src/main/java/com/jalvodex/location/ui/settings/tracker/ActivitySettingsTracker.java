package com.jalvodex.location.ui.settings.tracker;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.jalvodex.location.R;
import com.jalvodex.location.databinding.ActivitySettingsContainerBinding;

/**
 * Hosts the tracker settings: FragmentSettingsTracker first, each of its four screens on top,
 * Back returns to the list.
 */
public class ActivitySettingsTracker extends AppCompatActivity {

    private ActivitySettingsContainerBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySettingsContainerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setTitle(R.string.title_tracker_settings);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(binding.settingsContainer.getId(), new FragmentSettingsTracker())
                    .commit();
        }
    }

    public void openSettingsInternetTraffic() {
        open(new InternetTrafficFragment());
    }

    public void openSettingsStartStop() {
        open(new StartStopFragment());
    }

    public void openSettingsLocation() {
        open(new LocationFragment());
    }

    public void openSettingsPassword() {
        open(new PasswordFragment());
    }

    private void open(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(binding.settingsContainer.getId(), fragment)
                .addToBackStack(null)
                .commit();
    }
}
