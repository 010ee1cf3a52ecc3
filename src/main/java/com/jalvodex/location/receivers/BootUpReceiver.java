/*
 * Reacts to shutdown and boot broadcasts, but only for a user with a token and the tracker on. On
 * shutdown it sends LocationUpdatesService its shutdown intent while updates are being requested.
 * On boot, including the two quick-boot actions, it may restart that service, rebuilds the regime
 * alarms and starts a data sync. Exceptions are caught and only their message is logged, so the
 * receiver does not fail outward.
 */
package com.jalvodex.location.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.jalvodex.location.regime.RegimeUtils;
import com.jalvodex.location.services.LocationUpdatesService;
import com.jalvodex.location.services.TrackingStateManager;
import com.jalvodex.location.services.TrackingStateManager.TrackingEvent;
import com.jalvodex.location.utils.SettingsUtils;
import com.jalvodex.logger.Logger;
import com.jalvodex.message.repository.prefs.AccountUtils;
import com.jalvodex.message.worker.sync.SyncHelper;
import com.google.common.base.Strings;

public class BootUpReceiver extends BroadcastReceiver {

    private static final String TAG   = BootUpReceiver.class.getSimpleName();

    /**
     * Vendor quick-boot actions, treated the same as ACTION_BOOT_COMPLETED.
     */
    public static final String QUICK_BOOT      = "android.intent.action.QUICKBOOT_POWERON";
    public static final String QUICK_BOOT_HTC  = "com.htc.intent.action.QUICKBOOT_POWERON";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A null or empty token, or the tracker turned off, ends the call before the action is
            // even read.
            if (Strings.isNullOrEmpty(AccountUtils.getToken(context))) {
                return;
            }
            if (!AccountUtils.isTrackerOn(context)) {
                return;
            }
            final String action = intent.getAction();
            Logger.i(TAG, action);
            if (Intent.ACTION_SHUTDOWN.equals(action)) {
                if (TrackingStateManager.requestingLocationUpdates(context)) {
                    context.startService(LocationUpdatesService.getDeviceShutdownIntent(context));
                }
            } else if (Intent.ACTION_BOOT_COMPLETED.equals(action) ||
                    QUICK_BOOT.equals(action) ||
                    QUICK_BOOT_HTC.equals(action)) {
                // Autostart applies only when the last tracking event is DEVICE_SHUTDOWN; any other
                // recorded event leaves the service stopped here.
                if (TrackingStateManager.getLastTrackingEvent(context) == TrackingEvent.DEVICE_SHUTDOWN && SettingsUtils.isAutostartEnabled(context)) {
                    ContextCompat.startForegroundService(context, LocationUpdatesService.getStartIntent(context));
                }

                // AlarmManager alarms are cleared by a reboot, so they are rebuilt here; the
                // second call covers booting inside a regime window whose start alarm has already
                // passed.
                if (SettingsUtils.isRegimeEnabled(context)) {
                    RegimeUtils.restartRegimeAlarms(context);
                    RegimeUtils.startTrackingIfTimeWithinRegime(context);
                }

                SyncHelper.startSyncData(context);
            }
        } catch (Exception e) {
            Logger.i(TAG, e.getMessage());
        }
    }
}
