/*
 * Robolectric tests of ActivityTaskAdd and ActivityTaskChange, built on PlannerTestSupport helpers
 * such as signIn, addPoint, fetchTasks, localTask, localStatus and await. openAdd opens the add
 * screen with a blank task for DRIVER dated today. pickPoint plays the address map's result,
 * pickDate drives the date picker dialog, and send clicks the send button and runs the main
 * looper. A task counts as saved only after fetchTasks has pulled tasks into the local table and
 * localTask finds it under its point's name. The tests check each validation message in order,
 * that a refused reschedule keeps the task at status 0, that a picked point survives recreation,
 * and that a reply arriving after cancel and destroy does not crash.
 */
package com.jalvodex.btsplanner.activities;

import static com.jalvodex.btsplanner.activities.PlannerTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.jalvodex.btsplanner.R;
import com.jalvodex.btsplanner.okHttp.OkHttpWrapper;
import com.jalvodex.btsplanner.okHttp.entities.Address;
import com.jalvodex.btsplanner.okHttp.entities.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDatePickerDialog;

import java.util.Calendar;

/** Adding a task from the task board's add button: point, description, dates and the screen's checks. */
@RunWith(RobolectricTestRunner.class)
public class TaskAddTest {

    private AppCompatActivity screen;

    @Before
    public void setUp() throws Exception {
        signIn(true);
    }

    private void openAdd() {
        Task blank = new Task();
        // The receiver and the date are preset on the blank task; the action name and the
        // extra_task key are what the screen reads.
        blank.receiverId = DRIVER;
        blank.date = today();
        Intent intent = new Intent(app(), ActivityTaskAdd.class).setAction("action_task_new").putExtra("extra_task", blank);
        screen = Robolectric.buildActivity(ActivityTaskAdd.class, intent).setup().get();
        await(() -> true);
    }

    private void send() {
        screen.findViewById(R.id.btnTaskSend).performClick();
        // Running the main looper lets the click's toast or posted work happen before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the point on the address map, as the map screen returns it. */
    private void pickPoint(String name) throws Exception {
        Address point = new Address();
        // addPoint creates the point at 55.7, 37.6 and returns its id; the Address returned to the
        // screen carries only the id and the name.
        point.id = addPoint(name, 55.7, 37.6);
        point.name = name;
        screen.findViewById(R.id.searchOnMap).performClick();
        Intent map = shadowOf(screen).getNextStartedActivity();
        // The map must be opened in pick mode, and its reply comes back as an OK result with
        // extra_address.
        assertEquals(ActivityAddressesBase.class.getName(), map.getComponent().getClassName());
        assertEquals("action_pick_address", map.getAction());
        shadowOf(screen).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("extra_address", point));
    }

    private void pickDate(int button, int daysFromToday) {
        screen.findViewById(button).performClick();
        // The picker shown by the button is the latest dialog; updateDate plus the positive button
        // copy a user's choice, so -1 gives yesterday.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedPointAndDescriptionMakeATaskForTheDay() throws Exception {
        openAdd();
        // unique keeps the point name apart from other tests' points, so localTask finds only this
        // task.
        String name = unique("Add shop");
        pickPoint(name);
        ((EditText) screen.findViewById(R.id.etDescription)).setText("Bring the invoice");
        send();
        // The screen closes only once its send completes, so the test polls isFinishing instead of
        // checking it right away.
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        fetchTasks();
        await(() -> localTask(name) != null);
        // The description typed on the screen is stored as the task's label.
        assertEquals("Bring the invoice", localTask(name).label);
    }

    @Test
    public void eachCheckRefusesWithItsMessage() throws Exception {
        openAdd();
        send();
        // With no point picked, the empty point check comes first.
        assertEquals(app().getString(R.string.toast_new_task_error_empty_point), lastToast());

        // commit writes the flag synchronously, so the next send reads it; the flag is reset
        // afterwards so it cannot hide the later checks.
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putBoolean(app().getString(R.string.template_is_obligatory), true).commit();
        send();
        assertEquals(app().getString(R.string.toast_new_task_error_empty_template), lastToast());
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putBoolean(app().getString(R.string.template_is_obligatory), false).commit();

        // Yesterday is refused when it is picked, before any send.
        pickDate(R.id.btnDate, -1);
        assertEquals(app().getString(R.string.toast_new_task_error_old_date), lastToast());

        pickPoint(unique("Period shop"));
        // The many days option with no weekday ticked is refused with the no days message.
        screen.findViewById(R.id.radio_many).performClick();
        send();
        assertEquals(app().getString(R.string.toast_new_task_error_no_days), lastToast());

        ((CheckBox) screen.findViewById(R.id.chMonday)).setChecked(true);
        // Monday ticked and a start date two days ahead are refused with the start date message.
        pickDate(R.id.btnDateStart, 2);
        send();
        assertEquals(app().getString(R.string.toast_new_task_error_start_date), lastToast());
        // None of the refused sends closed the screen.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void rescheduleRefusedByACheckLeavesTheOldTask() throws Exception {
        // A task with template "0", fetched locally at status 0.
        String name = TaskCardTest.newTask("Moved shop", "0");
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putBoolean(app().getString(R.string.template_is_obligatory), true).commit();
        // The reschedule action gets the fetched task while templates are required and none is
        // chosen.
        Intent intent = new Intent(app(), ActivityTaskAdd.class).setAction("action_task_reschedule").putExtra("extra_task", localTask(name));
        screen = Robolectric.buildActivity(ActivityTaskAdd.class, intent).setup().get();
        send();
        assertEquals(app().getString(R.string.toast_new_task_error_empty_template), lastToast());
        // The old task's status is still 0, so the refusal did not change it.
        assertEquals(0, localStatus(name));
    }

    @Test
    public void changeSendsTheNewDescriptionOfANewTask() throws Exception {
        String name = TaskCardTest.newTask("Change shop", "0");
        // The change screen gets only the task, with no action.
        Intent intent = new Intent(app(), ActivityTaskChange.class).putExtra("extra_task", localTask(name));
        AppCompatActivity change = Robolectric.buildActivity(ActivityTaskChange.class, intent).setup().get();
        await(() -> true);
        ((EditText) change.findViewById(R.id.etDescription)).setText("Two boxes");
        change.findViewById(R.id.btnTaskSend).performClick();
        await(change::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());

        fetchTasks();
        await(() -> "Two boxes".equals(localTask(name).label));
    }

    @Test
    public void changeKeepsThePointPickedBeforeARotation() throws Exception {
        String name = TaskCardTest.newTask("Turned shop", "0");
        String chosen = unique("Depot");
        // A second point whose name starts with the chosen name, at another place; the final check
        // looks for a task under the exact chosen name.
        addPoint(chosen + " north", 55.8, 37.5);
        Address point = new Address();
        point.id = addPoint(chosen, 55.7, 37.6);
        point.name = chosen;
        Intent intent = new Intent(app(), ActivityTaskChange.class).putExtra("extra_task", localTask(name));
        ActivityController<ActivityTaskChange> controller = Robolectric.buildActivity(ActivityTaskChange.class, intent).setup();
        await(() -> true);
        controller.get().findViewById(R.id.searchOnMap).performClick();
        // The map reply is delivered to the intent that was started for a result.
        shadowOf(controller.get()).receiveResult(shadowOf(controller.get()).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("extra_address", point));
        await(() -> true);

        // recreate destroys and rebuilds the activity; the send after it must still use the picked
        // point for the task to appear under the chosen name.
        controller.recreate();
        await(() -> true);
        controller.get().findViewById(R.id.btnTaskSend).performClick();
        await(controller.get()::isFinishing);

        fetchTasks();
        await(() -> localTask(chosen) != null);
    }

    @Test
    public void changeAnsweredAfterCancelDoesNotCrash() throws Exception {
        String name = TaskCardTest.newTask("Left shop", "0");
        Intent intent = new Intent(app(), ActivityTaskChange.class).putExtra("extra_task", localTask(name));
        ActivityController<ActivityTaskChange> controller = Robolectric.buildActivity(ActivityTaskChange.class, intent).setup();
        await(() -> true);
        // Send, then cancel at once, then destroy, so the reply arrives when no activity is left.
        controller.get().findViewById(R.id.btnTaskSend).performClick();
        controller.get().findViewById(R.id.btnTaskCancel).performClick();
        controller.pause().stop().destroy();

        // OkHttpWrapper's private client is read by reflection to reach its dispatcher.
        java.lang.reflect.Field client = OkHttpWrapper.class.getDeclaredField("client");
        client.setAccessible(true);
        okhttp3.Dispatcher requests = ((okhttp3.OkHttpClient) client.get(OkHttpWrapper.getInstance())).dispatcher();
        // No running calls means the reply has been handled by the network side.
        await(() -> requests.runningCallsCount() == 0);
        // Runs any callbacks the reply posted to the main thread; an exception in them would fail
        // the test.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
