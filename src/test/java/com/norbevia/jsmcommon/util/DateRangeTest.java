/*
 * Checks that DateRange widens to take in each added date, and that its start and end move only
 * outward.
 */
package com.norbevia.jsmcommon.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

public class DateRangeTest
{
  @Test
  public void widensToTakeInEachDate()
  {
    DateRange range = new DateRange();
    // A range that holds no dates spans 0 milliseconds.
    assertEquals(0, range.getRange());
    range.addDateToRange(new Date(5000));
    range.addDateToRange(new Date(2000));
    range.addDateToRange(new Date(9000));
    range.addDateToRange(new Date(4000));
    assertEquals(new Date(2000), range.getStart());
    assertEquals(new Date(9000), range.getEnd());
    // The range is the end minus the start: 9000 - 2000 = 7000 milliseconds.
    assertEquals(7000, range.getRange());
    assertTrue(range.isInRange(new Date(4000)));
    assertFalse(range.isInRange(new Date(9000)));  // the ends are outside
  }

  @Test
  public void startAndEndMoveOnlyOutwardAndNeverCross()
  {
    DateRange range = new DateRange(new Date(2000), new Date(9000));
    range.addStartDate(new Date(3000));   // inside: no change
    range.addStartDate(new Date(10000));  // past the end: ignored
    range.addEndDate(new Date(1000));     // before the start: ignored
    assertEquals(new Date(2000), range.getStart());
    assertEquals(new Date(9000), range.getEnd());
    // Only moves that widen the range take effect, so a start of 1000 and an end of 12000 give
    // 12000 - 1000 = 11000.
    range.addStartDate(new Date(1000));
    range.addEndDate(new Date(12000));
    assertEquals(11000, range.getRange());
  }
}
