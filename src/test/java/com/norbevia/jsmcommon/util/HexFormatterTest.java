/*
 * Checks that HexFormatter writes a value as unsigned hex of the value's own width, padded with
 * zeros or cut to the given number of digits.
 */
package com.norbevia.jsmcommon.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HexFormatterTest
{
  @Test
  public void writesUnsignedHexOfTheGivenWidth()
  {
    // The byte -1 is ff, padded to four digits.
    assertEquals("00ff", HexFormatter.toHex((byte) -1, 4));
    assertEquals("ffff", HexFormatter.toHex((short) -1, 4));
    assertEquals("ffffffff", HexFormatter.toHex(-1, 8));
    assertEquals("ffffffffffffffff", HexFormatter.toHex(-1L, 16));
    assertEquals("174876e800", HexFormatter.toHex(100000000000L, 10));
    assertEquals("34", HexFormatter.toHex(0x1234, 2));  // the rightmost digits are kept
  }
}
