/*
 * Robolectric test that drives the tracker screen end to end. A token and device id are stored
 * first, then the start button must send a service intent, a LocationBox posted on EventBus must
 * appear in the last-record text, and the stop button must send a second intent. The steps run in
 * this order because getNextStartedService hands out the queued intents one at a time: the first
 * call sees the start intent and the second sees the stop intent.
 */
package com.jalvodex.location.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.jalvodex.message.MessengerTestSupport;
import com.jalvodex.location.R;
import com.jalvodex.location.data.LocationBox;
import com.jalvodex.location.services.LocationUpdatesService;
import com.jalvodex.location.services.TrackingStateManager;
import com.jalvodex.location.ui.main.TrackerActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackerScreenTest {

    @Test
    public void startsAndStopsTrackingAndShowsPostedRecord() throws Exception {
        MessengerTestSupport.awaitStartWork();
        // commit() writes synchronously, so both values are in place before the activity is built
        // on the next line.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("token_key", "token").putString("android_imei", "imei").commit();
        TrackerActivity activity = Robolectric.buildActivity(TrackerActivity.class).setup().get();

        activity.findViewById(R.id.btnStartTracking).performClick();
        // getNextStartedService removes the intent from the shadow's queue, so the later call
        // after the stop click sees only the next one.
        Intent start = shadowOf(activity).getNextStartedService();
        assertEquals(LocationUpdatesService.class.getName(), start.getComponent().getClassName());
        // A default of 0 makes a missing extra fail this check rather than slip through; the start
        // click must send -4.
        assertEquals(-4, start.getIntExtra(TrackingStateManager.EXTRA_LOCATION_EVENT, 0));

        LocationBox box = new LocationBox();
        box.setLatitude(55.7512);
        box.setLongitude(37.6184);
        box.setLocationType(3);
        // Posted on the test thread, and the text is read right after with no looper idle in
        // between, so delivery has to have happened before this call returns.
        EventBus.getDefault().post(box);
        TextView lastRecord = activity.findViewById(R.id.tvLastRecord);
        // The assertion message is the displayed text, so a failure shows what the view actually
        // held.
        assertTrue(lastRecord.getText().toString(), lastRecord.getText().toString().contains("55.7512, 37.6184"));

        activity.findViewById(R.id.btnStopTracking).performClick();
        // The stop click's intent must carry 4 under the same extra key.
        assertEquals(4, shadowOf(activity).getNextStartedService().getIntExtra(TrackingStateManager.EXTRA_LOCATION_EVENT, 0));
    }
}
