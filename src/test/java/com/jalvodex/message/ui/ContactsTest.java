/*
 * Shows the receiver list fragment over three receivers stored before each test and checks both of
 * its modes. The messenger list puts favourites first, filters by the search text and opens a
 * conversation on tap. The planner list shows fewer rows and hands the tapped receiver to a
 * callback. A long press asks through a dialog activity and, once confirmed, moves the receiver to
 * the top with a star.
 */
package com.jalvodex.message.ui;

import static com.jalvodex.message.MessengerTestSupport.value;
import static com.jalvodex.message.ui.UiTestSupport.waitUntil;
import static com.jalvodex.message.ui.UiTestSupport.onDisk;
import static com.jalvodex.message.ui.UiTestSupport.rowWith;
import static com.jalvodex.message.ui.UiTestSupport.rows;
import static com.jalvodex.message.ui.UiTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvodex.message.MessengerTestSupport;
import com.jalvodex.message.R;
import com.jalvodex.message.constant.UserType;
import com.jalvodex.message.repository.DataRepository;
import com.jalvodex.message.repository.db.entity.Receiver;
import com.jalvodex.message.ui.activity.BaseAppActivity;
import com.jalvodex.message.ui.activity.MessageListActivity;
import com.jalvodex.message.ui.dialog.MakeFavoriteContactDialog;
import com.jalvodex.message.ui.fragment.ReceiverListFragment;
import com.jalvodex.message.ui.viewmodel.ReceiverListViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Job 2: the contacts list (messenger and the planner's driver drawer). */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private DataRepository repository;

    @Before
    public void setUp() throws Exception {
        MessengerTestSupport.reset();
        repository = DataRepository.getInstance(app);
        // Only Vera has the last flag set, and only Boris has the fifth flag unset; the tests
        // below expect Vera first in the messenger list and two rows in the planner list.
        onDisk(() -> repository.getDatabase().receiverDao().insertReceiverList(Arrays.asList(
                new Receiver("1", "Boris", UserType.NONE, "+375000000011", false, true, "", "", true, false),
                new Receiver("2", "Alla", UserType.NONE, "+375000000012", true, true, "", "", true, false),
                new Receiver("3", "Vera", UserType.NONE, "+375000000013", true, true, "", "", true, true))));
    }

    /**
     * The fragment is attached at once with commitNow, and rows load in the background, so the
     * helper waits until at least one is shown.
     */
    private RecyclerView show(ReceiverListFragment fragment) throws Exception {
        FragmentActivity host = Robolectric.setupActivity(BaseAppActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.requireView().findViewById(R.id.recyclerView);
        waitUntil(() -> rows(list).size() > 0);
        return list;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.receiverName)).getText().toString();
    }

    @Test
    public void favouritesFirstSearchAndTapOpensConversation() throws Exception {
        ReceiverListFragment fragment = ReceiverListFragment.newInstance(ReceiverListViewModel.DataType.MESSENGER);
        RecyclerView list = show(fragment);
        // Vera leads although Alla sorts first by name, so the order is not by name alone.
        assertEquals("Vera", name(rows(list).get(0)));
        assertEquals(3, rows(list).size());

        ((SearchView) fragment.requireView().findViewById(R.id.searchView)).setQuery("bor", false);
        waitUntil(() -> rows(list).size() == 1);
        assertTrue(texts(rows(list).get(0)).contains("Boris"));

        rows(list).get(0).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("KEY_RECEIVER_ID"));
    }

    @Test
    public void plannerListShowsPlannerReceiversAndCallsBack() throws Exception {
        ReceiverListFragment fragment = ReceiverListFragment.newInstance(ReceiverListViewModel.DataType.PLANNER);
        // A one-element array lets the lambda store the receiver, since captured locals must be
        // effectively final.
        Receiver[] picked = new Receiver[1];
        fragment.setReceiverListCallback(receiver -> picked[0] = receiver);
        RecyclerView list = show(fragment);
        assertEquals(2, rows(list).size());

        rowWith(list, "Alla").performClick();
        assertEquals("2", picked[0].getId());
        // In planner mode a tap reports to the callback and starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void longPressTogglesFavourite() throws Exception {
        RecyclerView list = show(ReceiverListFragment.newInstance(ReceiverListViewModel.DataType.MESSENGER));
        rowWith(list, "Boris").performLongClick();
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(MakeFavoriteContactDialog.class.getName(), ask.getComponent().getClassName());

        // The dialog activity is built from the captured intent so that its dialog actually shows.
        Robolectric.buildActivity(MakeFavoriteContactDialog.class, ask).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bt_ok).performClick();
        // The favourite update lands in the background; Boris moving to the top shows it reached
        // the list.
        waitUntil(() -> name(rows(list).get(0)).equals("Boris"));
        assertTrue(value(repository.getReceiverById("1")).isFavorite());
        // The star on the top row confirms the row was redrawn as a favourite.
        assertEquals(View.VISIBLE, rows(list).get(0).findViewById(R.id.imageStar).getVisibility());
    }
}
