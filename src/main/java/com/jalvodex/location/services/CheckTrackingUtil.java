/*
 * Schedules and cancels the periodic worker that asks the tracking service to check itself. Both
 * calls use the worker's unique work name, so there is at most one such job. Scheduling again with
 * REPLACE swaps out any existing job. Fifteen minutes is the shortest period WorkManager allows.
 */
package com.jalvodex.location.services;

import android.content.Context;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

public class CheckTrackingUtil {

	/**
	 * Grace period in milliseconds added to the save interval in checkTracking. With a 30 000 ms
	 * save interval, the threshold is 90 000 ms.
	 */
	static final int CHECK_TRACKING_EXTRA_TIME = 60_000;

	public static void startCheckTrackingWorker(Context context) {

		PeriodicWorkRequest checkTrackingWorkRequest = new PeriodicWorkRequest.Builder(
			CheckTrackingWorker.class,
			15, TimeUnit.MINUTES)
			.build();


		WorkManager.getInstance(context)
			.enqueueUniquePeriodicWork(
				CheckTrackingWorker.CHECK_TRACKING_WORK_NAME,
				ExistingPeriodicWorkPolicy.REPLACE, //Existing Periodic Work policy
				checkTrackingWorkRequest //work request
			);
	}

	static void stopCheckTrackingWorker(Context context) {
		WorkManager.getInstance(context).cancelUniqueWork(CheckTrackingWorker.CHECK_TRACKING_WORK_NAME);
	}

}
