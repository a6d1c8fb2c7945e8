/*
 * Tests the retry loop of SQLExecuteHandler and the transaction handler from
 * SQLExecuteHandlerFactory. It uses Insert units that fail a set number of times and a count
 * helper that reads the catalogue table. The retry limit comes from the transaction.max.retries
 * property, which each test sets before it runs a unit. Both handlers must leave the thread
 * outside a transaction afterwards, which the tests check through TaskPersistLayer.inTransaction.
 */
package com.norbevia.jsmcommon.sql.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.tse.TaskPersistLayer;
import com.norbevia.jsmcommon.tse.TaskPersistLayerException;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.BeforeClass;
import org.junit.Test;

public class SQLExecuteHandlerTest
{
  @BeforeClass
  public static void install() throws Exception
  {
    TestSupport.installSchema("SQLExecuteHandlerTest");
  }

  @Test
  public void retriesAUnitUntilItSucceedsOrTheLimitIsReached() throws Exception
  {
    CRNProperties.getInstance().setProperty("transaction.max.retries", "3");
    Insert flaky = new Insert(1, 3);
    // Limit 3 and success at the third call: calls 1 and 2 throw, and the third inserts one row
    // and returns its update count of 1.
    assertEquals(Integer.valueOf(1), new SQLExecuteHandler(JSMCommonCategory.RUNTIME, false).execute(flaky));
    assertEquals(3, flaky.calls);
    assertEquals(1, count(1));
    assertEquals(false, TaskPersistLayer.inTransaction());

    CRNProperties.getInstance().setProperty("transaction.max.retries", "2");
    // Limit 2 and success only at call 100: both attempts fail, and the SQLException comes out
    // wrapped.
    Insert broken = new Insert(2, 100);
    try
    {
      new SQLExecuteHandler(JSMCommonCategory.RUNTIME, false).execute(broken);
      fail();
    }
    catch (TaskPersistLayerException expected)
    {
      assertTrue(expected.getNested() instanceof SQLException);
    }
    assertEquals(2, broken.calls);
  }

  @Test
  public void commitsOrRollsBackAUnitInATransaction() throws Exception
  {
    CRNProperties.getInstance().setProperty("transaction.max.retries", "1");
    // Limit 1, so each unit here runs once.
    ISQLExecuteHandler tx = SQLExecuteHandlerFactory.getFactory().getTransactionExecuteHandler(JSMCommonCategory.RUNTIME);
    Object seen = tx.execute(new SQLExecute<Object>()
    {
      public Object execute() throws TaskPersistLayerException
      {
        new Insert(10, 1).execute();
        // a unit run inside the transaction shares its connection and is not retried
        return new SQLExecuteHandler(JSMCommonCategory.RUNTIME, true).execute(new SQLExecute<Integer>()
        {
          public Integer execute() throws TaskPersistLayerException
          {
            // Sees the uncommitted row of id 10 inside the transaction, so seen is 1.
            return count(10);
          }
        });
      }
    });
    assertEquals(1, seen);
    // Still 1 when counted after the transaction has ended.
    assertEquals(1, count(10));

    final IllegalStateException failure = new IllegalStateException("after the insert");
    try
    {
      tx.execute(new SQLExecute<Object>()
      {
        public Object execute() throws TaskPersistLayerException
        {
          // The row is inserted and then the unit throws, so the transaction must roll it back.
          new Insert(11, 1).execute();
          throw failure;
        }
      });
      fail();
    }
    catch (TaskPersistLayerException expected)
    {
      // The unchecked exception is wrapped, with the same instance kept as the nested cause.
      assertSame(failure, expected.getNested());
    }
    assertEquals(0, count(11));
    assertEquals(false, TaskPersistLayer.inTransaction());
  }

  /** Inserts one catalogue row on the thread's connection; fails until the given attempt. */
  static class Insert implements SQLExecute<Integer>
  {
    /**
     * Catalogue id that the unit inserts.
     */
    final long m_oid;
    /**
     * Number of the first call that succeeds; every call before it throws a busy SQLException.
     */
    final int m_succeedAt;
    /**
     * Number of calls made so far, which the tests read.
     */
    int calls;

    Insert(long oid, int succeedAt)
    {
      m_oid = oid;
      m_succeedAt = succeedAt;
    }

    public Integer execute() throws TaskPersistLayerException
    {
      try
      {
        // Pre-increment: with m_succeedAt 3, calls 1 and 2 throw and call 3 inserts; with 1, no
        // call throws.
        if (++calls < m_succeedAt)
          throw new SQLException("busy");
        PreparedStatement ps = TaskPersistLayer.prepareStatement("INSERT INTO NC_OBJECTCATALOGUE (PK_OID) VALUES (?)");
        ps.setLong(1, m_oid);
        // Returns the update count, which is 1 for the single row.
        return ps.executeUpdate();
      }
      catch (SQLException e)
      {
        throw new TaskPersistLayerException(e);
      }
    }
  }

  /** Counts the catalogue rows of an id, in the thread's transaction or on a connection of its own. */
  static int count(long oid) throws TaskPersistLayerException
  {
    // own is true only when no transaction is running and checkCreateConnection returns true, so
    // the finally block closes a connection only in that case.
    boolean own = !TaskPersistLayer.inTransaction() && TaskPersistLayer.checkCreateConnection(true, -1);
    try
    {
      PreparedStatement ps = TaskPersistLayer.prepareStatement("SELECT COUNT(*) FROM NC_OBJECTCATALOGUE WHERE PK_OID = ?");
      ps.setLong(1, oid);
      ResultSet rs = ps.executeQuery();
      rs.next();
      return rs.getInt(1);
    }
    catch (SQLException e)
    {
      throw new TaskPersistLayerException(e);
    }
    finally
    {
      if (own)
        TaskPersistLayer.checkCloseConnection();
    }
  }
}
