/*
 * Thin AndroidViewModel that forwards login requests to the shared DataRepository. It gets the
 * repository with the application context rather than an activity.
 */
package com.jalvodex.location.ui.login;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.jalvodex.message.repository.DataRepository;
import com.jalvodex.message.repository.net.response.LoginResponse;
import com.jalvodex.message.repository.net.retrofit.Resource;

public class LoginViewModel extends AndroidViewModel {

	private final DataRepository mRepository;

	public LoginViewModel(Application application) {
		super(application);
		mRepository = DataRepository.getInstance(application.getApplicationContext());
	}

	/**
	 * Returns the repository's LiveData unchanged; the caller observes its status.
	 */
	public LiveData<Resource<LoginResponse>> login(String login, String password, String fcmToken) {
		return mRepository.login(login, password, fcmToken);
	}
}
