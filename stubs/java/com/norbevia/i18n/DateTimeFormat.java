/*
 * Stand-in for the vendor's i18n DateTimeFormat: formats and parses dates with a
 * java.text.SimpleDateFormat pattern in a time zone.
 */
package com.norbevia.i18n;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A date and time format from a {@link SimpleDateFormat} pattern. Parsing is strict: fields out
 * of range and text left over after the pattern are errors. Safe to share between threads.
 */
public class DateTimeFormat {

    private final SimpleDateFormat m_format;

    public DateTimeFormat(final String pattern) {
        m_format = new SimpleDateFormat(pattern);
        m_format.setLenient(false);
    }

    public synchronized void setTimeZone(final TimeZone zone) {
        m_format.setTimeZone(zone.toJavaTimeZone());
    }

    public synchronized String format(final Date date) {
        return m_format.format(date);
    }

    /**
     * Parses the whole text as a time in this format's zone and returns it as a calendar in that
     * zone.
     */
    public synchronized Calendar parse(final String text) throws ParseException {
        final ParsePosition position = new ParsePosition(0);
        final Date date = m_format.parse(text, position);
        if (date == null) {
            throw new ParseException("Unparseable date: \"" + text + "\"",
                                     position.getErrorIndex());
        }
        if (position.getIndex() != text.length()) {
            throw new ParseException("Unexpected text after the date: \"" + text + "\"",
                                     position.getIndex());
        }
        final java.util.Calendar calendar =
            java.util.Calendar.getInstance(m_format.getTimeZone());
        calendar.setTime(date);
        return new Calendar(calendar);
    }
}
