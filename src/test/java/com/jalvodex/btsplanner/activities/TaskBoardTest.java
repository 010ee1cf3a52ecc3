/*
 * Tests the Tasks tab of PlannerActivity for an admin driver. Each test makes a uniquely named
 * task or point on the server and stores the board's view tag (list, grid or map) before building
 * the activity. It then filters the board by that name and follows the row into the card, date
 * paging, the add buttons and menus, the unsent-update alert, the map fragment and an NFC start.
 */
package com.jalvodex.btsplanner.activities;

import static com.jalvodex.btsplanner.activities.PlannerTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvodex.btsplanner.R;
import com.jalvodex.btsplanner.database.contracts.UpdateTaskContract;
import com.jalvodex.btsplanner.fragments.FragmentTaskMap;
import com.jalvodex.btsplanner.okHttp.entities.Address;
import com.jalvodex.location.ui.main.PlannerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The Tasks tab (PlannerActivity with the task board): the day's list, the grid, the map and the NFC start. */
@RunWith(RobolectricTestRunner.class)
public class TaskBoardTest {

    @Before
    public void setUp() throws Exception {
        signIn(true);
    }

    /**
     * Stores the view tag with commit, not apply, so it is written synchronously before the next
     * board is built.
     */
    private static void view(String tag) {
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putString(app().getString(R.string.pr_task_curr_fragment), tag).commit();
    }

    /** The Tasks tab, searching for one point: the stand-in server's day holds other runs' tasks too. */
    private static Activity board(String search) {
        Activity board = Robolectric.buildActivity(PlannerActivity.class).setup().get();
        ((EditText) board.findViewById(R.id.searchInput)).setText(search);
        return board;
    }

    /**
     * Returns the first laid-out row whose visible texts include the text exactly, or null.
     */
    private static View row(Activity board, String text) {
        for (View row : rows(board.findViewById(R.id.recyclerview))) {
            if (texts(row).contains(text)) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void listShowsTheDayAndOpensTheCardAndTheAddScreens() throws Exception {
        String name = TaskCardTest.newTask("Board shop", "0");
        view("tag_list");
        Activity board = board(name);
        await(() -> row(board, name) != null);
        Fragment tasks = ((PlannerActivity) board).getSupportFragmentManager().getFragments().get(0);
        // The activity's first fragment holds the task views, and its child manager must carry the
        // fragment tagged TAG_RECEIVERS_FRAGMENT.
        assertNotNull(tasks.getChildFragmentManager().findFragmentByTag("TAG_RECEIVERS_FRAGMENT"));

        row(board, name).performClick();
        Intent card = shadowOf(board).getNextStartedActivity();
        assertEquals(ActivityTaskEdit.class.getName(), card.getComponent().getClassName());
        // The card is started for the task's point, passed as extra_point_id.
        assertEquals(localTask(name).pointId, card.getStringExtra("extra_point_id"));

        board.findViewById(R.id.nextDate).performClick();
        // The next day has no matching task, so the empty view shows; stepping back a day brings
        // the row again.
        await(() -> board.findViewById(R.id.vEmpty).getVisibility() == View.VISIBLE);
        board.findViewById(R.id.previousDate).performClick();
        await(() -> row(board, name) != null);

        // The main fab is clicked before each option; fab2 then starts the new-task action and
        // fab1 the rest screen.
        board.findViewById(R.id.fab).performClick();
        board.findViewById(R.id.fab2).performClick();
        assertEquals("action_task_new", shadowOf(board).getNextStartedActivity().getAction());
        board.findViewById(R.id.fab).performClick();
        board.findViewById(R.id.fab1).performClick();
        assertEquals(ActivityRestAdd.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());

        // A new task's context menu offers delete, reschedule and change.
        row(board, name).performLongClick();
        // The long press opens a framework AlertDialog, while the grid's edit button below opens
        // an AppCompat one.
        ListView menu = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(3, menu.getCount());
        // The change entry is found by its text rather than a fixed position among the three
        // items.
        int change = 0;
        while (!app().getString(R.string.string_change).equals(String.valueOf(menu.getAdapter().getItem(change)))) {
            change++;
        }
        menu.performItemClick(null, change, change);
        assertEquals(ActivityTaskChange.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());

        // The board's alert is awaited after a row with is_send 0 lands in the update table.
        ContentValues unsent = new ContentValues();
        unsent.put("point_id", "unsent-1");
        unsent.put("is_send", 0);
        app().getContentResolver().insert(UpdateTaskContract.CONTENT_URI, unsent);
        await(() -> board.findViewById(R.id.alert).getVisibility() == View.VISIBLE);
    }

    @Test
    public void gridEditDeletesANewTaskAndMapShowsTheDay() throws Exception {
        String name = TaskCardTest.newTask("Grid shop", "0");
        view("tag_grid");
        Activity board = board(name);
        await(() -> row(board, name) != null);

        row(board, name).findViewById(R.id.ivItemEdit).performClick();
        ListView actions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, actions.getCount());
        // Position 1 of the two actions deletes the task, which then leaves the local table.
        actions.performItemClick(null, 1, 1);
        await(() -> localTask(name) == null);

        view("tag_map");
        Activity map = board(name);
        // An always-true condition runs one round of queued requests and the main looper before
        // the map fragment is looked up.
        await(() -> true);
        Fragment child = ((PlannerActivity) map).getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentByTag("tag_map");
        assertNotNull((FragmentTaskMap) child);
    }

    @Test
    public void nfcTagOfAPointAddsAStartedTaskForToday() throws Exception {
        Address point = new Address();
        point.name = unique("Tag shop");
        point.id = addPoint(point.name, 55.7, 37.6);
        Intent tag = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[]{ActivityWriteNFC.createMessage(app(), point)});
        Activity board = Robolectric.buildActivity(PlannerActivity.class, tag).setup().get();
        // The board answers the tag by starting ActivityTaskAddByNFC, whose intent is then used to
        // build that screen.
        Intent forwarded = shadowOf(board).getNextStartedActivity();
        assertEquals(ActivityTaskAddByNFC.class.getName(), forwarded.getComponent().getClassName());

        Activity nfc = Robolectric.buildActivity(ActivityTaskAddByNFC.class, forwarded).setup().get();
        await(() -> texts(nfc.getWindow().getDecorView()).contains(point.name));
        nfc.findViewById(R.id.btnTaskSend).performClick();
        await(nfc::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(nfc).getResultCode());
        fetchTasks();
        // After sending and fetching, the point's local task must carry status 30, the same value
        // the rest test looks for.
        await(() -> localStatus(point.name) == 30);
    }
}
