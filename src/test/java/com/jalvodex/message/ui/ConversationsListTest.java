/*
 * Checks the conversations list on MessengerActivity. An incoming message is fetched first, and
 * the sync menu item then fills the list. The test expects a row showing the last text, the
 * sender's name and the unread count from the database, in position 0. Clicking that row should
 * open MessageListActivity for receiver "102", and the quick-photo button should start
 * ActivityNewPhotos. Main-thread frames are held back in setUp so the animated progress view does
 * not keep running between waits.
 */
package com.jalvodex.message.ui;

import static com.jalvodex.message.MessengerTestSupport.await;
import static com.jalvodex.message.ui.UiTestSupport.waitUntil;
import static com.jalvodex.message.ui.UiTestSupport.onDisk;
import static com.jalvodex.message.ui.UiTestSupport.rowWith;
import static com.jalvodex.message.ui.UiTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvodex.location.ui.main.MessengerActivity;
import com.jalvodex.message.MessengerTestSupport;
import com.jalvodex.message.R;
import com.jalvodex.message.repository.DataRepository;
import com.jalvodex.message.ui.activity.ActivityNewPhotos;
import com.jalvodex.message.ui.activity.MessageListActivity;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/** Job 1: the conversations list of the Messenger screen. */
@RunWith(RobolectricTestRunner.class)
public class ConversationsListTest {

    /**
     * The Robolectric application is used to log in before the activity is created.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The support state is reset before each test, so messages left by another test are not in
        // the list.
        MessengerTestSupport.reset();
        // The progress view's dots animate forever: frames run only when the clock is moved.
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void syncFillsTheListWithLastMessageAndUnreadCount() throws Exception {
        DataRepository repository = MessengerTestSupport.loggedIn(app);
        // The message is fetched into the database before the activity exists, so the sync has a
        // conversation to show.
        new MessengerTestSupport.Dispatcher().send("conv-1", "Load at gate 4", "", null);
        await(repository.getNewMessages());

        MessengerActivity activity = Robolectric.setupActivity(MessengerActivity.class);
        // The list fills only after the sync menu item is pressed, and waitUntil polls until the
        // message text appears.
        shadowOf(activity).clickMenuItem(R.id.sync);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitUntil(() -> rowWith(list, "Load at gate 4") != null);

        View row = rowWith(list, "Load at gate 4");
        assertTrue(texts(row).contains("Анна Смирнова"));
        AtomicInteger unread = new AtomicInteger();
        // The expected badge is computed from the database's new-message list for "102", read off
        // the main thread.
        onDisk(() -> unread.set(repository.getDatabase().messageDao().getNewMessageList("102").size()));
        // Requiring more than zero keeps the badge check from matching an empty count.
        assertTrue(unread.get() > 0);
        assertEquals(String.valueOf(unread.get()), ((TextView) row.findViewById(R.id.unreadCount)).getText().toString());
        // The conversation with the newest message is expected at adapter position 0.
        assertEquals(0, list.getChildAdapterPosition(row));

        row.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), opened.getComponent().getClassName());
        // The receiver id travels in the "KEY_RECEIVER_ID" extra.
        assertEquals("102", opened.getStringExtra("KEY_RECEIVER_ID"));

        // The floating quick-photo button starts ActivityNewPhotos directly, with no dialog in
        // between.
        activity.findViewById(R.id.fabQuickPhoto).performClick();
        assertEquals(ActivityNewPhotos.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
