/*
 * Feeds SaveLocationFilter a sequence of fixes, each judged against the last saved one, to pin
 * when a fix is saved. The checks cover accuracy, time since the last save, distance moved and
 * change of bearing.
 */
package com.jalvodex.location.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaveLocationFilterTest {

    @Test
    public void savesOnlyAccurateFixesThatPassAThreshold() {
        // The cases below show how the arguments behave: an accuracy of 60 is refused against 50,
        // 31,000 ms passes the 30,000 limit, about 222 m passes 100, and a turn of 45 degrees
        // passes 30.
        SaveLocationFilter filter = new SaveLocationFilter(50, 30_000, 100, 30);
        assertFalse("inaccurate first fix", filter.isNeedSave(fix(0, 0, 60, 0)));
        assertTrue("first fix", filter.isNeedSave(fix(0, 0, 10, 0)));
        // Only 10,000 ms have passed since the fix saved at 0, with no movement, so nothing is
        // saved.
        assertFalse("same place soon after", filter.isNeedSave(fix(10_000, 0, 10, 0)));
        assertTrue("save time passed", filter.isNeedSave(fix(31_000, 0, 10, 0)));
        // 0.002 degrees of latitude is about 222 m, which is beyond the distance limit.
        assertTrue("moved beyond the distance", filter.isNeedSave(fix(32_000, 0.002, 10, 0)));
        assertTrue("turned beyond the bearing change", filter.isNeedSave(fix(33_000, 0.002, 10, 45)));
        // A turn from 45 to 50 is only 5 degrees, so the last saved bearing stays at 45.
        assertFalse("small turn", filter.isNeedSave(fix(34_000, 0.002, 10, 50)));
        // Going from 45 to 350 is a turn of 55 degrees across north, so the filter must measure
        // the short way round.
        assertTrue("turned the other way", filter.isNeedSave(fix(35_000, 0.002, 10, 350)));
        // The last saved bearing is now 350, and 350 to 10 is only 20 degrees across north.
        assertFalse("small turn across north", filter.isNeedSave(fix(36_000, 0.002, 10, 10)));
    }

    /**
     * The longitude stays at 0, so only the latitude moves the position.
     */
    private static Location fix(long time, double latitude, float accuracy, float bearing) {
        Location location = new Location("gps");
        location.setTime(time);
        location.setLatitude(latitude);
        location.setAccuracy(accuracy);
        location.setBearing(bearing);
        return location;
    }
}
