/*
 * Robolectric tests of the tracker settings activity. The first test opens the internet-traffic
 * screen from the main list and, after going back, the location screen. It checks their summaries
 * and that onPreferenceChange accepts 100 for accuracy but rejects 501 and an empty save timer,
 * each with its toast. The second test stores a password, shows the password dialog with a
 * callback that sets a flag, and checks that a wrong entry is refused with a toast while the
 * stored one runs the callback. shown returns whatever fragment fills the settings container at
 * that moment, which is how each step reaches the screen it just opened.
 */
package com.jalvodex.location.ui.settings.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import com.jalvodex.location.R;
import com.jalvodex.location.ui.settings.password.PasswordDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class TrackerSettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void screensOpenFromTheListAndShowTheirValues() {
        ActivitySettingsTracker activity = Robolectric.buildActivity(ActivitySettingsTracker.class).setup().get();
        FragmentSettingsTracker main = (FragmentSettingsTracker) shown(activity);
        // The click replaces the container's fragment, and the idle that follows commits the
        // change before shown reads it.
        main.findPreference(app.getString(R.string.key_internet_traffic)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        InternetTrafficFragment traffic = (InternetTrafficFragment) shown(activity);
        // The default send interval must show as 1 followed by the minute string.
        assertEquals("1 " + app.getString(R.string.string_minute),
                traffic.findPreference(app.getString(R.string.pr_send_interval)).getSummary().toString());

        // Back pops to the main list; the idle commits the pop before the list is read again.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ((FragmentSettingsTracker) shown(activity)).findPreference(app.getString(R.string.key_location)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LocationFragment location = (LocationFragment) shown(activity);
        Preference accuracy = location.findPreference(app.getString(R.string.pr_save_accuracy));
        // The default accuracy summary shows 50 meters.
        assertEquals(app.getString(R.string.string_meter, "50"), accuracy.getSummary().toString());
        // true means the value is accepted, and the summary is updated at once to the new value.
        assertTrue(location.onPreferenceChange(accuracy, "100"));
        assertEquals(app.getString(R.string.string_meter, "100"), accuracy.getSummary().toString());
        // 501 lies outside the 0–500 range named in the error toast, so the change is refused.
        assertFalse(location.onPreferenceChange(accuracy, "501"));
        assertEquals(app.getString(R.string.pr_save_accuracy_save_error, "0", "500"), ShadowToast.getTextOfLatestToast());
        // An empty save-timer value is refused with the generic save error.
        assertFalse(location.onPreferenceChange(location.findPreference(app.getString(R.string.pr_save_timer)), ""));
        assertEquals(app.getString(R.string.pr_save_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordGateRefusesAWrongPassword() {
        // Committed before the activity is built, so the gate has a password to compare against.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.pr_password), "secret").commit();
        ActivitySettingsTracker activity = Robolectric.buildActivity(ActivitySettingsTracker.class).setup().get();
        AtomicBoolean opened = new AtomicBoolean();
        // The flag turns true only if the gate lets the user through.
        PasswordDialogFragment gate = PasswordDialogFragment.newInstance(() -> opened.set(true));
        gate.show(activity.getSupportFragmentManager(), "password");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) gate.getDialog();

        ((EditText) dialog.findViewById(R.id.editPassword)).setText("wrong");
        // No looper idle is needed here; both the refusal and its toast happen inside the click.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(opened.get());
        assertEquals(app.getString(R.string.string_wrong_password), ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.editPassword)).setText("secret");
        // The same dialog still answers after the wrong entry, and the stored password runs the
        // callback.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(opened.get());
    }

    private static Fragment shown(ActivitySettingsTracker activity) {
        // Whatever fragment currently fills the settings container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.settingsContainer);
    }
}
