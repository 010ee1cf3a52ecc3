/*
 * Checks traffic statistics reached from ActivitySettingsMessenger. Three Traffic rows are stored,
 * the traffic preference swaps TrafficFragment into the settings container, and the bar chart and
 * kilobyte total are read back. The date range dialog is then opened from the menu, the days are
 * picked in reverse order, and the test checks the ascending label. A record added at noon of the
 * range's last day must then appear in the chart.
 */
package com.jalvodex.message.ui;

import static com.jalvodex.message.ui.UiTestSupport.waitUntil;
import static com.jalvodex.message.ui.UiTestSupport.onDisk;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;

import com.jalvodex.message.MessengerTestSupport;
import com.jalvodex.message.R;
import com.jalvodex.message.repository.DataRepository;
import com.jalvodex.message.repository.db.entity.Traffic;
import com.jalvodex.message.traffic.ui.TrafficFragment;
import com.jalvodex.message.ui.dialog.DateRangePickerDialog;
import com.jalvodex.message.ui.settings.ActivitySettingsMessenger;
import com.jalvodex.message.util.DateUtils;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.eazegraph.lib.charts.BarChart;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** Job 6: traffic statistics, opened from the messenger settings. */
@RunWith(RobolectricTestRunner.class)
public class TrafficTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Only a reset is needed, because these tests use the repository singleton without logging
        // in.
        MessengerTestSupport.reset();
    }

    @Test
    public void chartShowsDailyKilobytesAndThePickedRangeIsAscending() throws Exception {
        DataRepository repository = DataRepository.getInstance(app);
        long now = System.currentTimeMillis();
        onDisk(() -> {
            // The first two rows lie one second apart on the same day and the third lies three
            // days back, which is why two bars are expected. Their byte counts sum to 1000 + 2000
            // + 2000 + 5000 + 500 + 500 = 11000, expected as a total of "11".
            repository.getDatabase().trafficDao().insert(new Traffic(now, 1000, 2000, "WIFI", "", "/a"));
            repository.getDatabase().trafficDao().insert(new Traffic(now - 1000, 2000, 5000, "WIFI", "", "/b"));
            repository.getDatabase().trafficDao().insert(new Traffic(now - 3 * 86_400_000L, 500, 500, "MOBILE", "op", "/c"));
        });
        ActivitySettingsMessenger activity = Robolectric.setupActivity(ActivitySettingsMessenger.class);
        // The settings screen puts its PreferenceFragmentCompat in settingsContainer, and clicking
        // the traffic preference replaces it there.
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settingsContainer);
        settings.findPreference(app.getString(R.string.key_traffic)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The same container is queried again after idling, because it now holds the fragment that
        // replaced the settings.
        Fragment traffic = activity.getSupportFragmentManager().findFragmentById(R.id.settingsContainer);
        assertEquals(TrafficFragment.class, traffic.getClass());

        BarChart chart = activity.findViewById(R.id.barchart);
        // Two bars are expected, one per day that has records.
        waitUntil(() -> chart.getData().size() == 2);
        assertEquals(app.getString(R.string.string_kb, "11"), ((TextView) activity.findViewById(R.id.totalKBytes)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.date_range);
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is shown as the traffic fragment's first child fragment, not on the
        // activity's manager.
        DialogFragment picker = (DialogFragment) traffic.getChildFragmentManager().getFragments().get(0);
        assertEquals(DateRangePickerDialog.class, picker.getClass());
        MaterialCalendarView calendar = picker.requireView().findViewById(R.id.calendarView);
        Calendar month = Calendar.getInstance();
        // Both days are in the current month. The 2nd is clicked before the 1st, so the dialog
        // must put them in order and the label reads the 1st, then the 2nd.
        CalendarDay second = CalendarDay.from(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 2);
        CalendarDay first = CalendarDay.from(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1);
        // Day views in the calendar are located by their CalendarDay tag.
        calendar.findViewWithTag(second).performClick();
        calendar.findViewWithTag(first).performClick();
        picker.requireView().findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String expected = DateUtils.dateToDDMMMM(first.getDate()) + " - " + DateUtils.dateToDDMMMM(second.getDate());
        assertEquals(expected, ((TextView) activity.findViewById(R.id.dateRange)).getText().toString());

        // The range takes its last day whole: a record at noon of the 2nd is charted.
        long noonOfLastDay = second.getDate().getTime() + 12 * 3_600_000L;
        // One count of 90,000,000 is stored at noon of the 2nd. Given 11000 shown as 11, it should
        // chart as a bar of at least 90,000 only if the whole last day is in the range.
        onDisk(() -> repository.getDatabase().trafficDao().insert(new Traffic(noonOfLastDay, 90_000_000, 0, "WIFI", "", "/d")));
        waitUntil(() -> chart.getData().stream().anyMatch(bar -> bar.getValue() >= 90_000));
    }
}
