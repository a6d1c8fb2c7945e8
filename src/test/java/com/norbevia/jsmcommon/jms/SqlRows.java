package com.norbevia.jsmcommon.jms;

import com.norbevia.jsmcommon.jdbc.AbstractFactory;
import com.norbevia.jsmcommon.jdbc.JDBCConnection;
import com.norbevia.jsmcommon.jdbc.NCConnection;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads and writes rows for the tests through the library's own connection factory, and waits
 * for the work of the library's threads.
 */
public final class SqlRows
{
  private SqlRows() {}

  /** Runs a query and returns the first column of every row. */
  public static List<Object> column(String sql, Object... args) throws SQLException
  {
    AbstractFactory factory = NCConnection.instance().getConnectionFactory();
    JDBCConnection conn = factory.createConnection();
    try
    {
      PreparedStatement ps = prepare(conn, sql, args);
      ResultSet rs = ps.executeQuery();
      List<Object> values = new ArrayList<Object>();
      while (rs.next())
        values.add(rs.getObject(1));
      ps.close();
      return values;
    }
    finally
    {
      factory.releaseConnection(conn);
    }
  }

  /** Runs an insert, update or delete and commits it. */
  public static void update(String sql, Object... args) throws SQLException
  {
    AbstractFactory factory = NCConnection.instance().getConnectionFactory();
    JDBCConnection conn = factory.createConnection();
    try
    {
      PreparedStatement ps = prepare(conn, sql, args);
      ps.executeUpdate();
      ps.close();
      if (!conn.getAutoCommit())
        conn.commit();
    }
    finally
    {
      factory.releaseConnection(conn);
    }
  }

  /** Waits up to 20 seconds for the condition to hold. */
  public static void await(Callable<Boolean> condition) throws Exception
  {
    long end = System.currentTimeMillis() + 20000;
    while (!condition.call())
    {
      if (System.currentTimeMillis() > end)
        throw new AssertionError("timed out");
      Thread.sleep(50);
    }
  }

  private static PreparedStatement prepare(JDBCConnection conn, String sql, Object... args) throws SQLException
  {
    PreparedStatement ps = conn.prepareStatement(sql);
    for (int i = 0; i < args.length; i++)
      ps.setObject(i + 1, args[i]);
    return ps;
  }
}
