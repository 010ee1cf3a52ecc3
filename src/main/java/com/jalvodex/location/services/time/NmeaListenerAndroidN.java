/*
 * Adapts the API 24 OnNmeaMessageListener callback to the shared NmeaListener parser, passing each
 * sentence through and ignoring the timestamp.
 */
package com.jalvodex.location.services.time;

import android.location.OnNmeaMessageListener;
import android.os.Build;

import androidx.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.N)
public class NmeaListenerAndroidN extends NmeaListener implements OnNmeaMessageListener {
    @Override
    public void onNmeaMessage(String nmea, long timestamp) {
        super.handleNmeaMessage(nmea);
    }
}
