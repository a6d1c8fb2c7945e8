/*
 * Writes and reads back a BLOB on the installed HyperSQL database. The check is that the generic
 * helper writes the bytes within the insert itself, with no second update step.
 */
package com.norbevia.jsmcommon.jdbc.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.jdbc.JDBCConnection;
import com.norbevia.jsmcommon.jdbc.NCConnection;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;

public class JDBCBlobUtilTest
{
  @Test
  public void writesBlobsInOneStepOnAGenericDatabase() throws Exception
  {
    TestSupport.installSchema("JDBCBlobUtilTest");
    JDBCBlobUtil util = JDBCBlobUtil.getInstance(null);
    // On this database getInstance(null) yields the generic helper, which reports that no separate
    // blob update is needed.
    assertTrue(util instanceof JDBCBlobUtilGenericImpl);
    assertFalse(util.mustUpdateBlob());

    JDBCConnection c = NCConnection.instance().getConnectionFactory().createConnection();
    PreparedStatement ps = c.prepareStatement(
        "INSERT INTO NC_JMSQUEUE (QUEUE_ENTRY_ID, QUEUE_NAME, QUEUE_ENTRY, DATE_ENTERED) VALUES (?, 'q', ?, 0)");
    byte[] bytes = {1, 2, 3, -1};
    ps.setLong(1, 1);
    // setBlob returns false and the bytes go in with this executeUpdate. The -1 checks a byte with
    // its sign bit set.
    assertFalse(util.setBlob(ps, 2, bytes));
    ps.executeUpdate();
    ps.setLong(1, 2);
    // A null array is stored as SQL NULL, as the second row read back shows.
    util.setBlob(ps, 2, null);
    ps.executeUpdate();

    ResultSet rs = c.prepareStatement("SELECT QUEUE_ENTRY FROM NC_JMSQUEUE ORDER BY QUEUE_ENTRY_ID").executeQuery();
    rs.next();
    assertArrayEquals(bytes, rs.getBytes(1));
    rs.next();
    assertNull(rs.getBytes(1));
    NCConnection.instance().getConnectionFactory().releaseConnection(c);
  }
}
