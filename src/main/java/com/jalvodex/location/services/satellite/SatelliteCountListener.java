/*
 * Counts the satellites the latest GNSS status report used in a position fix. The count is
 * recomputed from scratch on every status change and cleared to zero when GNSS stops.
 */
package com.jalvodex.location.services.satellite;

import android.location.GnssStatus;

public class SatelliteCountListener extends GnssStatus.Callback {

    /**
     * Held in a byte, so a count above 127 would wrap to a negative value.
     */
    private byte satFixCount = 0;

    @Override
    public void onSatelliteStatusChanged(GnssStatus status) {
        satFixCount = 0;
        for (int i = 0; i < status.getSatelliteCount(); i++) {
            if (status.usedInFix(i)) {
                satFixCount++;
            }
        }
    }

    @Override
    public void onStopped() {
        satFixCount = 0;
    }

    public byte getSatFixCount() {
        return satFixCount;
    }
}
