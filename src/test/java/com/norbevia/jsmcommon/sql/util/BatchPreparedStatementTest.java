/*
 * Inserts 150 rows of 400 characters each through a BatchPreparedStatement. It checks that some
 * rows reach the table before executeBatch is called, and that executeBatch still reports a count
 * for every row added.
 */
package com.norbevia.jsmcommon.sql.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.jdbc.JDBCConnection;
import com.norbevia.jsmcommon.jdbc.NCConnection;

import java.sql.ResultSet;
import java.util.Arrays;

import org.junit.Test;

public class BatchPreparedStatementTest
{
  @Test
  public void sendsLongBatchesEarlyAndCountsEveryRow() throws Exception
  {
    TestSupport.installSchema("BatchPreparedStatementTest");
    JDBCConnection c = NCConnection.instance().getConnectionFactory().createConnection();
    BatchPreparedStatement batch = new BatchPreparedStatement(c,
        "INSERT INTO NC_TASK_PROPERTY (TASK_ID, PROP_NAME, PROP_VALUE) VALUES (?, ?, ?)");
    char[] value = new char[400];
    Arrays.fill(value, 'v');
    for (int i = 0; i < 150; i++)
    {
      batch.setString(1, "task");
      batch.setString(2, "p" + i);
      batch.setString(3, new String(value));
      batch.addBatch();
    }
    // Counted on the same connection, so rows the batch has already sent are visible.
    int sent = count(c);
    // Strictly between 0 and 150: some rows went out early, but not all of them.
    assertTrue("rows sent before executeBatch: " + sent, 0 < sent && sent < 150);

    int[] counts = batch.executeBatch();
    batch.close();
    // Rows sent early still get a count, so the array covers all 150 additions.
    assertEquals(150, counts.length);
    assertEquals(150, count(c));
    NCConnection.instance().getConnectionFactory().releaseConnection(c);
  }

  private static int count(JDBCConnection c) throws Exception
  {
    ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM NC_TASK_PROPERTY");
    rs.next();
    return rs.getInt(1);
  }
}
