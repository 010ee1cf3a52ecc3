/*
 * Parses $GPRMC NMEA sentences for their UTC time and date and passes the result to
 * CurrentDate.setDate, so satellite time becomes the app's clock source. A single Calendar fixed
 * to GMT is reused for every sentence. Any parse failure is caught and logged instead of being
 * thrown back into the location callback.
 */
package com.jalvodex.location.services.time;

import android.util.Log;

import com.google.common.base.Strings;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class NmeaListener {
    private final Calendar calendar = Calendar.getInstance();

    NmeaListener() {
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+0"));
    }

    void handleNmeaMessage(String message) {
        try {
            /*
            $GPRMC,hhmmss.ss,A,llll.ll,a,yyyyy.yy,a,x.x,x.x,ddmmyy,,*hh
            */
            if (message.contains("$GPRMC")) {
                String[] tokens = message.split(",");
                if (Strings.isNullOrEmpty(tokens[1]) || Strings.isNullOrEmpty(tokens[9]))
                    return;
                String date = tokens[9];
                // Integer.decode reads a leading zero as octal, so years 00 to 09 either decode
                // below 19 or throw; both paths drop the sentence.
                int year = Integer.decode(date.substring(4, 6));
                // Add a safety net to check the year of the satellite
                if (year < 19 || year > 39)
                    return;
                String time = tokens[1], hour = time.substring(0, 2), min = time.substring(2, 4), sec = time.substring(4, 6), day = date.substring(0, 2), month = date.substring(2, 4), y = "20" + date.substring(4, 6);
                // Calendar months start at 0, hence month - 1. Seconds keep only the two digits
                // before any fraction in hhmmss.ss.
                calendar.set(Integer.parseInt(y), Integer.parseInt(month) - 1, Integer.parseInt(day), Integer.parseInt(hour), Integer.parseInt(min), Integer.parseInt(sec));
                CurrentDate.setDate(calendar.getTimeInMillis());
                Log.i("showlocationbox", new Date(calendar.getTimeInMillis()).toString());
            }
        } catch (Exception ex) {
            Log.e("showlocationbox", ex.getMessage() + message);
        }
    }
}
