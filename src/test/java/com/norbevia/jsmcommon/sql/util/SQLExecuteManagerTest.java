/*
 * Checks the two entry points of SQLExecuteManager with Insert units. executeInTransaction and
 * execute each return the unit's update count. A transaction started inside another is refused
 * with an IllegalStateException, and no row is left behind.
 */
package com.norbevia.jsmcommon.sql.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.tse.TaskPersistLayerException;

import org.junit.Test;

public class SQLExecuteManagerTest
{
  @Test
  public void returnsTheUnitsValueAndRefusesNestedTransactions() throws Exception
  {
    TestSupport.installSchema("SQLExecuteManagerTest");
    CRNProperties.getInstance().setProperty("transaction.max.retries", "1");
    // Retry limit 1 and a unit that succeeds at once, so each call returns the count 1.
    assertEquals(1, SQLExecuteManager.executeInTransaction(new SQLExecuteHandlerTest.Insert(1, 1)));
    assertEquals(1, SQLExecuteManager.execute(new SQLExecuteHandlerTest.Insert(2, 1)));
    assertEquals(1, SQLExecuteHandlerTest.count(2));

    try
    {
      SQLExecuteManager.executeInTransaction(new SQLExecute<Object>()
      {
        public Object execute() throws TaskPersistLayerException
        {
          try
          {
            // Starting a second transaction from inside the first is the case under test; any
            // exception it raises is wrapped so the unit can throw it.
            return SQLExecuteManager.executeInTransaction(new SQLExecuteHandlerTest.Insert(3, 1));
          }
          catch (Exception e)
          {
            throw new TaskPersistLayerException(e);
          }
        }
      });
      fail();
    }
    catch (TaskPersistLayerException expected)
    {
      // The nested cause passed up must be an IllegalStateException.
      assertTrue(String.valueOf(expected.getNested()), expected.getNested() instanceof IllegalStateException);
    }
    // No row for id 3 remains after the outer call fails.
    assertEquals(0, SQLExecuteHandlerTest.count(3));
  }
}
