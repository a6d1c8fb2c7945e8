/*
 * Checks that HashList keeps an ordered list of values for each key, and that it counts values and
 * keys separately.
 */
package com.norbevia.jsmcommon.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class HashListTest
{
  @Test
  public void keepsAListOfValuesForEachKey()
  {
    HashList<String, Integer> list = new HashList<String, Integer>();
    list.put("a", 1);
    list.put("a", 2);
    // The three-argument put inserts at index 0, ahead of 1 and 2.
    list.put("a", 0, 0);
    list.put("b", 3);
    assertEquals(Arrays.asList(0, 1, 2), list.get("a"));
    // totalSize counts values across all keys: 3 under a plus 1 under b.
    assertEquals(4, list.totalSize());
    assertEquals(Integer.valueOf(2), list.getLast("a"));
    assertTrue(list.contains("b", 3));
    assertFalse(list.contains("c", 3));

    assertEquals(Integer.valueOf(3), list.removeFirst("b"));
    assertFalse(list.containsKey("b"));  // an emptied list goes with its key
    assertNull(list.getFirst("c"));
    assertTrue(list.containsKey("c"));   // reading a key stores an empty list for it
    // size counts keys, and after b is removed only a and c remain.
    assertEquals(2, list.size());
  }
}
