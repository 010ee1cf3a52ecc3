/*
 * Turns regime alarm broadcasts into start and stop requests for LocationUpdatesService. Nothing
 * happens while the regime setting is off or when the id in the intent matches no stored regime.
 * Each path acts only if the regime is flagged for the relevant day. For a start that is today;
 * for a stop it is today, or yesterday when the regime crosses midnight.
 */
package com.jalvodex.location.regime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

import com.jalvodex.location.services.LocationUpdatesService;
import com.jalvodex.location.utils.SettingsUtils;
import com.jalvodex.logger.Logger;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class RegimeReceiver extends BroadcastReceiver {
	private static final String TAG = RegimeReceiver.class.getSimpleName();
	public static final String START = "start";
	public static final String STOP = "stop";
	public static final String REGIME_OBJECT_ID = "regime_object_ID";

	@Override
	public void onReceive(Context context, Intent intent) {
		PreferenceManager.getDefaultSharedPreferences(context);
		Logger.i(TAG, "regime receive");

		if (!SettingsUtils.isRegimeEnabled(context)) {
			return;
		}

		// An intent carrying both flags runs only this stop branch.
		if (intent.getBooleanExtra(STOP, false)) {
			Logger.i(TAG, "stop regime");

			// A missing id falls back to -1, which finds a regime only if one is stored with that
			// id.
			int regimeObjectID = intent.getIntExtra(REGIME_OBJECT_ID, -1);
			RegimeObject regimeObject = RegimeUtils.getRegimeObject(context, regimeObjectID);
			if (regimeObject != null) {
				// Calendar numbers days from 1 for Sunday to 7 for Saturday, while DaysOfWeek is
				// zero-based, so the switch maps each value to its array index.
				int todayDay = GregorianCalendar.getInstance().get(Calendar.DAY_OF_WEEK);
				boolean[] days = regimeObject.getDays();
				boolean isSuitableDay = false;
				long startTime = regimeObject.getStartTime();
				long endTime = regimeObject.getEndTime();

				// A regime that ends before it starts runs past midnight, so its stop belongs to the previous day
				switch (todayDay){
					case GregorianCalendar.SUNDAY:
						// A start not earlier than the end, equal times included, takes the
						// previous-day branch; a Friday 22:00–06:00 regime stops on Saturday at
						// 06:00 and is checked against days[FRIDAY].
						if (startTime < endTime){
							isSuitableDay = days[DaysOfWeek.SUNDAY];
						} else {
							isSuitableDay = days[DaysOfWeek.SATURDAY];
						}
						break;
					case GregorianCalendar.MONDAY:
						if (startTime < endTime){
							isSuitableDay = days[DaysOfWeek.MONDAY];
						} else {
							isSuitableDay = days[DaysOfWeek.SUNDAY];
						}
						break;
					case GregorianCalendar.TUESDAY:
						if (startTime < endTime){
							isSuitableDay = days[DaysOfWeek.TUESDAY];
						} else {
							isSuitableDay = days[DaysOfWeek.MONDAY];
						}
						break;
					case GregorianCalendar.WEDNESDAY:
						if (startTime < endTime){
							isSuitableDay = days[DaysOfWeek.WEDNESDAY];
						} else {
							isSuitableDay = days[DaysOfWeek.TUESDAY];
						}
						break;
					case GregorianCalendar.THURSDAY:
						if (startTime < endTime){
							isSuitableDay = days[DaysOfWeek.THURSDAY];
						} else {
							isSuitableDay = days[DaysOfWeek.WEDNESDAY];
						}
						break;
					case GregorianCalendar.FRIDAY:
						if (startTime < endTime){
							isSuitableDay = days[DaysOfWeek.FRIDAY];
						} else {
							isSuitableDay = days[DaysOfWeek.THURSDAY];
						}
						break;
					case GregorianCalendar.SATURDAY:
						if (startTime < endTime){
							isSuitableDay = days[DaysOfWeek.SATURDAY];
						} else {
							isSuitableDay = days[DaysOfWeek.FRIDAY];
						}
						break;
				}

				if (isSuitableDay) {
					context.startService(LocationUpdatesService.getRegimeStopIntent(context));
				}
			}
		} else if (intent.getBooleanExtra(START, false)) {
			Logger.i(TAG, "start regime");

			int regimeObjectID = intent.getIntExtra(REGIME_OBJECT_ID, -1);
			RegimeObject regimeObject = RegimeUtils.getRegimeObject(context, regimeObjectID);
			if (regimeObject != null) {
				int todayDay = GregorianCalendar.getInstance().get(Calendar.DAY_OF_WEEK);
				boolean[] days = regimeObject.getDays();
				boolean isSuitableDay = false;

				// Start alarms fire on the regime's own day, so only today's flag matters here,
				// unlike the stop path.
				switch (todayDay){
					case GregorianCalendar.SUNDAY:
						isSuitableDay = days[DaysOfWeek.SUNDAY];
						break;
					case GregorianCalendar.MONDAY:
						isSuitableDay = days[DaysOfWeek.MONDAY];
						break;
					case GregorianCalendar.TUESDAY:
						isSuitableDay = days[DaysOfWeek.TUESDAY];
						break;
					case GregorianCalendar.WEDNESDAY:
						isSuitableDay = days[DaysOfWeek.WEDNESDAY];
						break;
					case GregorianCalendar.THURSDAY:
						isSuitableDay = days[DaysOfWeek.THURSDAY];
						break;
					case GregorianCalendar.FRIDAY:
						isSuitableDay = days[DaysOfWeek.FRIDAY];
						break;
					case GregorianCalendar.SATURDAY:
						isSuitableDay = days[DaysOfWeek.SATURDAY];
						break;
				}

				if (isSuitableDay) {
					// ContextCompat picks startForegroundService on API 26 and above and
					// startService below it.
					ContextCompat.startForegroundService(context, LocationUpdatesService.getRegimeStartIntent(context));
				}
			}
		}
	}
}
