/*
 * Checks that TimeUtils converts between dates and zone-less date-time strings in a given zone or
 * in UTC. It also checks the xs:duration text written for millisecond counts, and the server zone
 * read from the settings.
 */
package com.norbevia.jsmcommon.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.norbevia.i18n.TimeZone;
import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.property.CRNProperties;

import java.util.Date;

import org.junit.Test;

public class TimeUtilsTest
{
  @Test
  public void formatsAndParsesInAZoneAndInUtc()
  {
    Date date = new Date(1600000000000L);  // 2020-09-13T12:26:40Z
    assertEquals("2020-09-13T12:26:40", TimeUtils.dateToUTCString(date));
    TimeZone tokyo = TimeZone.getTimeZone("Asia/Tokyo");
    // Tokyo is nine hours ahead of UTC, so 12:26:40 becomes 21:26:40.
    assertEquals("2020-09-13T21:26:40", TimeUtils.dateToString(date, tokyo));
    // Surrounding spaces are trimmed before parsing.
    assertEquals(date, TimeUtils.stringToDate(" 2020-09-13T21:26:40 ", tokyo));
    assertEquals(date, TimeUtils.stringToUTCDate("2020-09-13T12:26:40"));
    assertEquals("2020-09-13T12:26:40", TimeUtils.dateToString(TimeUtils.dateToUTCCalendar(date)));
    assertEquals(12, TimeUtils.dateToUTCJavaCalendar(date).get(java.util.Calendar.HOUR_OF_DAY));

    // A space instead of "T" does not parse and yields null instead of an exception.
    assertNull(TimeUtils.stringToUTCDate("2020-09-13 12:26:40"));
    assertNull(TimeUtils.stringToDate(null, tokyo));
  }

  @Test
  public void writesDurationsAndReadsTheServerZone()
  {
    // 90061001 ms is 86400000 (one day) + 3600000 (one hour) + 60000 (one minute) + 1001, and the
    // last part is written as 1.001 seconds.
    assertEquals("P1DT1H1M1.001S", TimeUtils.getXsDuration(90061001L));
    assertEquals("PT0.005S", TimeUtils.getXsDuration(5));
    // Zero yields the bare designator with no parts.
    assertEquals("P", TimeUtils.getXsDuration(0));
    assertEquals("P1Y", TimeUtils.getXsDuration(TimeUtils.YEAR));

    TestSupport.loadSettings();
    // The loaded settings give a zone with no offset at the epoch.
    assertEquals("1970-01-01T00:00:00", TimeUtils.dateToString(new Date(0), TimeUtils.getServerTimeZone()));
    // The zone id is read from the properties on each call, so changing it moves the epoch to
    // 09:00.
    CRNProperties.getInstance().setProperty("serverTimeZoneID", "Asia/Tokyo");
    assertEquals("1970-01-01T09:00:00", TimeUtils.dateToString(new Date(0), TimeUtils.getServerTimeZone()));
  }
}
