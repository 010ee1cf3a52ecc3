/*
 * Checks the info board opened from MessengerActivity's menu. Clicking the "Правила" folder shows
 * its safety entry with the new badge and stores the expanded state for folder "1" in
 * PreferenceUtil. Pausing the activity is expected to record the "readInfo" event. A second click
 * hides the entry and clears the stored flag while the tree keeps rows.
 */
package com.jalvodex.message.ui;

import static com.jalvodex.message.ui.UiTestSupport.waitUntil;
import static com.jalvodex.message.ui.UiTestSupport.rowWith;
import static com.jalvodex.message.ui.UiTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvodex.location.ui.main.MessengerActivity;
import com.jalvodex.message.MessengerTestSupport;
import com.jalvodex.message.R;
import com.jalvodex.message.repository.prefs.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 5: the info board of the Messenger screen. */
@RunWith(RobolectricTestRunner.class)
public class InfoBoardTest {

    /**
     * The application is used for logging in and for reading the folder state back from
     * PreferenceUtil.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        MessengerTestSupport.reset();
        // Only a login is needed here, because the board loads its own content after the menu
        // click.
        MessengerTestSupport.loggedIn(app);
    }

    @Test
    public void folderOpensKeepsItsStateAndShownEntriesAreRead() throws Exception {
        ActivityController<MessengerActivity> controller = Robolectric.buildActivity(MessengerActivity.class).setup();
        shadowOf(controller.get()).clickMenuItem(R.id.menu_info_board);
        // The board's view exists only after the menu click, so the test waits for it before
        // looking it up.
        waitUntil(() -> controller.get().findViewById(R.id.rvInfoMessages) != null);
        RecyclerView tree = controller.get().findViewById(R.id.rvInfoMessages);
        waitUntil(() -> rowWith(tree, "Правила") != null);
        String safety = "Перед выездом проверьте шины, тормоза и огни.";
        // The entry must be hidden before the folder is opened, or the expand check below would
        // prove nothing.
        assertNull(rowWith(tree, safety));

        rowWith(tree, "Правила").performClick();
        waitUntil(() -> rowWith(tree, safety) != null);
        assertTrue(PreferenceUtil.getIsFolderExpanded(app, "1"));
        // The isNew badge is checked before the pause, while the entry has not yet been marked
        // read.
        assertEquals(View.VISIBLE, rowWith(tree, safety).findViewById(R.id.isNew).getVisibility());

        // Pausing is what marks the shown entries read, and the support's event log should gain
        // "readInfo".
        controller.pause();
        waitUntil(() -> MessengerTestSupport.events.contains("readInfo"));

        rowWith(tree, "Правила").performClick();
        waitUntil(() -> rowWith(tree, safety) == null);
        assertFalse(PreferenceUtil.getIsFolderExpanded(app, "1"));
        // After collapsing, rows are still expected, since the folder row itself stays in the
        // tree.
        assertTrue(rows(tree).size() > 0);
    }
}
