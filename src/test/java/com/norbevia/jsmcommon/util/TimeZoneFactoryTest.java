/*
 * Checks that TimeZoneFactory resolves zone names and hex ids, hands out copies, and lists its
 * supported zones. It also checks that standard Java ids pass through and that anything else
 * throws UnsupportedTimeZoneException.
 */
package com.norbevia.jsmcommon.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;

public class TimeZoneFactoryTest
{
  @Test
  public void findsZonesByNameAndByHexId() throws Exception
  {
    TimeZone eastern = TimeZoneFactory.getTimeZone("Eastern Standard Time");
    assertEquals(-5 * 3600000, eastern.getRawOffset());
    // Month 6 is July in GregorianCalendar, when daylight saving moves the offset to minus four
    // hours.
    assertEquals(-4 * 3600000, eastern.getOffset(new GregorianCalendar(2020, 6, 1).getTimeInMillis()));
    // The hex id resolves to the same zone, which reports the name as its id.
    TimeZone byHex = TimeZoneFactory.getTimeZone("0x0B0E");
    assertEquals("Eastern Standard Time", byHex.getID());
    assertTrue(eastern.hasSameRules(byHex));
    // Per the assertion, this hex id gives a raw offset of five and a half hours.
    assertEquals(5 * 3600000 + 1800000, TimeZoneFactory.getTimeZone("0x2423").getRawOffset());

    // each call hands out a copy
    eastern.setRawOffset(0);
    assertEquals(-5 * 3600000, TimeZoneFactory.getTimeZone("Eastern Standard Time").getRawOffset());

    assertEquals("GMT Standard Time", TimeZoneFactory.getDefaultTimeZone().getID());
    String[] ids = TimeZoneFactory.getInstance().getSupportedTimeZoneIds();
    assertEquals(50, ids.length);
    assertEquals("(GMT-05:00) Eastern Time (US & Canada)", TimeZoneFactory.getInstance().getSupportedTimeZoneDisplayNames()[11].getDisplayName());
  }

  @Test
  public void javaIdsPassAndUnknownIdsAreRefused() throws Exception
  {
    assertEquals("Europe/Paris", TimeZoneFactory.getTimeZone("Europe/Paris").getID());
    assertEquals("GMT", TimeZoneFactory.getTimeZone("GMT").getID());
    // A null id is refused like an unknown name, and the exception carries the id exactly as
    // given, null included.
    for (String id : new String[] {"Mars Standard Time", null})
    {
      try
      {
        TimeZoneFactory.getTimeZone(id);
        fail("took " + id);
      }
      catch (UnsupportedTimeZoneException e)
      {
        assertEquals(id, e.getId());
      }
    }
  }
}
