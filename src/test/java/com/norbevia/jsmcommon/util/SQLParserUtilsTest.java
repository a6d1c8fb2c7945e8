/*
 * Checks that SQLParserUtils turns value arrays into SQL IN clauses of at most a thousand values
 * each, and that it brackets only non-blank text.
 */
package com.norbevia.jsmcommon.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SQLParserUtilsTest
{
  @Test
  public void splitsLongListsIntoInClausesOfAThousand()
  {
    // With a column name and quoting on, the clause gets a leading space, the column, and
    // single-quoted values joined by ", ".
    assertArrayEquals(new String[] {" TASK_ID IN('a', 'b')"}, SQLParserUtils.createInClauses("TASK_ID", new String[] {"a", "b"}, true));
    assertArrayEquals(new String[] {"IN(1, 2)"}, SQLParserUtils.createInClauses(new String[] {"1", "2"}, false));

    String[] ids = new String[2500];
    for (int i = 0; i < ids.length; i++)
      ids[i] = String.valueOf(i);
    // 2500 values split into 1000, 1000 and 500, so the second clause starts at 1000 and the third
    // ends at 2499.
    String[] clauses = SQLParserUtils.createInClauses(ids, false);
    assertEquals(3, clauses.length);
    assertTrue(clauses[1].startsWith("IN(1000, 1001"));
    assertTrue(clauses[2].endsWith("2498, 2499)"));
    // An empty value array gives no clauses.
    assertEquals(0, SQLParserUtils.createInClauses(new String[0], false).length);

    assertEquals("(x)", SQLParserUtils.bracket("x"));
    // Blank text is returned without brackets.
    assertEquals(" ", SQLParserUtils.bracket(" "));
  }
}
