/*
 * Checks tracking regimes, which are sets of days with a start and an end time. Handling
 * ACTION_SET in RegimeJobIntentService schedules the alarms. RegimeReceiver turns an alarm into a
 * tracking start or stop only on the regime's days. RegimeObject's checks reject bad times, empty
 * days and regimes that overlap a stored one.
 */
package com.jalvodex.location.regime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.jalvodex.location.R;
import com.jalvodex.location.services.TrackingStateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RegimeTest {

    /**
     * Times are given as hour × HOUR, so 9 becomes 32,400,000 ms and 17 becomes 61,200,000 ms.
     */
    private static final long HOUR = 3_600_000L;

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void alarmsStartAndStopTrackingOnTheRegimeDays() {
        // commit writes the preference at once, so the service code below already sees the regime
        // as enabled.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.pr_regime_enabled_key), true).commit();
        boolean[] today = new boolean[7];
        // Calendar.DAY_OF_WEEK runs from 1 to 7, so subtracting one gives an index from 0 to 6.
        // Only today is marked, so an alarm fired now falls on a regime day.
        today[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1] = true;
        RegimeObject regime = regime(1, 9, 17, today);
        RegimeUtils.saveRegime(app, regime);

        RegimeJobIntentService service = Robolectric.buildService(RegimeJobIntentService.class).create().get();
        // onHandleWork is called directly, so the alarms are set before the next line runs.
        service.onHandleWork(new Intent(RegimeJobIntentService.ACTION_SET).putExtra(RegimeJobIntentService.KEY_REGIME_OBJECT, regime));
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // Two alarms are set, one for start and one for stop, each repeating every 86,400,000 ms,
        // which is 24 hours.
        assertEquals(2, alarms.size());
        assertEquals(86_400_000L, alarms.get(0).getIntervalMs());

        // The start intent carries regime id 1, which matches the saved regime, so the receiver
        // finds its days.
        new RegimeReceiver().onReceive(app, RegimeJobIntentService.getStartIntent(app, 1));
        assertEquals(-2, shadowOf(app).getNextStartedService().getIntExtra(TrackingStateManager.EXTRA_LOCATION_EVENT, 0));
        // The stop intent is built by hand with the STOP flag and the same regime id.
        new RegimeReceiver().onReceive(app, new Intent().putExtra(RegimeReceiver.STOP, true).putExtra(RegimeReceiver.REGIME_OBJECT_ID, 1));
        assertEquals(-3, shadowOf(app).getNextStartedService().getIntExtra(TrackingStateManager.EXTRA_LOCATION_EVENT, 0));

        boolean[] otherDays = new boolean[7];
        // The complement of today still leaves days filled, but today is not among them.
        for (int i = 0; i < 7; i++) otherDays[i] = !today[i];
        RegimeUtils.saveRegime(app, regime(1, 9, 17, otherDays));
        new RegimeReceiver().onReceive(app, RegimeJobIntentService.getStartIntent(app, 1));
        // Null shows that the receiver started no service on a day outside the regime.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void regimeChecksTimesDaysAndOverlap() {
        boolean[] monday = days(DaysOfWeek.MONDAY);
        // An end of 17:00 before a start of 9:00 is refused as an invalid time.
        assertFalse(regime(1, 17, 9, monday).isTimeValid());
        // A days array with every entry false counts as not filled.
        assertFalse(regime(1, 9, 17, new boolean[7]).isDaysFilled());

        List<RegimeObject> stored = Collections.singletonList(regime(1, 9, 12, monday));
        assertTrue("overlap on a shared day", regime(2, 11, 14, days(DaysOfWeek.MONDAY, DaysOfWeek.FRIDAY)).isAnyIntersects(stored));
        // 12–14 only touches the stored 9–12 at 12:00 and still counts as an overlap, so the end
        // points are inclusive.
        assertTrue("touching ends", regime(2, 12, 14, monday).isAnyIntersects(stored));
        assertTrue("inside", regime(2, 10, 11, monday).isAnyIntersects(stored));
        assertFalse("other day", regime(2, 11, 14, days(DaysOfWeek.TUESDAY)).isAnyIntersects(stored));
        assertFalse("later the same day", regime(2, 13, 14, monday).isAnyIntersects(stored));
        // A regime with the same id is not compared with itself, so a regime can be edited without
        // clashing with its own stored copy.
        assertFalse("the regime itself", regime(1, 10, 11, monday).isAnyIntersects(stored));
    }

    /**
     * The DaysOfWeek constants are used here as indices into the seven-entry array.
     */
    private static boolean[] days(int... indices) {
        boolean[] days = new boolean[7];
        for (int i : indices) days[i] = true;
        return days;
    }

    private static RegimeObject regime(int id, int startHour, int endHour, boolean[] days) {
        RegimeObject regime = new RegimeObject();
        regime.setId(id);
        regime.setStartTime(startHour * HOUR);
        regime.setEndTime(endHour * HOUR);
        // The caller's array is copied, so a later change to it does not change a regime that was
        // already built.
        regime.setDays(Arrays.copyOf(days, 7));
        return regime;
    }
}
