/*
 * Checks GuidIdGenerator ids. New ids are 32 upper-case hex digits and differ from one another,
 * and validation accepts the lower-case form too. A string of 31 digits, or one with a non-hex
 * letter, is rejected, and createNew on an invalid string returns null.
 */
package com.norbevia.jsmcommon.objectid;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GuidIdGeneratorTest
{
  @Test
  public void makesDistinctUpperCaseHexIds()
  {
    String first = GuidIdGenerator.createNew().toString();
    String second = GuidIdGenerator.createNew().toString();
    assertTrue(first, first.matches("[0-9A-F]{32}"));
    assertNotEquals(first, second);
    assertTrue(GuidIdGenerator.validOidString(first.toLowerCase()));
  }

  @Test
  public void rejectsStringsThatAreNotThirtyTwoHexDigits()
  {
    assertFalse(GuidIdGenerator.validOidString("0123456789ABCDEF0123456789ABCDE"));
    assertFalse(GuidIdGenerator.validOidString("0123456789ABCDEF0123456789ABCDEG"));
    assertNull(GuidIdGenerator.createNew("not an id"));
  }
}
