/*
 * Checks that schema validation of the NC component passes on a newly installed database. It then
 * drops one table and expects validation to fail, with a log record on standard error that names
 * the missing table.
 */
package com.ibm.norbevia.jsmcommon.dbschemavalidator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.jdbc.JDBCConnection;
import com.norbevia.jsmcommon.jdbc.NCConnection;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class DBSchemaValidatorUtilTest
{
  @Test
  public void validatesTheTablesOfTheInstalledVersionAndReportsAMissingOne() throws Exception
  {
    TestSupport.installSchema("DBSchemaValidatorUtilTest");
    assertTrue(DBSchemaValidatorUtil.validateDBSchema(DBSchemaValidator.ComponentName.NC, true));
    assertTrue(DBSchemaValidatorUtil.validateDBSchema(null, true)); // nothing to validate

    // The table is dropped through a pooled connection, which is then handed back to the pool.
    JDBCConnection c = NCConnection.instance().getConnectionFactory().createConnection();
    c.createStatement().execute("DROP TABLE NC_METRICS");
    NCConnection.instance().getConnectionFactory().releaseConnection(c);
    PrintStream err = System.err;
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    // Standard error is swapped for an auto-flushing buffer so the records written during
    // validation can be searched afterwards. The finally block restores the stream and clears the
    // trace level.
    System.setErr(new PrintStream(log, true));
    System.setProperty("com.norbevia.indications.level.Trace", "0"); // the table list is a debug record
    try
    {
      assertFalse(DBSchemaValidatorUtil.validateDBSchema(DBSchemaValidator.ComponentName.NC, false));
    }
    finally
    {
      System.clearProperty("com.norbevia.indications.level.Trace");
      System.setErr(err);
    }
    assertTrue(log.toString(), log.toString().contains("objectPath=\"NC DB Validation failed."));
    // (?s) lets the dots span line breaks, and [^"]* keeps the match inside one quoted value, so
    // the table name must be in that list.
    assertTrue(log.toString(), log.toString().matches("(?s).*THESE TABLES DO NOT EXIST: [^\"]*NC_METRICS.*"));
  }
}
