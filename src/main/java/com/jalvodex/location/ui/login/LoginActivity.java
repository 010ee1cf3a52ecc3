/*
 * Signs the user in and sends them to the first screen their account has enabled. On creation it
 * reads the stored token. If one exists, it sends device info, requests planner settings and goes
 * straight to routing. Otherwise the login button reads both fields, fetches a Firebase messaging
 * token and passes everything to the view model. The view model's LiveData status then drives the
 * progress indicator, the button state, the error messages and, on success, the same routing.
 */
package com.jalvodex.location.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityOptionsCompat;
import androidx.lifecycle.ViewModelProvider;

import com.jalvodex.btsplanner.okHttp.RequestService;
import com.jalvodex.location.R;
import com.jalvodex.location.databinding.ActivityLoginBinding;
import com.jalvodex.location.fcm.FcmUtils;
import com.jalvodex.location.ui.intro.TrackerIntroActivity;
import com.jalvodex.location.ui.main.MessengerActivity;
import com.jalvodex.location.ui.main.PlannerActivity;
import com.jalvodex.location.ui.settings.SettingsPreferenceActivity;
import com.jalvodex.message.documentation.activities.DocsListActivity;
import com.jalvodex.message.repository.prefs.AccountUtils;
import com.jalvodex.message.ui.activity.BaseAppActivity;
import com.google.firebase.messaging.FirebaseMessaging;

public class LoginActivity extends BaseAppActivity {

	private LoginViewModel viewModel;
	private ActivityLoginBinding binding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		binding = ActivityLoginBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		binding.btnLogin.setOnClickListener((view) -> login());
		binding.docs.setOnClickListener((view) -> openDocumentation());
		viewModel = new ViewModelProvider(this).get(LoginViewModel.class);

		// The views and view model are set up before this check, so the form still works when no
		// token is stored (null or empty).
		checkToken(AccountUtils.getToken(this));
	}

	private void checkToken(String token) {
		if (token != null && !token.isEmpty()) {
			FcmUtils.sendDeviceInfoOnServer(this);
			RequestService.getPlannerSettings(this);
			openMainActivity();
		}
	}

	/**
	 * Routing priority is tracker, then planner, then messenger, then settings when none is on.
	 * Every branch finishes this activity, so Back does not lead to the login form.
	 */
	private void openMainActivity() {
		// Focus may still be in a text field, so the keyboard is dismissed before leaving.
		hideKeyboard();
		if (AccountUtils.isTrackerOn(this)) {
			Intent intent = new Intent(this, TrackerIntroActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			finish();
		} else if (AccountUtils.isPlannerOn(this)) {
			startActivity(new Intent(this, PlannerActivity.class));
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			finish();
		} else if (AccountUtils.isMessengerOn(this)) {
			startActivity(new Intent(this, MessengerActivity.class));
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			finish();
		} else {
			startActivity(new Intent(this, SettingsPreferenceActivity.class));
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			finish();
		}
	}

	private void openDocumentation() {
		Intent intent = new Intent(this, DocsListActivity.class);
		ActivityOptionsCompat options = ActivityOptionsCompat.
				makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in, android.R.anim.fade_out);
		startActivity(intent, options.toBundle());
	}

	public void login() {
		String login = binding.etLogin.getText().toString();
		String password = binding.etPassword.getText().toString();

		// Blank input is rejected here, before any Firebase or network request is made.
		if (login.isEmpty() || password.isEmpty()) {
			showErrorMessage(getString(R.string.toast_empty_fields));
			return;
		}
		// If the token fetch fails or gives null, login still goes ahead with an empty token.
		FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
			if (!task.isSuccessful() || task.getResult() == null) {
				login(login, password, "");
			} else {
				String token = task.getResult();
				login(login, password, token);
			}
		});
	}

	public void login(String login, String password, String fcmToken) {
		// Each call observes a new LiveData with this activity as lifecycle owner. LOADING
		// disables the button to block repeat submits. ERROR, NO_INTERNET and AUTHORIZATION_FAILED
		// each hide progress and re-enable it. SUCCESS leaves both as they are because routing
		// finishes the activity.
		viewModel.login(login, password, fcmToken).observe(this, resource -> {
			switch (resource.status) {
				case ERROR:
					hideProgress();
					binding.btnLogin.setEnabled(true);
					showErrorMessage(getString(R.string.toast_error));
					break;
				case NO_INTERNET:
					hideProgress();
					binding.btnLogin.setEnabled(true);
					showErrorMessage(getString(R.string.toast_no_network));
					break;
				case SUCCESS:
					openMainActivity();
					break;
				case LOADING:
					showProgress();
					binding.btnLogin.setEnabled(false);
					break;
				case AUTHORIZATION_FAILED:
					hideProgress();
					binding.btnLogin.setEnabled(true);
					showErrorMessage(getString(R.string.string_authorization_error));
					break;
			}
		});
	}

	private void hideKeyboard() {
		// With no focused view there is no window token to pass, so nothing is hidden.
		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
