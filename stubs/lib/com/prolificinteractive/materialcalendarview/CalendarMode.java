/*
 * Small working replacement for MaterialCalendarView (com.prolificinteractive.materialcalendarview):
 * the served 1.4.3 is built on the old support library, which can't load beside AndroidX here.
 * Only the members the app calls.
 */
package com.prolificinteractive.materialcalendarview;

public enum CalendarMode {
    MONTHS, WEEKS
}
