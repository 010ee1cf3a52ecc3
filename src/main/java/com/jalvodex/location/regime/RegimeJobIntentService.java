/*
 * Schedules and cancels the daily start and stop alarms of regimes as background work. Each regime
 * gets two repeating RTC alarms, one for start and one for stop. Their PendingIntents broadcast to
 * RegimeReceiver with the regime id and a start or stop flag, and cancel rebuilds the same
 * PendingIntents to remove them. The init action loads every stored regime and runs the set path
 * on each in turn, inside the same work item.
 */
package com.jalvodex.location.regime;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.jalvodex.logger.Logger;

import java.util.Calendar;
import java.util.List;

public class RegimeJobIntentService extends JobIntentService {

    public static final int JOB_ID = 1;

    public static final String ACTION_CREATE = "com.jalvodex.regime.create";
    public static final String ACTION_CANCEL = "com.jalvodex.regime.cancel";
    public static final String ACTION_INIT = "com.jalvodex.regime.init";
    public static final String ACTION_SET = "com.jalvodex.regime.set";

    public static final String KEY_REGIME_OBJECT = "key_regime_object";

    private static final String TAG = RegimeJobIntentService.class.getSimpleName();

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, RegimeJobIntentService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // Read before the action check; the cancel, create and set paths end without effect when
        // no regime extra is present, while init ignores it.
        final RegimeObject regime = intent.getParcelableExtra(KEY_REGIME_OBJECT);
        if (intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case ACTION_CANCEL:
                if (regime == null) {
                    return;
                }
                Logger.i(TAG, "cancel regime object" + regime.getStartTime() + " " + regime.getEndTime());
                final AlarmManager alarmManagerCancel = (AlarmManager) getSystemService(ALARM_SERVICE);
                alarmManagerCancel.cancel(getStartPendingIntent(regime.getId()));
                alarmManagerCancel.cancel(getStopPendingIntent(regime.getId()));
                break;
            case ACTION_CREATE:
            case ACTION_SET:
                if (regime == null) {
                    return;
                }
                Logger.i(TAG, "create or set regime object " + regime.getStartTime() + " " + regime.getEndTime());
                final AlarmManager alarmManagerSet = (AlarmManager) getSystemService(ALARM_SERVICE);

                long startTime = regime.getStartTime();
                long endTime = regime.getEndTime();

                long now = System.currentTimeMillis();
                // Local midnight of today; regime start and end times are millisecond offsets
                // added to it.
                Calendar todayCalendar = Calendar.getInstance();
                todayCalendar.setTimeInMillis(now);
                todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
                todayCalendar.clear(Calendar.MINUTE);
                todayCalendar.clear(Calendar.SECOND);
                todayCalendar.clear(Calendar.MILLISECOND);

                // If today's moment has already passed, the first alarm fires tomorrow
                long startAlarmTimeDelay = 0;
                // For example a start of 32,400,000 ms (9 h) with now at 10:00 gives a first start
                // alarm at 09:00 tomorrow, then one every 24 hours.
                if (now >= todayCalendar.getTimeInMillis() + startTime){
                    startAlarmTimeDelay = AlarmManager.INTERVAL_DAY;
                }

                alarmManagerSet.setRepeating(AlarmManager.RTC, todayCalendar.getTimeInMillis() + startTime + startAlarmTimeDelay, AlarmManager.INTERVAL_DAY, getStartPendingIntent(regime.getId()));

                long endAlarmTimeDelay = 0;
                // The stop alarm is placed independently, so a regime whose start has passed but
                // whose end has not gets its stop today and its start tomorrow.
                if (now >= todayCalendar.getTimeInMillis() + endTime){
                    endAlarmTimeDelay = AlarmManager.INTERVAL_DAY;
                }

                alarmManagerSet.setRepeating(AlarmManager.RTC, todayCalendar.getTimeInMillis() + endTime + endAlarmTimeDelay, AlarmManager.INTERVAL_DAY, getStopPendingIntent(regime.getId()));
                break;
            case ACTION_INIT:
                Logger.i(TAG, "action init regime");
                final List<RegimeObject> regimeList = RegimeUtils.getRegimeList(this);
                if (regimeList != null) {
                    Logger.i(TAG, "init " + regimeList.size() + "regimes");
                    // Calls onHandleWork directly, so every regime is set synchronously within
                    // this one job rather than queued as new work.
                    for (RegimeObject initRegimeObject : regimeList){
                        Intent initIntent = new Intent(this, RegimeJobIntentService.class);
                        initIntent.setAction(ACTION_SET);
                        initIntent.putExtra(KEY_REGIME_OBJECT, initRegimeObject);
                        onHandleWork(initIntent);
                    }
                }
                break;
        }
    }

    /**
     * Start and stop intents differ only in extras, which PendingIntent matching ignores, so
     * separate request codes keep them as two alarms; FLAG_UPDATE_CURRENT refreshes the extras
     * when an existing one is reused.
     */
    private PendingIntent getStartPendingIntent(int regimeObjectId) {
        return PendingIntent.getBroadcast(this, getStartRequestCode(regimeObjectId), getStartIntent(this, regimeObjectId), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Public so RegimeUtils can broadcast the same start intent directly, outside any alarm.
     */
    public static Intent getStartIntent(Context c, int regimeObjectId){
        Intent startIntent = new Intent(c, RegimeReceiver.class);
        startIntent.putExtra(RegimeReceiver.START, true);
        startIntent.putExtra(RegimeReceiver.REGIME_OBJECT_ID, regimeObjectId);
        return startIntent;
    }

    private PendingIntent getStopPendingIntent(int regimeObjectId) {
        Intent stopIntent = new Intent(this, RegimeReceiver.class);
        stopIntent.putExtra(RegimeReceiver.STOP, true);
        stopIntent.putExtra(RegimeReceiver.REGIME_OBJECT_ID, regimeObjectId);
        return PendingIntent.getBroadcast(this, getStopRequestCode(regimeObjectId), stopIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Start codes are offset by 1000 from stop codes; regime id 7 gives start 1007 and stop 7.
     */
    private int getStartRequestCode(int regimeObjectId){
        return regimeObjectId + 1000;
    }

    private int getStopRequestCode(int regimeObjectId){
        return regimeObjectId;
    }
}
