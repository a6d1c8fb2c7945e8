/*
 * Stand-in for the vendor's i18n Calendar: an instant in a time zone, backed by
 * java.util.Calendar.
 */
package com.norbevia.i18n;

import java.util.Date;

/**
 * A Gregorian calendar in a time zone.
 */
public class Calendar {

    private final java.util.Calendar m_calendar;

    Calendar(final java.util.Calendar calendar) {
        m_calendar = calendar;
    }

    /**
     * Returns a calendar set to the current time in the zone.
     */
    public static Calendar getInstance(final TimeZone zone) {
        return new Calendar(java.util.Calendar.getInstance(zone.toJavaTimeZone()));
    }

    public synchronized Date getTime() {
        return m_calendar.getTime();
    }

    public synchronized void setTime(final Date date) {
        m_calendar.setTime(date);
    }

    public synchronized TimeZone getTimeZone() {
        return new TimeZone(m_calendar.getTimeZone());
    }
}
