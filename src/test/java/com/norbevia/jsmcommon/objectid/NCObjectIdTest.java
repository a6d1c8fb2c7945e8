/*
 * Checks that NCObjectId hands out ids from blocks reserved in the NC_OBJECTID row. Taking a block
 * raises the stored counter by 1000, and ids then come from the block in memory until it runs out.
 * A missing row makes the next reservation fail. A second test restarts the generator and checks
 * that the first block begins above the highest key in NC_OBJECTCATALOGUE.
 */
package com.norbevia.jsmcommon.objectid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.jdbc.JDBCConnection;
import com.norbevia.jsmcommon.jdbc.NCConnection;

import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.Test;

public class NCObjectIdTest
{
  @Test
  public void reservesIdsInBlocksOfAThousand() throws Exception
  {
    TestSupport.installSchema("NCObjectIdTest");
    assertEquals("1", NCObjectId.createNew().toString());
    // Taking id 1 reserved ids up to 1000, so the stored counter reads 1000 and stays there for
    // the next 999 ids.
    assertEquals(1000, counter());
    for (int i = 2; i <= 1000; i++)
      NCObjectId.createNew();
    assertEquals(1000, counter());
    // The 1001st id needs a new block, which moves the counter to 2000.
    assertEquals("1001", NCObjectId.createNew().toString());
    assertEquals(2000, counter());

    for (int i = 1002; i <= 2000; i++)
      NCObjectId.createNew();
    update("DELETE FROM NC_OBJECTID");
    try
    {
      // With all ids up to 2000 used, the next id needs a block, and without the row the
      // reservation throws IllegalStateException.
      NCObjectId.createNew();
      fail();
    }
    catch (IllegalStateException expected)
    {
    }
    update("INSERT INTO NC_OBJECTID (OBJECTID) VALUES (2000)");
    // Restoring the row at 2000 lets the next block run from 2001 up to 3000.
    assertEquals("2001", NCObjectId.createNew().toString());
    assertEquals(3000, counter());
  }

  @Test
  public void reservesTheBlockAboveTheHighestCatalogueKey() throws Exception
  {
    TestSupport.installSchema("NCObjectIdTest-catalogue");
    resetGenerator();
    try
    {
      update("INSERT INTO NC_OBJECTCATALOGUE (PK_OID) VALUES (1500)");
      assertEquals("1501", NCObjectId.createNew().toString());
      // The highest catalogue key, 1500, seeds the next id as 1501, and the counter is set 1000
      // above it, to 2500.
      assertEquals(2500, counter());
    }
    finally
    {
      // Reset again so later tests seed from the database rather than from the value taken here.
      resetGenerator();
    }
  }

  /** Back to the state of a new process: the next id is seeded from the database. */
  private static void resetGenerator() throws Exception
  {
    Field id = JDBCIdGenerator.class.getDeclaredField("mLongId");
    id.setAccessible(true);
    // Setting the static field to 0 makes the next createNew read its starting point from the
    // database.
    id.setLong(null, 0);
  }

  private static long counter() throws SQLException
  {
    JDBCConnection c = NCConnection.instance().getConnectionFactory().createConnection();
    try
    {
      ResultSet rs = c.createStatement().executeQuery("SELECT OBJECTID FROM NC_OBJECTID");
      rs.next();
      return rs.getLong(1);
    }
    finally
    {
      NCConnection.instance().getConnectionFactory().releaseConnection(c);
    }
  }

  private static void update(String sql) throws SQLException
  {
    JDBCConnection c = NCConnection.instance().getConnectionFactory().createConnection();
    try
    {
      c.createStatement().executeUpdate(sql);
    }
    finally
    {
      NCConnection.instance().getConnectionFactory().releaseConnection(c);
    }
  }
}
