/*
 * Opens the settings screen for a signed-in dispatcher account and checks what it shows and where
 * its entries lead. It covers the user name, which module entries are enabled, the about and
 * documentation entries, the day/night toggle and a confirmed logout. Each test begins with a new
 * sign-in against StubServer, so the screen reads a real session from preferences.
 */
package com.jalvodex.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;

import com.jalvodex.location.ui.login.LoginActivity;
import com.jalvodex.location.ui.settings.SettingsPreferenceActivity;
import com.jalvodex.location.ui.settings.aboutapp.AboutAppActivity;
import com.jalvodex.message.documentation.activities.DocsListActivity;
import com.jalvodex.message.repository.prefs.AccountUtils;
import com.jalvodex.message.repository.prefs.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * A new settings activity is built before every test by open.
     */
    private FragmentActivity settings;

    @Before
    public void open() throws Exception {
        // The sign-in finishes before the activity is built, so its creation reads the account's
        // data.
        ShellTestSupport.signIn(app, "dispatcher", "dispatcher123");
        settings = Robolectric.setupActivity(SettingsPreferenceActivity.class);
    }

    /**
     * Looks the fragment up again on each call through the layout id R.id.mainFragment.
     */
    private PreferenceFragmentCompat main() {
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.mainFragment);
    }

    /**
     * Removes and returns the next started activity's class name; if nothing was started, the null
     * intent fails the test.
     */
    private String next() {
        return shadowOf(settings).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsUserAndModuleEntriesAndOpensThem() {
        // The expected text is the display name of the dispatcher account.
        assertEquals("Анна Смирнова", ((TextView) settings.findViewById(R.id.tvName)).getText().toString());
        // For this account, the tracker entry is disabled while the planner and messenger entries
        // are enabled.
        assertFalse(main().findPreference(app.getString(R.string.pr_tracker_key)).isEnabled());
        assertTrue(main().findPreference(app.getString(R.string.pr_planner_key)).isEnabled());
        assertTrue(main().findPreference(app.getString(R.string.pr_messenger_key)).isEnabled());

        main().findPreference(app.getString(R.string.key_about_app)).performClick();
        assertEquals(AboutAppActivity.class.getName(), next());
        settings.findViewById(R.id.containerDocumentation).performClick();
        assertEquals(DocsListActivity.class.getName(), next());
    }

    @Test
    public void dayNightSwitchIsKept() {
        // The first click turns night mode on, stores it and applies it as the default mode; the
        // second click stores day again.
        settings.findViewById(R.id.containerDayNight).performClick();
        assertTrue(PreferenceUtil.isNightTheme(app));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        settings.findViewById(R.id.containerDayNight).performClick();
        assertFalse(PreferenceUtil.isNightTheme(app));
    }

    @Test
    public void logoutAfterConfirmationOpensLogin() throws Exception {
        settings.findViewById(R.id.tvLogOut).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // nextStarted polls, because the login screen may start only after posted work has run.
        Intent login = ShellTestSupport.nextStarted(settings);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        // An empty token shows that the stored session was removed, not just the screen changed.
        assertTrue(AccountUtils.getToken(app).isEmpty());
    }
}
