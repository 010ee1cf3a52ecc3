package com.jalvodex.location.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.jalvodex.location.R;
import com.jalvodex.message.repository.prefs.AccountUtils;
import com.jalvodex.message.status.ActivityNewStatus;
import com.jalvodex.message.ui.fragment.InfoMessageFragment;
import com.jalvodex.message.ui.fragment.ReceiverListFragment;
import com.jalvodex.message.ui.fragment.ReceiverMessageListFragment;
import com.jalvodex.message.ui.viewmodel.ReceiverListViewModel;

/**
 * The Messenger tab: the conversations list, with the contacts and the info board a menu item
 * away (Back returns to the conversations), and the work status when the account allows it.
 */
public class MessengerActivity extends BottomNavigationActivity {

	/** Opens the info board at once (the info-board notification). */
	public static final String EXTRA_INFO_BOARD = "EXTRA_INFO_BOARD";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bottom_navigation);
		super.createNavMenu();

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.mainFragment, ReceiverMessageListFragment.newInstance()).commit();
			if (getIntent().getBooleanExtra(EXTRA_INFO_BOARD, false)) {
				show(InfoMessageFragment.newInstance());
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.messenger_main, menu);
		menu.findItem(R.id.menu_status).setVisible(AccountUtils.isAllowStatuses(this));
		return true;
	}

	/** Sync is left to the shown fragment. */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.menu_contacts) {
			show(ReceiverListFragment.newInstance(ReceiverListViewModel.DataType.MESSENGER));
			return true;
		} else if (id == R.id.menu_info_board) {
			show(InfoMessageFragment.newInstance());
			return true;
		} else if (id == R.id.menu_status) {
			startActivity(new Intent(this, ActivityNewStatus.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void show(Fragment fragment) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.mainFragment, fragment)
				.addToBackStack(null)
				.commit();
	}
}
