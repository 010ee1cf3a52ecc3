/*
 * On each periodic run, sends a CHECK_TRACKING intent to the location service as a
 * foreground-service start. It always reports success, so WorkManager never retries a run. The
 * service itself decides whether updates need restarting.
 */
package com.jalvodex.location.services;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.jalvodex.logger.Logger;

public class CheckTrackingWorker extends Worker {

	/**
	 * Key shared by the schedule and cancel calls in CheckTrackingUtil.
	 */
	static final String CHECK_TRACKING_WORK_NAME = "CHECK_TRACKING_WORK_NAME";

	public CheckTrackingWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
		super(appContext, workerParams);
	}

	@NonNull
	@Override
	public ListenableWorker.Result doWork() {

		Logger.i(CheckTrackingWorker.class.getName(), "doWork() ");

		Context context = getApplicationContext();
		ContextCompat.startForegroundService(context, LocationUpdatesService.getCheckTrackingIntent(context));
		return ListenableWorker.Result.success();
	}
}
