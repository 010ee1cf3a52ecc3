/*
 * Gives the same satellites-used-in-fix count as the GnssStatus version, through the older
 * GpsStatus listener. That listener only announces an event code, so the count is pulled from
 * LocationManager on each status or start event and cleared when GPS stops.
 */
package com.jalvodex.location.services.satellite;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;

import androidx.annotation.NonNull;

public class SatelliteCountListenerLegacy implements GpsStatus.Listener {

    @NonNull
    private final Context context;

    private byte satFixCount = 0;

    private GpsStatus gpsStatus = null;

    public SatelliteCountListenerLegacy(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public void onGpsStatusChanged(int event) {
        if (event == GpsStatus.GPS_EVENT_STOPPED) {
            satFixCount = 0;
        } else if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS || event == GpsStatus.GPS_EVENT_STARTED) {
            satFixCount = 0;
            LocationManager locationService = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Passing the previous GpsStatus back lets LocationManager refill that object instead
            // of allocating a new one for each event; the first call passes null.
            gpsStatus = locationService.getGpsStatus(gpsStatus);
            if (gpsStatus != null) {
                for (GpsSatellite sat : gpsStatus.getSatellites()) {
                    if (sat.usedInFix()) {
                        satFixCount++;
                    }
                }
            }
        }
    }

    public byte getSatFixCount() {
        return satFixCount;
    }
}
