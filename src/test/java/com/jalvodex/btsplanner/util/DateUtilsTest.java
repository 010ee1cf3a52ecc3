/*
 * Checks the DateUtils formats against fixed strings. It covers round trips of days and
 * timestamps, DateDeserializer1 reading a task's lastModified, and the hour-minute and
 * day-month-year texts. It also checks that the start and end of a day enclose all of it.
 */
package com.jalvodex.btsplanner.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.GsonBuilder;
import com.jalvodex.btsplanner.okHttp.DateDeserializer1;
import com.jalvodex.btsplanner.okHttp.entities.Task;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

/** The planner's date formats (as stubs/server writes them) and day boundaries. */
public class DateUtilsTest {

    @Test
    public void serverFormatsAreReadAndWritten() throws Exception {
        Date day = DateUtils.DATE_FORMAT_NUM.parse("2026-03-09");
        assertEquals("2026-03-09", DateUtils.DATE_FORMAT_NUM.format(day));

        Date timestamp = DateUtils.DATE_TIME_FORMAT_3.parse("2026-03-09T14:05:30");
        // DATE_TIME_FORMAT_3 reads the form with a T between date and time; DATE_TIME_FORMAT_2
        // writes it with a space, the form the deserializer reads below.
        assertEquals("2026-03-09 14:05:30", DateUtils.DATE_TIME_FORMAT_2.format(timestamp));

        Task task = new GsonBuilder().registerTypeAdapter(Date.class, new DateDeserializer1()).create()
                .fromJson("{\"lastModified\":\"2026-03-09 14:05:30\"}", Task.class);
        assertEquals(timestamp, task.lastModified);

        // getHMString takes seconds: 28800 is 8 × 3600 and renders as 08:00, and 300 seconds more
        // gives 08:05.
        assertEquals("08:00 - 08:05", DateUtils.getHMString(28800) + " - " + DateUtils.getHMString(28800 + 300));
        Calendar c = Calendar.getInstance();
        c.setTime(timestamp);
        assertEquals("09.03.2026 14:05", DateUtils.getDMY_HMString(c));
    }

    @Test
    public void dayBoundariesEncloseTheWholeDay() throws Exception {
        Date noon = DateUtils.DATE_TIME_FORMAT_2.parse("2026-03-09 12:00:00");
        Date start = DateUtils.getStartOfADay(noon);
        Date end = DateUtils.getEndOfADay(noon);
        assertEquals(DateUtils.DATE_TIME_FORMAT_2.parse("2026-03-09 00:00:00"), start);
        // The end of a day is one millisecond before the next midnight. Applying either function
        // again to its own result changes nothing.
        assertEquals(DateUtils.DATE_TIME_FORMAT_2.parse("2026-03-10 00:00:00").getTime() - 1, end.getTime());
        assertTrue(DateUtils.getStartOfADay(start).equals(start) && DateUtils.getEndOfADay(end).equals(end));
    }
}
