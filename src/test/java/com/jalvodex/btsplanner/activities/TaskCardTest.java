/*
 * Robolectric tests of the task card ActivityTaskEdit for a task of today. newTask creates a point
 * and a task with a given template id, fetches it into the local table and waits for status 0;
 * TaskAddTest uses it too. openCard opens the card by the local task's point and vehicle ids and
 * waits until the status button has text. The statuses checked are 0 for a new task, 30 after
 * start, 60 after finish and 70 on cancel. setUp turns the status comment screen off; some tests
 * grant location permissions, switch on the GPS provider and feed fixes through the
 * LocationManager shadow.
 */
package com.jalvodex.btsplanner.activities;

import static com.jalvodex.btsplanner.activities.PlannerTestSupport.*;
import static com.jalvodex.maps.MapsTestSupport.nextStartedService;
import static com.jalvodex.maps.MapsTestSupport.runService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.jalvodex.btsplanner.R;
import com.jalvodex.btsplanner.okHttp.RequestService;
import com.jalvodex.btsplanner.okHttp.entities.Task;
import com.jalvodex.btsplanner.okHttp.entities.TaskUpdate;
import com.jalvodex.location.data.LocationBox;
import com.jalvodex.location.tracker.TrackerRecords;
import com.jalvodex.maps.services.location.LocationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The task card: start, finish and cancel of a task of today, and a check-in at its address. */
@RunWith(RobolectricTestRunner.class)
public class TaskCardTest {

    @Before
    public void setUp() throws Exception {
        signIn(false);
        // Status changes without the comment screen, unless a test turns it on.
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putBoolean(app().getString(R.string.pr_status_comment), false).apply();
    }

    static AppCompatActivity openCard(String name) {
        Task task = localTask(name);
        Intent intent = new Intent(app(), ActivityTaskEdit.class)
                .putExtra("extra_point_id", task.pointId)
                .putExtra("extra_vehicle_id", task.vehicleId);
        AppCompatActivity card = Robolectric.buildActivity(ActivityTaskEdit.class, intent).setup().get();
        // The status button is empty until the card has loaded the task, and clicks before then
        // are not tested.
        await(() -> ((Button) card.findViewById(R.id.btnSetStatus)).getText().length() > 0);
        return card;
    }

    /** A task of today at a new point of that name, fetched into the local table. */
    static String newTask(String prefix, String templateId) throws Exception {
        String name = unique(prefix);
        // The point at 55.75, 37.61 is the centre that the fix distances in the address test are
        // measured from.
        addTask(addPoint(name, 55.75, 37.61), "Check the shelf", templateId);
        fetchTasks();
        // Status 0 shows the fetched task is new.
        await(() -> localStatus(name) == 0);
        return name;
    }

    @Test
    public void startThenFinishMovesStatusZeroThirtySixty() throws Exception {
        String name = newTask("Card shop", "0");
        AppCompatActivity card = openCard(name);
        Button status = card.findViewById(R.id.btnSetStatus);
        assertEquals(app().getString(R.string.status_new_action), status.getText().toString());

        status.performClick();
        // The first click moves the task to 30 and switches the button to the end action.
        await(() -> localStatus(name) == 30);
        await(() -> app().getString(R.string.status_work_action_end).contentEquals(status.getText()));

        status.performClick();
        // The second click moves the task to 60 and closes the card.
        await(() -> localStatus(name) == 60);
        assertTrue(card.isFinishing());
    }

    @Test
    public void cancelAsksForACommentWithTheCancelStatus() throws Exception {
        String name = newTask("Cancel shop", "0");
        AppCompatActivity card = openCard(name);

        card.findViewById(R.id.btnCancel).performClick();
        // Cancel does not change the status itself; it opens ActivityTaskSaveStatus with a
        // TaskUpdate of status 70 and the cancel label.
        Intent started = shadowOf(card).getNextStartedActivity();
        assertEquals(ActivityTaskSaveStatus.class.getName(), started.getComponent().getClassName());
        assertEquals(70, ((TaskUpdate) started.getParcelableExtra("extra_task")).status);
        assertEquals(app().getString(R.string.status_work_action_cancel), started.getStringExtra("extra_action"));
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The accuracy is 5 m and the time is now, for a fix that should count as current.
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void startAtTheAddressNeedsAFixWithinTheTaskRadius() throws Exception {
        // This turns on the rule that a task may start only near its address.
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putBoolean(app().getString(R.string.pr_start_task_in_address), true).apply();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        LocationManager locationManager = app().getSystemService(LocationManager.class);
        // With the permissions granted and GPS enabled, the card can wait for a simulated fix.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        String name = newTask("Fence shop", "0");
        AppCompatActivity card = openCard(name);

        // About 1.1 km north of the point (radius 100 m): refused.
        card.findViewById(R.id.btnSetStatus).performClick();
        shadowOf(locationManager).simulateLocation(fix(55.76, 37.61));
        shadowOf(Looper.getMainLooper()).idle();
        // The refusal shows an alert and the status stays 0.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, localStatus(name));

        // About 30 m away: started.
        card.findViewById(R.id.btnSetStatus).performClick();
        // 0.00027 degrees of latitude times about 111 km per degree is about 30 m, inside the 100
        // m radius.
        shadowOf(locationManager).simulateLocation(fix(55.75027, 37.61));
        await(() -> localStatus(name) == 30);
    }

    @Test
    public void checkInLeavesATrackerRecord() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        LocationManager locationManager = app().getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AppCompatActivity card = openCard(newTask("Check-in shop", "0"));

        card.findViewById(R.id.btnLocation).performClick();
        // The check-in started LocationService; runService runs it so it listens for the simulated
        // fix.
        runService(LocationService.class, nextStartedService(LocationService.class));
        shadowOf(locationManager).simulateLocation(fix(55.7531, 37.6102));
        // Waits until a stored record has the fix's latitude, then checks it is not yet marked as
        // sent.
        List<LocationBox> records = TrackerRecords.await(app(), boxes -> boxes.stream().anyMatch(box -> box.getLatitude() == 55.7531));
        assertTrue(records.stream().anyMatch(box -> box.getLatitude() == 55.7531 && !box.isSend()));
    }

    /** The card of the task with template "2" at that point, started, its form of 3 rows shown. */
    private static AppCompatActivity startedFormCard(String name) {
        AppCompatActivity card = openCard(name);
        card.findViewById(R.id.btnSetStatus).performClick();
        // Start, then wait for status 30 and for the form list to show the 3 rows of template "2".
        await(() -> localStatus(name) == 30 && card.findViewById(R.id.rv_template) != null
                && rows(card.findViewById(R.id.rv_template)).size() == 3);
        return card;
    }

    @Test
    public void startedTaskShowsItsFormAndFinishWaitsForRequiredItems() throws Exception {
        // Templates are loaded first, so the form for template "2" can be built.
        RequestService.getTemplates(app()); // as the task board does on start
        String name = newTask("Form shop", "2");
        AppCompatActivity card = startedFormCard(name);

        card.findViewById(R.id.btnSetStatus).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Finishing is refused with a toast naming the item, the status stays 30 and the card
        // stays open.
        assertTrue(lastToast().contains("Время передачи"));
        assertEquals(30, localStatus(name));
        assertTrue(!card.isFinishing());
    }

    @Test
    public void finishWhileTheFormIsSearchedStillWaitsForTheHiddenRequiredItems() throws Exception {
        RequestService.getTemplates(app());
        AppCompatActivity card = startedFormCard(newTask("Search shop", "2"));

        card.findViewById(R.id.imageButton).performClick();
        AlertDialog search = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) search.findViewById(R.id.custom)).getChildAt(0)).setText("Подпись");
        search.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The search leaves one visible row, and the required rows it hides still block finishing.
        await(() -> rows(card.findViewById(R.id.rv_template)).size() == 1);

        card.findViewById(R.id.btnSetStatus).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!card.isFinishing());
        assertTrue(lastToast().contains("Время передачи"));
    }
}
