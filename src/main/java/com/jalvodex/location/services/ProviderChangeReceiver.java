/*
 * Reacts to location-provider on/off broadcasts and forwards the new state to
 * LocationUpdatesService. A disabled provider becomes a GPS_DISABLED start intent, and an enabled
 * one becomes a LOCATION_ENABLED intent. The service registers this receiver only while it is
 * requesting updates.
 */
package com.jalvodex.location.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import com.jalvodex.location.utils.LocationUtils;
import com.jalvodex.logger.Logger;

//Вкл/выкл доступ к геоданным
public class ProviderChangeReceiver extends BroadcastReceiver {

	private static final String TAG = "com.jalvodex.location.services.ProviderChangeReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {

		if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {

			// The current provider state is queried here rather than read from the intent. Both
			// outcomes are logged at error level.
			boolean isLocationProviderON = LocationUtils.isLocationProviderON(context);

			if (!isLocationProviderON) {
				Logger.e(TAG, "Location provider new state = false");
				ContextCompat.startForegroundService(context,
					LocationUpdatesService.getGpsDisabledIntent(context));
			} else {
				Logger.e(TAG, "Location provider new state = true");
				ContextCompat.startForegroundService(context,
					LocationUpdatesService.getLocationEnabledIntent(context));
			}
		}
	}
}
