package com.norbevia.jsmcommon.util;

import com.norbevia.i18n.Calendar;
import com.norbevia.i18n.DateTimeFormat;
import com.norbevia.i18n.TimeZone;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.property.PropertiesException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helper class that consists of static methods used to manipulate and/or format date and time values.
 * @see java.util.Calendar
 */
public class TimeUtils
{

    /**
     * number of ms in a second
     */
    static public final long SECOND = 1000;
    /**
     * number of ms in a min. Based on SECOND.
     */
    static public final long MINUTE = 60 * SECOND;
    /**
     * number of ms in a hour. Based on MINUTE.
     */
    static public final long HOUR = 60 * MINUTE;
    /**
     * number of ms in a day. Based on HOUR.
     */
    static public final long DAY = 24 * HOUR;
    /**
     * number of ms in a month (30.42 days).
     */
    static public final long MONTH = 2628288000L;
    /**
     * number of ms in a year. Based on MONTH.
     */
    static public final long YEAR = 12 * MONTH;

	/**
	 * No zone designator in the pattern, so the same text means different instants depending on
	 * the formatter's zone; every method below sets one explicitly.
	 */
	private static final String m_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
	/**
	 * Shared by the UTC helpers. Its zone is set once in the static block below and never changed,
	 * which is why the other methods build their own formatter.
	 */
	private static final DateTimeFormat utcDateFormatter = 
		new DateTimeFormat(m_DATE_FORMAT);

    static {
        // UTC is the standard offset (as defined in the XML schema) and it is so it can be sent to the server.
        utcDateFormatter.setTimeZone( TimeZone.getTimeZone("UTC") );
    }

    /**
     * Converts a date (a <code>Calendar</code>) to a string using the format <YYYY-MM-DDThh:mm:ss>
     * @param cal Calendar object representing the date to format
     * @return String representing the date or <code>null</code> if <code>cal</code> is <code>null</code>
     */
    public static String dateToString(Calendar cal)
    {
        if(cal == null)
            return null;

		// A fresh formatter per call lets the calendar's own zone apply without touching the
		// shared UTC instance.
		DateTimeFormat dateFormatter = new DateTimeFormat(m_DATE_FORMAT);
		dateFormatter.setTimeZone( cal.getTimeZone() );
		return dateFormatter.format( cal.getTime() );

    }

    /**
     * Converts a date (a <code>java.util.Date</code>) to a string using the format <YYYY-MM-DDThh:mm:ss>
     * @param date Date object representing the date to format
     * @param tz the time zone to keep the time
     * @return String representing the date
     */
    public static String dateToString(Date date, TimeZone tz)
    {
		DateTimeFormat dateFormatter = new DateTimeFormat(m_DATE_FORMAT);
		dateFormatter.setTimeZone( tz );
		return dateFormatter.format( date );
    }

    /**
     * Converts a string (of the format <YYYY-MM-DDThh:mm:ss>) to a date using the given time zone
     * @param dateString String representing the date to transform into a
     *                   <code>java.util.Date</code>
     * @param tz the time zone to keep the time; the default time zone is used if <code>null</code>
     * @return a <code>java.util.Date</code> if <code>dateString</code> can be parsed; <code>null</code> otherwise.
     */
    public static Date stringToDate(String dateString, TimeZone tz)
    {
		DateTimeFormat dateFormatter = new DateTimeFormat(m_DATE_FORMAT);
		// A null zone falls back to the default zone.
		if( tz == null )
			dateFormatter.setTimeZone( TimeZone.getDefault() );
		else
			dateFormatter.setTimeZone( tz );
    	Date date = null;
    	try {
    		// trim() tolerates surrounding whitespace. A null string throws here and, like any
    		// parse failure, is caught, so the method returns null.
    		date = dateFormatter.parse(dateString.trim()).getTime();
    	} catch (Exception e) {
    	}
        return date;
    }

    /**
     * Converts a string (of the format <YYYY-MM-DDThh:mm:ss>) to a date using UTC timezone
     * UTC is used because this is the standard offset (as defined in the XML schema) and it is so it can be sent to the server.
     * @param dateString String representing the date to transform into a
     *                   <code>java.util.Date</code>
     * @return a <code>java.util.Date</code> if <code>dateString</code> can be parsed; <code>null</code> otherwise.
     */
    public static Date stringToUTCDate(String dateString){

		try {
			
    		// As in stringToDate, a null or unparsable string ends in the catch and yields null.
    		return utcDateFormatter.parse(dateString.trim()).getTime();
    		
    	} catch (Exception parseException) {
    	}
    	
        return null;
    }

    /**
     * Converts a date (a <code>Calendar</code>) to a string using the format <YYYY-MM-DDThh:mm:ss> and using UTC timezone
     * UTC is used because this is the standard offset (as defined in the XML schema) and it is so it can be sent to the server.
     * @param cal Calendar object representing the date to format
     * @return String representing the date or <code>null</code> if <code>cal</code> is <code>null</code>
     */
    public static String dateToUTCString(Calendar cal){

        if(cal == null) {
            return null;
        }
		// The calendar's own zone is ignored; the instant is always written as UTC.
		return utcDateFormatter.format( cal.getTime() );
    }

	/**
     * Converts a date (a <code>java.util.Date</code>) to a string using the format <YYYY-MM-DDThh:mm:ss> and using UTC timezone
     * UTC is used because this is the standard offset (as defined in the XML schema) and it is so it can be sent to the server.
     * @param date Date object representing the date to format
     * @return String representing the date or <code>null</code> if <code>date</code> is <code>null</code>
     */
	public static String dateToUTCString(Date date){
	
		if(date == null) {
			return null;
		}

		return utcDateFormatter.format( date );
	}

	/**
	 * Converts a <code>java.util.Date</code> to a <code>Calendar</code> in the UTC time zone.
	 * @param date Date object representing the date and time to convert
	 * @return Calendar object set to the given date
	 */
	public static Calendar dateToUTCCalendar(Date date) {
		
		// The zone only shapes the calendar's field values; the instant is the one held by date.
		Calendar cal = Calendar.getInstance( TimeZone.getTimeZone("UTC") );
		cal.setTime(date);
		return cal;
	}
	
	/**
	 * Converts a <code>java.util.Date</code> to a <code>java.util.Calendar</code> in the UTC time zone.
	 * @param date Date object representing the date and time to convert
	 * @return java.util.Calendar object set to the given date
	 */
	public static java.util.Calendar dateToUTCJavaCalendar(Date date) {
		
		java.util.Calendar cal = java.util.Calendar.getInstance( java.util.TimeZone.getTimeZone("UTC"));
		cal.setTime(date);
		return cal;
	}

    /**
     * Gets the default date/time format
     * @return String representing the default date format
     */
    public String getDefaultDateFormat()
    {
        return m_DATE_FORMAT;
    }

    /**
     * Gets the time zone that the server is working in
     * @return <code>TimeZone</code> of the server
     */
    public static TimeZone getServerTimeZone()
    {
        // Grab the server time zone ID
        String serverTimeZoneId = null;

        try
        {
            // A missing property, an empty value or a PropertiesException all end with UTC.
            serverTimeZoneId = CRNProperties.getInstance().getProperty( "serverTimeZoneID" );
        }
        catch( PropertiesException pe )
        {
            // No server time zone ID...
        }
        // ...if it wasn't there, use UTC ("If TimeZone is omitted, standard offset is UTC" as defined in XML schema)
        if( serverTimeZoneId == null || serverTimeZoneId.equals("") )
            serverTimeZoneId = "UTC";

        // Grab the new TimeZone
        return TimeZone.getTimeZone ( serverTimeZoneId );
    }

    /**
     * Return an <code>xsd:duration</code> string representation of the parameter, which is in milliseconds.
     *
     * @param durationInMillis the duration in milliseconds.
     * @return the <code>xsd:duration</code> representation.
     */
    public static String getXsDuration(long durationInMillis){
        // Peels off units from largest to smallest, and each remainder feeds the next. MONTH is
        // 30.42 days and YEAR is twelve of those (about 365.04 days), so these are fixed lengths,
        // not calendar units. Only year can outgrow a short, beyond 32767 such years. Example:
        // 90061001 ms is 1 day, 1 h, 1 min, 1 s and 1 ms, giving "P1DT1H1M1.001S".
        short year = (short)(durationInMillis/YEAR);
        durationInMillis %= YEAR;
        short month = (short)(durationInMillis/MONTH);
        durationInMillis %= MONTH;
        short day = (short)(durationInMillis/DAY);
        durationInMillis %= DAY;
        short hour = (short)(durationInMillis/HOUR);
        durationInMillis %= HOUR;
        short minute = (short)(durationInMillis/MINUTE);
        durationInMillis %= MINUTE;
        short seconds = (short)(durationInMillis/SECOND);
        durationInMillis %= SECOND;
        short milliseconds = (short)durationInMillis;

        StringBuffer result = new StringBuffer();
        result.append('P');
        // Zero components are left out entirely, so an input of 0 yields just "P".
        if(year != 0){
            result.append(year);
            result.append('Y');
        }
        if(month != 0){
            result.append(month);
            result.append('M');
        }
        if(day != 0) {
            result.append(day);
            result.append('D');
        }
        //if all (hour, min, sec, millisec) are zeros, there is no reason to add 'T'
        boolean isThereTime = hour != 0 || minute != 0 || seconds != 0 || milliseconds != 0;
        if(isThereTime){
            result.append('T');
            if(hour != 0){
                result.append(hour);
                result.append('H');
            }
            if(minute != 0){
                result.append(minute);
                result.append('M');
            }
            // Seconds are written whenever there is a fraction, so 5 ms gives "PT0.005S".
            if(seconds != 0 || milliseconds != 0){
                result.append(seconds);
                if(milliseconds != 0){
                    result.append('.');
                    //pad the fraction to three digits
                    if(milliseconds < 100){
                        // Pads with leading zeros only: 5 becomes "005" and 50 becomes "050",
                        // while 500 stays "500".
                        result.append('0');
                        if(milliseconds < 10){
                            result.append('0');
                        }
                    }
                    result.append(milliseconds);
                }
                result.append('S');
            }
        }
        return result.toString();
    }

    /**
     * Return a <code>java.util.Date</code> object as a formatted string with the following format: "yyyy-MM-dd HH:mm:ss.SSS"
     * @param date Date object representing the date to format
     * @return String representing the date or an empty string if <code>date</code> is <code>null</code>
     */
    public static String getPerfLogStamp(Date date)
    {
        if(date == null)
            return "";
        String formatString = "yyyy-MM-dd HH:mm:ss.SSS"; //default format pattern
        // A new formatter each call. It uses the JVM's default zone and locale, unlike the UTC
        // helpers above.
        DateFormat df = new SimpleDateFormat(formatString);
        return df.format(date);
    }

}
