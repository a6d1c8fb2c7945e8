/*
 * Checks filters built from an accept list and a reject list: with no accept entries, anything
 * that is not rejected passes, while a non-empty accept list passes only its own entries.
 */
package com.norbevia.jsmcommon.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FilterFactoryTest
{
  @Test
  public void passesWhatEveryFilterOfTheListPasses()
  {
    Filter rejects = FilterFactory.getFilter(new String[0], new String[] {"b", "c"});
    assertTrue(rejects.accept("a"));
    assertFalse(rejects.accept("b"));
    // Null is rejected even though the accept list is empty.
    assertFalse(rejects.accept(null));

    Filter accepts = FilterFactory.getFilter(new String[] {"a"}, new String[] {"b"});
    assertTrue(accepts.accept(new StringBuilder("a")));  // compared by toString
    assertFalse(accepts.accept("d"));
    assertTrue(FilterFactory.getFilter(new String[0], new String[0]).accept("anything"));
  }
}
