/*
 * Checks the bottom navigation shared by the app's screens. After signIn, selecting a tab opens
 * either a module's main activity or its off screen, and the screen left behind finishes. Which is
 * opened depends on the user: for "office" the tracker and planner are off, for "driver" they are
 * on. A screen opened with no token redirects to login. The messenger swaps its fragments from the
 * menu and the back stack.
 */
package com.jalvodex.location;

import static com.jalvodex.location.ShellTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalvodex.location.ui.login.LoginActivity;
import com.jalvodex.location.ui.main.MessengerActivity;
import com.jalvodex.location.ui.main.PlannerActivity;
import com.jalvodex.location.ui.main.TrackerActivity;
import com.jalvodex.location.ui.offscreens.MessengerOffActivity;
import com.jalvodex.location.ui.offscreens.PlannerOffActivity;
import com.jalvodex.location.ui.offscreens.TrackerOffActivity;
import com.jalvodex.location.ui.settings.SettingsPreferenceActivity;
import com.jalvodex.message.status.ActivityNewStatus;
import com.jalvodex.message.ui.fragment.InfoMessageFragment;
import com.jalvodex.message.ui.fragment.ReceiverListFragment;
import com.jalvodex.message.ui.fragment.ReceiverMessageListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BottomNavigationTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Selecting an item fires the navigation listener. The class name of the next started activity
     * is returned, so each call must start an activity or getComponent fails on null.
     */
    private static String selectTab(Activity activity, int itemId) {
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(itemId);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void modulesThatAreOffShowTheirOffScreens() throws Exception {
        signIn(app, "office", "office123");
        Activity settings = Robolectric.setupActivity(SettingsPreferenceActivity.class);
        assertEquals(TrackerOffActivity.class.getName(), selectTab(settings, R.id.nav_tracker));
        // Leaving the settings screen for another tab finishes it.
        assertTrue(settings.isFinishing());
        assertEquals(PlannerOffActivity.class.getName(), selectTab(settings, R.id.nav_tasks));
        // For this user the messenger tab opens MessengerActivity itself, not its off screen.
        assertEquals(MessengerActivity.class.getName(), selectTab(settings, R.id.nav_messenger));

        Activity off = Robolectric.setupActivity(PlannerOffActivity.class);
        // The off screen takes its title from nav_tasks and its message from off_planner.
        assertEquals(app.getString(R.string.nav_tasks), off.getTitle().toString());
        assertEquals(app.getString(R.string.off_planner), ((TextView) off.findViewById(R.id.tvOffMessage)).getText().toString());
        ((BottomNavigationView) off.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_tasks);
        // Reselecting the tab of the screen already shown starts no activity.
        assertNull(shadowOf(off).getNextStartedActivity());
    }

    @Test
    public void modulesThatAreOnOpen() throws Exception {
        signIn(app, "driver", "driver123");
        Activity off = Robolectric.setupActivity(MessengerOffActivity.class);
        // Even from the messenger's off screen, a user with these modules on is routed to their
        // main activities.
        assertEquals(TrackerActivity.class.getName(), selectTab(off, R.id.nav_tracker));
        assertEquals(PlannerActivity.class.getName(), selectTab(off, R.id.nav_tasks));
        assertEquals(SettingsPreferenceActivity.class.getName(), selectTab(off, R.id.nav_settings));
    }

    @Test
    public void noTokenGoesToLogin() {
        // Nothing is signed in here, so the screen redirects to LoginActivity and finishes itself.
        Activity messengerOff = Robolectric.setupActivity(MessengerOffActivity.class);
        assertEquals(LoginActivity.class.getName(), shadowOf(messengerOff).getNextStartedActivity().getComponent().getClassName());
        assertTrue(messengerOff.isFinishing());
    }

    @Test
    public void messengerHostsConversationsContactsInfoBoardAndStatus() throws Exception {
        signIn(app, "driver", "driver123");
        FragmentActivity messenger = Robolectric.setupActivity(MessengerActivity.class);
        assertTrue(shown(messenger) instanceof ReceiverMessageListFragment);

        // Each menu item replaces the fragment in mainFragment. Back from the info board and from
        // contacts returns to the conversation list, so both were added to the back stack.
        shadowOf(messenger).clickMenuItem(R.id.menu_info_board);
        assertTrue(shown(messenger) instanceof InfoMessageFragment);
        messenger.onBackPressed();
        shadowOf(messenger).clickMenuItem(R.id.menu_contacts);
        assertTrue(shown(messenger) instanceof ReceiverListFragment);
        messenger.onBackPressed();
        assertTrue(shown(messenger) instanceof ReceiverMessageListFragment);
        // The status item starts ActivityNewStatus instead of swapping a fragment.
        shadowOf(messenger).clickMenuItem(R.id.menu_status);
        assertEquals(ActivityNewStatus.class.getName(), shadowOf(messenger).getNextStartedActivity().getComponent().getClassName());
    }

    private static Fragment shown(FragmentActivity activity) {
        // Pending fragment transactions run on the main looper, so it is idled before the
        // container is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainFragment);
    }
}
