/*
 * Walks TrackerIntroActivity step by step. Next stays on page 0 and shows a toast until the
 * tracker permissions are granted. The permission button asks for exactly
 * PermissionUtils.getTrackerPermissions(). The reference button opens the docs, and the last next
 * opens TrackerActivity and finishes the intro. If the permissions are already held, creating the
 * activity is enough for it to forward.
 */
package com.jalvodex.location.tracker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.jalvodex.location.R;
import com.jalvodex.location.ui.intro.TrackerIntroActivity;
import com.jalvodex.location.ui.main.TrackerActivity;
import com.jalvodex.location.utils.PermissionUtils;
import com.jalvodex.message.documentation.activities.DocsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrackerIntroTest {

    @Test
    public void nextWaitsForPermissionsThenLeadsToTrackerScreen() {
        // setup runs the whole lifecycle up to resumed, so the pager and buttons are ready to
        // click.
        TrackerIntroActivity activity = Robolectric.buildActivity(TrackerIntroActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);

        click(activity, R.id.btn_next);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(activity.getString(R.string.toast_permission_need), ShadowToast.getTextOfLatestToast());

        // Robolectric only records the request; the permissions are granted separately below.
        click(activity, R.id.btnPermission);
        assertArrayEquals(PermissionUtils.getTrackerPermissions(),
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // Granting on the application's shadow is what the activity's permission check sees on the
        // next click.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.getTrackerPermissions());
        click(activity, R.id.btn_next);
        assertEquals(1, pager.getCurrentItem());

        click(activity, R.id.btnReference);
        assertEquals(DocsListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // On the last page, next leaves the intro for the tracker screen.
        click(activity, R.id.btn_next);
        assertEquals(TrackerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skippedWhenPermissionsAreHeld() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.getTrackerPermissions());
        // Only create is run, so the forwarding happens during creation.
        TrackerIntroActivity activity = Robolectric.buildActivity(TrackerIntroActivity.class).create().get();
        assertEquals(TrackerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** ButterKnife takes one click until the main looper runs again. */
    private static void click(TrackerIntroActivity activity, int id) {
        activity.findViewById(id).performClick();
        // idle runs the tasks posted by the click, so the next click on this activity is accepted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
