/*
 * Robolectric test of the dialog that adds a start/stop schedule entry on the tracker settings
 * screen. openAddDialog presets start and end hours on the add preference's regimeObject, clicks
 * it, and fetches the resulting dialog from the fragment manager. clickOk presses the positive
 * button and drains the main looper. The test makes four OK presses: no day picked, a valid Monday
 * 9–17 entry, an overlapping Monday 16–18 entry, and 18–9 with the start after the end. Each is
 * checked by its toast, and only the valid entry must end up stored.
 */
package com.jalvodex.location.ui.settings.regime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jalvodex.location.R;
import com.jalvodex.location.regime.DaysOfWeek;
import com.jalvodex.location.regime.RegimeObject;
import com.jalvodex.location.regime.RegimeUtils;
import com.jalvodex.location.ui.settings.tracker.ActivitySettingsTracker;
import com.jalvodex.location.ui.settings.tracker.StartStopFragment;
import com.jalvodex.location.views.CustomToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RegimeDialogTest {

    /**
     * Milliseconds per hour, since the regime stores times in ms; for example 9 h is 32_400_000.
     */
    private static final long HOUR = 3_600_000L;

    /**
     * Set by the test before openAddDialog reads it.
     */
    private ActivitySettingsTracker activity;

    @Test
    public void addsRegimeOnlyWhenItsChecksPass() {
        Application app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(ActivitySettingsTracker.class).setup().get();
        activity.openSettingsStartStop();
        // Lets the fragment transaction commit so openAddDialog can find the start/stop fragment
        // in the container.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = openAddDialog(9, 17);
        clickOk(dialog);
        // The dialog stays open after a refusal, which is why the same instance is reused in the
        // next step.
        assertEquals(app.getString(R.string.toast_regime_no_days), ShadowToast.getTextOfLatestToast());

        ((CustomToggleButton) dialog.findViewById(R.id.chMonday)).setChecked(true);
        // The same dialog, now with Monday checked, passes and saves one entry.
        clickOk(dialog);
        List<RegimeObject> regimes = RegimeUtils.getRegimeList(app);
        assertEquals(1, regimes.size());
        // 9 × 3_600_000 = 32_400_000 ms.
        assertEquals(9 * HOUR, regimes.get(0).getStartTime());
        assertTrue(regimes.get(0).getDays()[DaysOfWeek.MONDAY]);

        // 16–18 overlaps the stored 9–17 on Monday.
        dialog = openAddDialog(16, 18);
        ((CustomToggleButton) dialog.findViewById(R.id.chMonday)).setChecked(true);
        clickOk(dialog);
        assertEquals(app.getString(R.string.toast_regime_another_conflicts), ShadowToast.getTextOfLatestToast());

        // No day is checked here, yet the expected toast is the time-order one.
        dialog = openAddDialog(18, 9);
        clickOk(dialog);
        assertEquals(app.getString(R.string.toast_regime_time_conflict), ShadowToast.getTextOfLatestToast());
        // Still one entry, so neither refused dialog stored anything.
        assertEquals(1, RegimeUtils.getRegimeList(app).size());
    }

    private AlertDialog openAddDialog(int startHour, int endHour) {
        StartStopFragment fragment = (StartStopFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settingsContainer);
        RegimePreference add = fragment.findPreference("add");
        // Hours are written into the preference's object before the click, so the dialog opens
        // with them.
        add.regimeObject.setStartTime(startHour * HOUR);
        add.regimeObject.setEndTime(endHour * HOUR);
        add.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialogFragment = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android.support.v7.preference.PreferenceFragment.DIALOG");
        return (AlertDialog) dialogFragment.getDialog();
    }

    private static void clickOk(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the looper so the button's effects, including any toast, are done before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
