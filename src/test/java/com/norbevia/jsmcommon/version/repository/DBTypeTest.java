/*
 * Runs DBType.main with standard output and error captured. For the loaded settings it must print
 * the HSQL script type, directory, separator and schema list. After the type is set to Postgres,
 * it must report a FileNotFoundException on standard error instead.
 */
package com.norbevia.jsmcommon.version.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.jdbc.props.JDBCConnectionProperties;
import com.norbevia.jsmcommon.property.CMProperties;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

public class DBTypeTest
{
  @Test
  public void mainPrintsTheScriptsOfTheConfiguredTypeOrWhyNone() throws Exception
  {
    TestSupport.loadSettings();
    CMProperties.getInstance().setProperty(CMProperties.DB_NAME, new File("target/db/DBTypeTest/ncdb").getAbsolutePath());
    // trim removes the surrounding whitespace, such as the line break after the printed
    // description, before the exact comparison.
    assertEquals("type = HSQL;directory = hsql;separator = ;;XML = RdbmsSchemas.xml", main()[0].trim());

    CMProperties.getInstance().setProperty(CMProperties.DATABASETYPE, "Postgres");
    JDBCConnectionProperties.resetInstance();
    String err = main()[1];
    assertTrue(err, err.contains("java.io.FileNotFoundException: undefined"));
  }

  /** Runs DBType.main; returns what it printed on standard output and on standard error. */
  private static String[] main()
  {
    // The original streams are kept and put back in finally, so an exception thrown by main does
    // not leave later tests writing into these buffers.
    PrintStream out = System.out;
    PrintStream err = System.err;
    ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
    ByteArrayOutputStream errBytes = new ByteArrayOutputStream();
    System.setOut(new PrintStream(outBytes, true));
    System.setErr(new PrintStream(errBytes, true));
    try
    {
      DBType.main(new String[0]);
    }
    finally
    {
      System.setOut(out);
      System.setErr(err);
    }
    return new String[] {outBytes.toString(), errBytes.toString()};
  }
}
