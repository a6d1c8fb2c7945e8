/*
 * Checks that SqlResourceCloser closes a result set and a statement, and that it returns a
 * connection to the pool.
 */
package com.norbevia.jsmcommon.jdbc.util;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.norbevia.jsmcommon.dbschemavalidator.DBSchemaValidator;
import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.jdbc.AbstractFactory;
import com.norbevia.jsmcommon.jdbc.JDBCConnection;
import com.norbevia.jsmcommon.jdbc.NCConnection;

import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

public class SqlResourceCloserTest
{
  @Test
  public void closesResultAndStatementAndReturnsTheConnection() throws Exception
  {
    TestSupport.installSchema("SqlResourceCloserTest");
    AbstractFactory pool = NCConnection.instance().getConnectionFactory();
    JDBCConnection c = pool.createConnection();
    Statement s = c.createStatement();
    ResultSet rs = s.executeQuery("SELECT OBJECTID FROM NC_OBJECTID");
    SqlResourceCloser.closeResources(rs, s);
    assertTrue(rs.isClosed());
    assertTrue(s.isClosed());
    // Null arguments pass without an exception.
    SqlResourceCloser.closeResources(null, null);

    SqlResourceCloser.releaseConnection(c);
    // Getting the very same connection back shows it was returned to the pool rather than closed.
    // The overload taking a component name does the same for NC.
    assertSame(c, pool.createConnection());
    SqlResourceCloser.releaseConnection(c, DBSchemaValidator.ComponentName.NC);
    assertSame(c, pool.createConnection());
  }
}
