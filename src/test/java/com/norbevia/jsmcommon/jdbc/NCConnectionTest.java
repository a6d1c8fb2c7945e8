/*
 * Exercises the two connection factories of NCConnection against an installed HyperSQL database.
 * The default factory keeps a released connection and hands the same one out again, and drops it
 * when the check SQL fails on release. The open-close factory gives out a connection of its own
 * and closes it on release. The tests share the NCConnection singleton, which one test resets.
 */
package com.norbevia.jsmcommon.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norbevia.jsmcommon.TestSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.BeforeClass;
import org.junit.Test;

public class NCConnectionTest
{
  @BeforeClass
  public static void install() throws Exception
  {
    TestSupport.installSchema("NCConnectionTest");
  }

  @Test
  public void poolsConnectionsAndOpensAndClosesOthers() throws Exception
  {
    AbstractFactory pool = NCConnection.instance().getConnectionFactory();
    assertTrue(pool instanceof KeepConnectionFactory);
    JDBCConnection c = pool.createConnection();
    PreparedStatement ps = c.prepareStatement("INSERT INTO NC_OBJECTCATALOGUE (PK_OID) VALUES (?)");
    assertTrue(ps instanceof JDBCPreparedStatement);
    // Statements come back wrapped, and the wrapper reports the library's connection rather than
    // the driver's.
    assertSame(c, ps.getConnection());
    ps.setLong(1, 7);
    assertEquals(1, ps.executeUpdate());
    ps.close();
    pool.releaseConnection(c);
    // Once the pooled connection is back, a read-only request is served by that same connection.
    assertSame(c, pool.createReadOnlyConnection());
    pool.releaseConnection(c);

    AbstractFactory openClose = NCConnection.instance().getOpenCloseFactory();
    JDBCConnection own = openClose.createConnection();
    assertNotSame(c, own);
    // The separate connection sees the row just inserted through the pooled one.
    assertEquals(1, count(own));
    openClose.releaseConnection(own);
    assertTrue(own.isClosed());
    openClose.releaseConnection(own); // a second release is only reported

    NCConnection.resetInstance();
    // After a reset, enforcedInstance builds an instance whose default factory opens and closes
    // connections. The second reset keeps that instance from reaching the other tests of the
    // class.
    assertTrue(NCConnection.enforcedInstance().getConnectionFactory() instanceof OpenCloseConnectionFactory);
    NCConnection.resetInstance();
  }

  @Test
  public void invalidatesAPooledConnectionAfterAFatalError() throws Exception
  {
    AbstractFactory pool = NCConnection.instance().getConnectionFactory();
    JDBCConnection c = pool.createConnection();
    try
    {
      c.prepareStatement("SELECT * FROM NO_SUCH_TABLE");
      fail();
    }
    catch (SQLException expected)
    {
    }
    pool.releaseConnection(c); // the connection still answers the check SQL: kept
    assertSame(c, pool.createConnection());

    // the database closes the session of c
    ResultSet rs = c.createStatement().executeQuery("CALL SESSION_ID()");
    rs.next();
    JDBCConnection other = pool.createConnection();
    other.createStatement().execute("ALTER SESSION " + rs.getLong(1) + " CLOSE");
    pool.releaseConnection(other);
    try
    {
      count(c);
      fail();
    }
    catch (SQLException expected)
    {
    }
    // The JDBC object still reports open, so only the check SQL run on release can show that the
    // connection is dead.
    assertFalse(c.isClosed());
    pool.releaseConnection(c); // the check SQL fails: dropped from the pool
    JDBCConnection next = pool.createConnection();
    assertNotSame(c, next);
    count(next);
    pool.releaseConnection(next);
  }

  /**
   * If setting the isolation level hangs, the timeout fails the test instead of stalling the run.
   */
  @Test(timeout = 20000)
  public void throwsWhenTheDatabaseRefusesTheIsolationLevel() throws Exception
  {
    AbstractFactory pool = NCConnection.instance().getConnectionFactory();
    try
    {
      pool.createConnection(Connection.TRANSACTION_NONE);
      fail();
    }
    catch (SQLException expected)
    {
    }
  }

  /**
   * Runs the count on the given connection, so a test can see which rows that connection sees.
   */
  private static int count(JDBCConnection c) throws SQLException
  {
    ResultSet rs = c.prepareStatement("SELECT COUNT(*) FROM NC_OBJECTCATALOGUE").executeQuery();
    rs.next();
    return rs.getInt(1);
  }
}
