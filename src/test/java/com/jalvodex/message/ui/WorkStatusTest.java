/*
 * Drives the status screen under Robolectric from a logged-in repository. It waits for the status
 * list to fill, narrows the list by typing in the search field, picks a row and checks the
 * combined label shown for that row. Saving must close the screen and leave, as the newest message
 * to the office user, a description holding the picked status's code string.
 */
package com.jalvodex.message.ui;

import static com.jalvodex.message.MessengerTestSupport.await;
import static com.jalvodex.message.ui.UiTestSupport.rowWith;
import static com.jalvodex.message.ui.UiTestSupport.rows;
import static com.jalvodex.message.ui.UiTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvodex.message.MessengerTestSupport;
import com.jalvodex.message.R;
import com.jalvodex.message.constant.UserType;
import com.jalvodex.message.repository.DataRepository;
import com.jalvodex.message.status.ActivityNewStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 4: setting the work status (the Messenger screen's status menu opens it). */
@RunWith(RobolectricTestRunner.class)
public class WorkStatusTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Resets the shared support state so nothing from an earlier test carries over into this
        // one.
        MessengerTestSupport.reset();
    }

    @Test
    public void pickedStatusIsSentToTheOffice() throws Exception {
        DataRepository repository = MessengerTestSupport.loggedIn(app);
        await(repository.getAccountInfo());
        ActivityNewStatus activity = Robolectric.setupActivity(ActivityNewStatus.class);
        RecyclerView list = activity.findViewById(R.id.rvStatuses);
        waitUntil(() -> rowWith(list, "На линии") != null);
        // Save starts disabled while no status has been picked yet.
        assertTrue(!activity.findViewById(R.id.save).isEnabled());

        ((EditText) activity.findViewById(R.id.search)).setText("Обед");
        // Waits for the typed filter to leave exactly two rows before clicking, so the click does
        // not land on a stale list.
        waitUntil(() -> rows(list).size() == 2);
        rowWith(list, "Обед").performClick();
        assertEquals("Простой\nОбед", ((TextView) activity.findViewById(R.id.statusAction)).getText().toString());

        activity.findViewById(R.id.save).performClick();
        assertTrue(activity.isFinishing());
        // Polls until a message to the office appears, then compares its description with the
        // exact expected text.
        waitUntil(() -> UiTestSupport.lastMessage(repository, UserType.OFFICE.getId()) != null);
        assertEquals("#status:20:1", UiTestSupport.lastMessage(repository, UserType.OFFICE.getId()).getDescription());
    }
}
