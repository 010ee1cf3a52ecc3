package com.jalvodex.location.ui.offscreens;

import android.os.Bundle;
import android.widget.TextView;

import com.jalvodex.location.R;
import com.jalvodex.location.ui.main.BottomNavigationActivity;

/**
 * Shown in the messenger's place on the bottom bar when the messenger is off for this account.
 */
public class MessengerOffActivity extends BottomNavigationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_off_screen);
		super.createNavMenu();
		((TextView) findViewById(R.id.tvOffMessage)).setText(R.string.off_messenger);
	}
}
