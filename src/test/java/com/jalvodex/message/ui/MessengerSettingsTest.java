/*
 * Drives the messenger settings activity after a login. Setting the refresh interval must update
 * its summary and enqueue the sync work. Opening the notification sub-screen and switching on
 * delivery confirmation without overlay permission must show the overlay permission dialog, and
 * pressing back must restore the title. The last test refuses that permission after the activity
 * is recreated and still expects the refusal toast. shown idles the main looper before each
 * fragment lookup.
 */
package com.jalvodex.message.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;
import androidx.work.WorkManager;

import com.jalvodex.message.MessengerTestSupport;
import com.jalvodex.message.R;
import com.jalvodex.message.permission.DialogPermissionOverlay;
import com.jalvodex.message.ui.settings.ActivitySettingsMessenger;
import com.jalvodex.message.ui.settings.FragmentSettingsNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** Job 8: the messenger settings and their notification sub-screen. */
@RunWith(RobolectricTestRunner.class)
public class MessengerSettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built in setUp; the rotation test replaces it with the activity held by its own controller.
     */
    private ActivitySettingsMessenger activity;

    @Before
    public void setUp() throws Exception {
        MessengerTestSupport.reset();
        MessengerTestSupport.loggedIn(app);
        activity = Robolectric.setupActivity(ActivitySettingsMessenger.class);
    }

    /**
     * Idling first lets pending fragment transactions commit, so the lookup returns whichever
     * fragment settingsContainer holds now: the root settings or the notification screen.
     */
    private PreferenceFragmentCompat shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settingsContainer);
    }

    @Test
    public void refreshIntervalReschedulesTheSync() throws Exception {
        ListPreference interval = shown().findPreference(app.getString(R.string.pr_refresh_interval));
        // 1800000 ms is 30 minutes, which the summary shows after its prefix.
        interval.setValue("1800000");
        assertEquals(app.getString(R.string.pr_summary_refresh_interval) + " 30 minutes", interval.getSummary().toString());
        // Changing the interval must leave unique work named sync_data_Location in WorkManager.
        assertFalse(WorkManager.getInstance(app).getWorkInfosForUniqueWork("sync_data_Location").get().isEmpty());
    }

    @Test
    public void deliveryConfirmationAsksToDrawOverOtherApps() {
        // Overlay permission is reported as not granted, so turning the switch on has to ask for
        // it.
        ShadowSettings.setCanDrawOverlays(false);
        // Clicking the notification entry swaps the fragment in the container and changes the
        // activity title.
        shown().findPreference(app.getString(R.string.key_notification)).performClick();
        PreferenceFragmentCompat notification = shown();
        assertEquals(FragmentSettingsNotification.class, notification.getClass());
        assertEquals(app.getString(R.string.title_settings_notification), activity.getTitle().toString());

        SwitchPreference confirm = notification.findPreference(app.getString(R.string.pr_notification_confirm_delivery));
        confirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is added to the notification fragment's child manager under the tag
        // permissionDialog.
        assertNotNull(notification.getChildFragmentManager().findFragmentByTag("permissionDialog"));
        assertEquals(DialogPermissionOverlay.class, notification.getChildFragmentManager().findFragmentByTag("permissionDialog").getClass());

        // Back pops the sub-screen, and the title returns to the messenger settings title.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.title_settings_messenger), activity.getTitle().toString());
    }

    @Test
    public void overlayRefusedAfterARotationIsStillTold() {
        ShadowSettings.setCanDrawOverlays(false);
        // A controller is needed because only the controller can recreate the activity; the
        // activity built in setUp is replaced.
        ActivityController<ActivitySettingsMessenger> controller = Robolectric.buildActivity(ActivitySettingsMessenger.class).setup();
        activity = controller.get();
        shown().findPreference(app.getString(R.string.key_notification)).performClick();
        ((SwitchPreference) shown().findPreference(app.getString(R.string.pr_notification_confirm_delivery))).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogPermissionOverlay dialog = (DialogPermissionOverlay) shown().getChildFragmentManager().findFragmentByTag("permissionDialog");
        // OK starts an activity for a result; its request code is kept so the answer can be
        // delivered after recreation.
        dialog.requireDialog().findViewById(R.id.ok).performClick();
        int requestCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;

        // Recreating discards the old activity, so the result can only arrive through the new
        // activity's ActivityResultRegistry.
        controller.recreate();
        activity = controller.get();
        shown();
        // RESULT_CANCELED with no data is the refusal; the toast must appear even though the old
        // activity showed the dialog.
        activity.getActivityResultRegistry().dispatchResult(requestCode, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.string_permission_overlay_denied), ShadowToast.getTextOfLatestToast());
    }
}
