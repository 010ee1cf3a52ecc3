/*
 * Hosts FragmentSettingsMain inside the bottom-navigation layout and adds user name, theme,
 * documentation and log-out controls around it. onCreate sets the layout, builds the navigation
 * menu through the base class, swaps the fragment into mainFragment and routes three clickable
 * views to onClick, which dispatches by view id. The day/night switch only mirrors the stored
 * preference: onResume syncs it, and changeTheme flips both the AppCompat night mode and the
 * stored flag before recreating the activity.
 */
package com.jalvodex.location.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;

import com.jalvodex.location.R;
import com.jalvodex.location.ui.login.LoginActivity;
import com.jalvodex.location.ui.main.BottomNavigationActivity;
import com.jalvodex.message.documentation.activities.DocsListActivity;
import com.jalvodex.message.repository.DataRepository;
import com.jalvodex.message.repository.prefs.AccountUtils;
import com.jalvodex.message.repository.prefs.PreferenceUtil;

public class SettingsPreferenceActivity extends BottomNavigationActivity implements View.OnClickListener {

    SwitchCompat switchDayNight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        super.createNavMenu();

        // Display the fragment as the main content
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.mainFragment, new FragmentSettingsMain())
                .commit();

        ((TextView)findViewById(R.id.tvName)).setText(AccountUtils.getUserName(this));
        switchDayNight = findViewById(R.id.switchDayNight);

        findViewById(R.id.tvLogOut).setOnClickListener(this);
        // The listened view is the containerDayNight row, not the switch; the switch state comes
        // from the preference in onResume.
        findViewById(R.id.containerDayNight).setOnClickListener(this);
        findViewById(R.id.containerDocumentation).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including after recreate() in changeTheme, so the switch always
        // shows the stored theme.
        switchDayNight.setChecked(PreferenceUtil.isNightTheme(this));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvLogOut) {
            logOut();
        } else if (id == R.id.containerDayNight) {
            changeTheme();
        }
        else if(id == R.id.containerDocumentation){
            startActivity(new Intent(this, DocsListActivity.class));
        }
    }

    private void changeTheme() {
        // The stored flag, not the switch, picks the direction: true sets MODE_NIGHT_NO and stores
        // false, while false sets MODE_NIGHT_YES and stores true.
        boolean isNight = PreferenceUtil.isNightTheme(this);

        if (isNight) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            PreferenceUtil.setNightTheme(this, false);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            PreferenceUtil.setNightTheme(this, true);
        }
        // recreate rebuilds this activity so its views pick up the new night mode; onResume then
        // re-syncs the switch.
        recreate();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default back transition with a fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void logOut() {

        // Confirmation dialog warning that logging out deletes the account's data from the device;
        // only the positive button starts logout, and the negative one just closes the dialog.
        new AlertDialog.Builder(this).setTitle("Выйти")
                .setMessage("При выходе из учётной записи из устройства будут удалены все связанные с ней данные. Продолжить?")
                .setPositiveButton("Да", (di, i) -> {
                    // The logout result is observed with this activity as lifecycle owner, so
                    // updates stop arriving once the activity is destroyed.
                    DataRepository.getInstance(getApplicationContext()).logout().observe(this, resource -> {
                        switch (resource.status) {
                            // SUCCESS, AUTHORIZATION_FAILED and ERROR all go to LoginActivity;
                            // NEW_TASK with CLEAR_TASK drops the existing task, so Back cannot
                            // return to these screens.
                            case SUCCESS:
                            case AUTHORIZATION_FAILED:
                            case ERROR:
                                Intent intent = new Intent(this, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                break;
                            // With no network the user only sees a toast and stays logged in here;
                            // any other status is ignored.
                            case NO_INTERNET:
                                Toast.makeText(this, R.string.toast_no_network, Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                break;
                        }
                    });
                })
                .setNegativeButton("Нет", null)
                .show();
    }
}
