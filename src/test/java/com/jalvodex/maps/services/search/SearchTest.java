/*
 * Robolectric tests of the address search screen against the stub server. Typing three or more
 * characters starts the search service, which the test runs by hand. Once the list shows one
 * suggestion, tapping it starts the service again for that place, and the activity finishes with
 * the chosen address, latitude and longitude. Two characters start no service.
 */
package com.jalvodex.maps.services.search;

import static com.jalvodex.maps.MapsTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvodex.maps.R;
import com.jalvodex.maps.services.search.model.AddressItem;
import com.jalvodex.maps.ui.search.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private SearchActivity activity;

    @Before
    public void setUp() {
        startServer();
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    @Test
    public void typedTextGivesSuggestionsAndTheTappedOneReturnsWithItsCoordinates() {
        ((EditText) activity.findViewById(R.id.etSearch)).setText("брест");
        // Robolectric doesn't run started services itself, so the queued start is run here.
        runService(SearchService.class, nextStartedService(SearchService.class));
        RecyclerView list = activity.findViewById(R.id.rvAddresses);
        // Waits until the adapter holds exactly one suggestion.
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        // Measure and layout create view holders; without them findViewHolderForAdapterPosition
        // returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tap queues a second start, which is run the same way.
        runService(SearchService.class, nextStartedService(SearchService.class));
        // The activity finishes once the place's details arrive.
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        AddressItem item = shadowOf(activity).getResultIntent().getParcelableExtra(SearchActivity.EXTRA_ADDRESS);
        assertEquals("Советская улица, 10, Брест, Беларусь", item.description);
        assertEquals(52.094f, item.latitude, 1e-4f);
        assertEquals(23.688f, item.longitude, 1e-4f);
    }

    @Test
    public void textShorterThanThreeCharactersAsksNothing() {
        ((EditText) activity.findViewById(R.id.etSearch)).setText("Ми");
        // null means no service start was queued at all.
        assertNull(shadowOf(app()).getNextStartedService());
    }
}
