/*
 * Tracker screen that places TrackerFragment under the shared bottom navigation.
 */
package com.jalvodex.location.ui.main;

import android.os.Bundle;

import com.jalvodex.location.R;

public class TrackerActivity extends BottomNavigationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bottom_navigation);
		super.createNavMenu();

		// The fragment is added only on first creation; restored state already contains it.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().
					replace(R.id.mainFragment, TrackerFragment.newInstance(), null).commit();
		}
	}

}
