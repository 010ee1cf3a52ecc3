/*
 * Tests three separate screens for a signed-in non-admin driver. A rest entered in the rest screen
 * is sent and later found in the local task table after today's tasks are fetched. A stroke drawn
 * on the signature pad is saved to a file that comes back as the result. Ticking a planner
 * settings switch changes what PreferenceUtil reports.
 */
package com.jalvodex.btsplanner.activities;

import static com.jalvodex.btsplanner.activities.PlannerTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.jalvodex.btsphotolibrary.FileInfo;
import com.jalvodex.btsplanner.R;
import com.jalvodex.btsplanner.database.contracts.TaskContract;
import com.jalvodex.btsplanner.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** A rest from the add button, a drawn signature for the task form, and the planner's settings. */
@RunWith(RobolectricTestRunner.class)
public class RestSignatureSettingsTest {

    @Before
    public void setUp() throws Exception {
        signIn(false);
    }

    /**
     * True only when exactly one local task has that label and status 30; no match or a duplicate
     * gives false, so await keeps waiting.
     */
    private static boolean localRest(String label) {
        try (Cursor c = app().getContentResolver().query(TaskContract.CONTENT_URI, TaskContract.PROJECTION,
                "label = ? AND status = 30", new String[]{label}, null)) {
            return c != null && c.getCount() == 1;
        }
    }

    @Test
    public void restIsSentStartedForToday() throws Exception {
        Activity rest = Robolectric.buildActivity(ActivityRestAdd.class).setup().get();
        String label = unique("Lunch");
        ((EditText) rest.findViewById(R.id.etDescription)).setText(label);
        rest.findViewById(R.id.btnTaskSend).performClick();
        // await runs queued service commands and the main looper until the rest screen finishes.
        await(rest::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(rest).getResultCode());
        // fetchTasks queues today's task download for the driver and runs it, so the sent rest can
        // appear in the local table.
        fetchTasks();
        await(() -> localRest(label));
    }

    @Test
    public void drawnSignatureIsSavedAsAPicture() {
        Activity screen = Robolectric.buildActivity(SignatureActivity.class).setup().get();
        // The pad is the container's first child; it is laid out at 400 by 200, and the assertion
        // below expects the saved picture to be 400 wide, matching this layout.
        View pad = ((ViewGroup) screen.findViewById(R.id.signatureContainer)).getChildAt(0);
        pad.layout(0, 0, 400, 200);
        long now = SystemClock.uptimeMillis();
        // One stroke: down at (20,20), move to (200,150), up at (380,40), all inside the 400 by
        // 200 pad.
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 200, 150, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 90, MotionEvent.ACTION_UP, 380, 40, 0));
        screen.findViewById(R.id.btnSave).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        FileInfo saved = shadowOf(screen).getResultIntent().getParcelableExtra("key_signature_file");
        assertTrue(new File(saved.getPath()).length() > 0);
        assertEquals(400, BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }

    @Test
    public void settingsSwitchIsWhatThePlannerReads() {
        AppCompatActivity settings = Robolectric.buildActivity(ActivitySettingsPlanner.class).setup().get();
        // The settings fragment is taken as the first fragment the activity's manager holds.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().getFragments().get(0);
        SwitchPreferenceCompat start = fragment.findPreference(app().getString(R.string.pr_start_task_in_address));
        start.setChecked(true);
        assertTrue(PreferenceUtil.isStartTaskInAddress(app()));
    }
}
