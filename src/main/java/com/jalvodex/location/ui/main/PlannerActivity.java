/*
 * Planner screen that hosts the tasks fragment under the shared bottom navigation. An optional
 * Date passed in DATE_EXTRA is handed to the fragment.
 */
package com.jalvodex.location.ui.main;

import android.os.Bundle;

import com.jalvodex.btsplanner.fragments.FragmentTasksBase;
import com.jalvodex.location.R;
import com.jalvodex.message.repository.prefs.AccountUtils;

import java.util.Date;

public class PlannerActivity extends BottomNavigationActivity {

	public static final String DATE_EXTRA = "DATE_EXTRA";

	private static final String TAG_TASKS_FRAGMENT = "TAG_TASKS_FRAGMENT";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// finish() only schedules the close, so the rest of onCreate still runs.
		if (!AccountUtils.isPlannerOn(this)) {
			finish();
		}
		setContentView(R.layout.activity_planner);

		super.createNavMenu();
		// After recreation the fragment manager restores the tagged fragment, so a new one is
		// added only when it is absent.
		if (getSupportFragmentManager().findFragmentByTag(TAG_TASKS_FRAGMENT) == null) {
			// A missing extra gives a null date.
			Date planDate = (Date) getIntent().getSerializableExtra(DATE_EXTRA);
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.tasks_fragment_container, FragmentTasksBase.newInstance(planDate), TAG_TASKS_FRAGMENT)
					.commit();
		}
	}

}
