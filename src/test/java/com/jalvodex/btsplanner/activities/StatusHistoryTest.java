/*
 * Tests the status screen, the task histories and a point's file list for a signed-in non-admin
 * driver. The main test saves status 30 with a comment and a photo from the camera step, waits for
 * the local task to carry it, then checks that both histories and the point's files list
 * something. Pressing back with no photos leaves the task at status 0. A file inserted straight
 * into the repository is listed for its point.
 */
package com.jalvodex.btsplanner.activities;

import static com.jalvodex.btsplanner.activities.PlannerTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvodex.btsphotolibrary.FileInfo;
import com.jalvodex.btsplanner.R;
import com.jalvodex.btsplanner.okHttp.entities.Task;
import com.jalvodex.btsplanner.okHttp.entities.TaskUpdate;
import com.jalvodex.message.repository.DataRepository;
import com.jalvodex.message.repository.db.entity.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;

/** A status saved with a comment and a photo, the history of one task or of the last days, and a point's files. */
@RunWith(RobolectricTestRunner.class)
public class StatusHistoryTest {

    @Before
    public void setUp() throws Exception {
        signIn(false);
    }

    /**
     * Opens the status screen for the task with the "Start" action and a TaskUpdate carrying the
     * target status.
     */
    private static Activity saveStatus(Task task, int status) {
        Intent intent = new Intent(app(), ActivityTaskSaveStatus.class)
                .putExtra("extra_action", "Start")
                .putExtra("extra_task", new TaskUpdate(task, status));
        return Robolectric.buildActivity(ActivityTaskSaveStatus.class, intent).setup().get();
    }

    @Test
    public void commentedStatusIsSavedAndShownInTheHistories() throws Exception {
        String name = TaskCardTest.newTask("History shop", "0");
        Task task = localTask(name);
        Activity screen = saveStatus(task, 30);
        ((EditText) screen.findViewById(R.id.etComment)).setText("At the door");
        screen.findViewById(R.id.btn_photo).performClick();
        java.io.File photo = new java.io.File(app().getCacheDir(), unique("door") + ".jpg");
        // Three bytes suffice: the step needs a file that exists at the path handed back as the
        // captured image.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The photo button starts an activity for result; answering it with RESULT_OK and a
        // FileInfo under key_captured_image simulates the camera returning the photo.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("key_captured_image", new FileInfo(photo.getPath(), photo.getName())));
        screen.findViewById(R.id.btn_ok).performClick();
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        await(() -> localStatus(name) == 30);

        Intent one = new Intent(app(), ActivityTasksHistory.class).setAction("action_one_task")
                .putExtra(ActivityTasksHistory.EXTRA_POINT_ID, task.pointId)
                .putExtra(ActivityTasksHistory.EXTRA_VEHICLE_ID, task.vehicleId);
        Activity history = Robolectric.buildActivity(ActivityTasksHistory.class, one).setup().get();
        // The one-task history is opened for the task's point and vehicle and must show a row
        // whose joined texts contain the status_work string.
        await(() -> rows(history.findViewById(R.id.recyclerview)).stream().anyMatch(row -> String.join(" ", texts(row)).contains(app().getString(R.string.status_work))));

        Activity days = Robolectric.buildActivity(ActivityTasksHistory.class).setup().get();
        // With no action the history opens on recent days; any row passes.
        await(() -> rows(days.findViewById(R.id.recyclerview)).size() > 0);

        // The status photo is among the point's files.
        Activity files = Robolectric.buildActivity(ActivityFiles.class,
                new Intent(app(), ActivityFiles.class).putExtra("extra_pont_id", task.pointId)).setup().get();
        await(() -> rows(files.findViewById(R.id.rv_photos)).size() == 1);
    }

    @Test
    public void backWithoutPhotosClosesWithoutSaving() throws Exception {
        String name = TaskCardTest.newTask("Back shop", "0");
        Activity screen = saveStatus(localTask(name), 30);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // 0 is the untouched new task's local status; localStatus would give -1 if the task were
        // gone.
        assertEquals(0, localStatus(name));
    }

    @Test
    public void filesOfAPointAreListed() throws Exception {
        File file = new File(app().getFilesDir() + "/shelf.jpg");
        // A unique point id keeps files from earlier runs out of the single row expected below.
        String pointId = unique("point");
        file.setPointId(pointId);
        DataRepository.getInstance(app()).insertFile(file);
        Activity files = Robolectric.buildActivity(ActivityFiles.class,
                new Intent(app(), ActivityFiles.class).putExtra("extra_pont_id", pointId)).setup().get();
        await(() -> rows(files.findViewById(R.id.rv_photos)).size() == 1);
    }
}
