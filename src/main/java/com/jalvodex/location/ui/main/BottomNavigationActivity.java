/*
 * Base for the main screens that share a bottom navigation bar. A subclass sets a layout
 * containing R.id.navigation and then calls createNavMenu. From then on, the tab matching the
 * subclass's runtime type is checked and used as the title. Tapping another tab opens either the
 * enabled screen or the "off" screen for that section, depending on account flags, and finishes
 * the current one. Each resume marks the app as in the foreground and sends the user to login if
 * the stored token is null or empty.
 */
package com.jalvodex.location.ui.main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvodex.location.R;
import com.jalvodex.location.ui.login.LoginActivity;
import com.jalvodex.location.ui.offscreens.MessengerOffActivity;
import com.jalvodex.location.ui.offscreens.PlannerOffActivity;
import com.jalvodex.location.ui.offscreens.TrackerOffActivity;
import com.jalvodex.location.ui.settings.SettingsPreferenceActivity;
import com.jalvodex.location.utils.ViewUtils;
import com.jalvodex.message.repository.prefs.AccountUtils;
import com.jalvodex.message.ui.activity.BaseAppActivity;
import com.jalvodex.message.ui.activity.util.Foreground;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.common.base.Strings;

public class BottomNavigationActivity extends BaseAppActivity {

	/**
	 * Stays null until createNavMenu runs, so a subclass that never calls it gets no tab
	 * highlighting.
	 */
	private Menu menu;

	protected void createNavMenu() {
		BottomNavigationView navView = findViewById(R.id.navigation);
		navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
		menu = navView.getMenu();
		updateNavigationBarState();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Phones are locked to portrait; tablets keep free rotation.
		if (!ViewUtils.isTablet(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with stop() in onPause, so Foreground is active only while one of these screens
		// is resumed.
		Foreground.getInstance().start();
		updateNavigationBarState();
		// Catches a token cleared while the screen was paused: the user is sent to login and this
		// screen is closed.
		if (Strings.isNullOrEmpty(AccountUtils.getToken(this))) {
			openLoginActivity();
			finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Foreground.getInstance().stop();
	}

	private void updateNavigationBarState() {
		if (menu == null) return;
		MenuItem item = null;
		// The tab is chosen by runtime class, and each "off" screen shares the tab of its enabled
		// counterpart. A class that matches none leaves no tab checked and the title unchanged.
		if (this instanceof TrackerActivity || this instanceof TrackerOffActivity) {
			item = menu.findItem(R.id.nav_tracker);
		} else if (this instanceof MessengerActivity || this instanceof MessengerOffActivity) {
			item = menu.findItem(R.id.nav_messenger);
		} else if (this instanceof SettingsPreferenceActivity) {
			item = menu.findItem(R.id.nav_settings);
		} else if (this instanceof PlannerActivity || this instanceof PlannerOffActivity) {
			item = menu.findItem(R.id.nav_tasks);
		}
		if (item != null) {
			item.setChecked(true);
			setTitle(item.getTitle());
		}
	}

	private final BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener =
			item -> {
				// Tapping the tab of the current section returns true without reopening it.
				// Settings is not finished here because openSettings finishes itself. Every path
				// returns true, including unknown ids.
				switch (item.getItemId()) {
					case R.id.nav_tracker:
						if (this instanceof TrackerActivity || this instanceof TrackerOffActivity) {
							return true;
						}
						openTracker();
						finish();
						return true;
					case R.id.nav_messenger:
						if (this instanceof MessengerActivity || this instanceof MessengerOffActivity) {
							return true;
						}
						openMessenger();
						finish();
						return true;
					case R.id.nav_tasks:
						if (this instanceof PlannerActivity || this instanceof PlannerOffActivity) {
							return true;
						}
						openTasks();
						finish();
						return true;
					case R.id.nav_settings:
						if (this instanceof SettingsPreferenceActivity) {
							return true;
						}
						openSettings();
						return true;
				}
				return true;

			};

	private void openLoginActivity() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	private void openTracker() {
		// The account flag picks the real screen or its "off" placeholder; openMessenger and
		// openTasks follow the same pattern.
		if (AccountUtils.isTrackerOn(this)) {
			startActivity(new Intent(this, TrackerActivity.class));
		} else {
			startActivity(new Intent(this, TrackerOffActivity.class));
		}
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	private void openMessenger() {
		if (AccountUtils.isMessengerOn(this)) {
			startActivity(new Intent(this, MessengerActivity.class));
		} else {
			startActivity(new Intent(this, MessengerOffActivity.class));
		}
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	private void openTasks() {
		if (AccountUtils.isPlannerOn(this)) {
			startActivity(new Intent(this, PlannerActivity.class));
		} else {
			startActivity(new Intent(this, PlannerOffActivity.class));
		}
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	private void openSettings() {
		Intent intent = new Intent(this, SettingsPreferenceActivity.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
	}
}
