/*
 * Stand-in for the vendor's i18n TimeZone: a time zone backed by java.util.TimeZone.
 */
package com.norbevia.i18n;

/**
 * A time zone, looked up by id as {@link java.util.TimeZone} does.
 */
public class TimeZone {

    private final java.util.TimeZone m_zone;

    TimeZone(final java.util.TimeZone zone) {
        m_zone = (java.util.TimeZone) zone.clone();
    }

    /**
     * Returns the zone with the id ("UTC", "America/Toronto", "GMT-05:00"); an unknown id gives
     * GMT, as in java.util.TimeZone.
     */
    public static TimeZone getTimeZone(final String id) {
        return new TimeZone(java.util.TimeZone.getTimeZone(id));
    }

    /**
     * Returns the JVM's default zone.
     */
    public static TimeZone getDefault() {
        return new TimeZone(java.util.TimeZone.getDefault());
    }

    /**
     * A copy of the backing zone.
     */
    java.util.TimeZone toJavaTimeZone() {
        return (java.util.TimeZone) m_zone.clone();
    }
}
