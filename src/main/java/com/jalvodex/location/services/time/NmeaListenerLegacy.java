/*
 * Feeds sentences from the older GpsStatus.NmeaListener callback into the shared NmeaListener
 * parser.
 */
package com.jalvodex.location.services.time;

import android.location.GpsStatus;

public class NmeaListenerLegacy extends NmeaListener implements GpsStatus.NmeaListener {
    @Override
    public void onNmeaReceived(long timestamp, String nmea) {
        super.handleNmeaMessage(nmea);
    }
}
