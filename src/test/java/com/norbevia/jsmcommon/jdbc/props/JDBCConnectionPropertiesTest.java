/*
 * Checks how JDBCConnectionProperties turns the CMProperties database settings into a driver
 * class, a connection URL and a check SQL for each database type. The first test connects for real
 * to a HyperSQL file database and to a Derby server started in this JVM. The other tests build
 * properties with testInstance and only compare strings. All tests share the CMProperties
 * singleton, so settings one test leaves behind remain for the next.
 */
package com.norbevia.jsmcommon.jdbc.props;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.jdbc.ConnectionException;
import com.norbevia.jsmcommon.property.CMProperties;
import com.norbevia.jsmcommon.property.CRNProperties;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.apache.derby.drda.NetworkServerControl;
import org.junit.Test;

public class JDBCConnectionPropertiesTest
{
  @Test
  public void connectsToHyperSqlFileAndDerbyServer() throws Exception
  {
    TestSupport.loadSettings();
    File db = new File("target/db/JDBCConnectionPropertiesTest/ncdb");
    CMProperties.getInstance().setProperty(CMProperties.DB_NAME, db.getAbsolutePath());
    // The type comes from the loaded settings and only DB_NAME is overridden. The URL appends
    // ;shutdown=true to the absolute path.
    JDBCConnectionProperties hsql = JDBCConnectionProperties.instance(null);
    assertEquals(DatabaseType.HSQL, hsql.getDBType());
    assertEquals("jdbc:hsqldb:file:" + db.getAbsolutePath() + ";shutdown=true", hsql.getUrlStr());
    // Opening the connection creates the file database if it is missing, and the product name
    // shows which engine answered.
    assertEquals("HSQL Database Engine", check(hsql));

    // startDerby rewrites the type, server, name and logon, and resets the cached instances, so
    // the next instance(null) reads the new settings.
    NetworkServerControl server = TestSupport.startDerby("JDBCConnectionPropertiesTest");
    try
    {
      JDBCConnectionProperties derby = JDBCConnectionProperties.instance(null);
      assertEquals(DatabaseType.DERBY, derby.getDBType());
      // The port is whichever free port the server took, hence the \d+ in the pattern.
      assertTrue(derby.getUrlStr(), derby.getUrlStr().matches("jdbc:derby://127\\.0\\.0\\.1:\\d+/ncdb;create=true"));
      assertEquals("Apache Derby", check(derby));
    }
    finally
    {
      server.shutdown();
    }
  }

  @Test
  public void buildsUrlDriverAndCheckSqlForTheOtherTypes() throws Exception
  {
    // These plain keys are set without loading the shipped settings, so the values reach each
    // type's URL building as given.
    CMProperties cm = CMProperties.getInstance();
    cm.setProperty("server", "db.example:50000");
    cm.setProperty("name", "NCDB");
    cm.setProperty("servicename", "orcl");
    cm.setProperty("specifier", "(DESCRIPTION=(ADDRESS=(HOST=db.example)))");

    // With server "db.example:50000" and name "NCDB", this type's URL is the scheme, "//", the
    // server, "/" and the name.
    JDBCConnectionProperties p = props("db2");
    assertEquals("jdbc:db2://db.example:50000/NCDB", p.getUrlStr());
    assertEquals("com.ibm.db2.jcc.DB2Driver", p.getDriverStr());
    assertEquals("SELECT CURRENT SERVER FROM SYSIBM.SYSDUMMY1", p.getCheckConnectionStatement());

    // This type puts the name in a databasename property and adds selectMethod=cursor. Its WinAuth
    // variant reports the same database type and adds integratedSecurity=true.
    p = props("Microsoft");
    assertEquals("jdbc:sqlserver://db.example:50000;databasename=NCDB;selectMethod=cursor", p.getUrlStr());
    assertEquals("com.microsoft.sqlserver.jdbc.SQLServerDriver", p.getDriverStr());
    assertEquals("select 1", p.getCheckConnectionStatement());
    assertEquals(DatabaseType.MSSQL, props("MicrosoftWinAuth").getDBType());
    assertTrue(props("MicrosoftWinAuth").getUrlStr().contains(";integratedSecurity=true"));

    p = props("Sybase");
    assertTrue(p.getUrlStr(), p.getUrlStr().startsWith("jdbc:sybase:Tds:db.example:50000/NCDB?JCONNECT_VERSION=6&"));
    assertEquals("com.sybase.jdbc3.jdbc.SybDriver", p.getDriverStr());
    assertEquals("select 1 from syslogs", p.getCheckConnectionStatement());
    // getKeepOpen is false for this type.
    assertEquals(false, p.getKeepOpen());

    p = props("Oracle");
    assertEquals("jdbc:oracle:thin:@db.example:50000:orcl", p.getUrlStr());
    assertEquals("oracle.jdbc.OracleDriver", p.getDriverStr());
    assertEquals("select 1 from DUAL", p.getCheckConnectionStatement());
    // Besides the URL built from the server and the service name, this type reads with
    // READ_COMMITTED isolation. Its advanced variant puts the whole specifier after the "@".
    assertEquals(Connection.TRANSACTION_READ_COMMITTED, p.getReadOnlyIsolationLevel());
    assertEquals("jdbc:oracle:thin:@(DESCRIPTION=(ADDRESS=(HOST=db.example)))", props("OracleAdvanced").getUrlStr());

    p = props("Informix");
    // This type uses the same scheme as the first type, with driver properties after a colon, and
    // its check SQL queries NC_CTMAP.
    assertEquals("jdbc:db2://db.example:50000/NCDB:retrieveMessagesFromServerOnGetMessage=true;fullyMaterializeLobData=false;", p.getUrlStr());
    assertEquals("SELECT 1 FROM NC_CTMAP", p.getCheckConnectionStatement());

    // DB2 over SSL with a security mechanism: the second property follows the first's ';'
    cm.setProperty(CMProperties.DB_ENCRYPTENABLED, "true");
    cm.setProperty("securityMechanism", "18");
    assertEquals("jdbc:db2://db.example:50000/NCDB:sslConnection=true;securityMechanism=18;", props("DB2").getUrlStr());
    cm.setProperty(CMProperties.DB_ENCRYPTENABLED, "false");
    // With encryption off, only the security mechanism is added, still ending in ';'.
    assertEquals("jdbc:db2://db.example:50000/NCDB:securityMechanism=18;", props("DB2").getUrlStr());

    CRNProperties.getInstance().setProperty("emf.connection.sql.statement", "VALUES 1");
    // A check statement set in CRNProperties replaces the type's own one.
    assertEquals("VALUES 1", props("DB2").getCheckConnectionStatement());
  }

  @Test
  public void refusesAnUnknownTypeAndSkipsUnsetServerSettings() throws Exception
  {
    CMProperties cm = CMProperties.getInstance();
    cm.setProperty("name", "NCDB");
    try
    {
      // The unknown type string appears in the exception's message, so a mistyped setting can be
      // spotted.
      props("Postgres");
      fail();
    }
    catch (ConnectionException expected)
    {
      assertTrue(expected.getMessage(), expected.getMessage().contains("Postgres"));
    }
    cm.removeProperty("name");
    cm.removeProperty("server");
    cm.removeProperty("specifier");
    // With name, server and specifier all unset, building the properties yields null instead of
    // throwing.
    assertNull(props("DB2"));
    assertNull(JDBCConnectionProperties.instance("Planning"));
  }

  @Test
  public void informixWithoutServerNamesTheDatabase() throws Exception
  {
    CMProperties cm = CMProperties.getInstance();
    cm.removeProperty("server");
    cm.setProperty("name", "NCDB");
    // Without a server, the URL is the scheme followed directly by the database name.
    assertEquals("jdbc:db2:NCDB:retrieveMessagesFromServerOnGetMessage=true;fullyMaterializeLobData=false;",
                 props("Informix").getUrlStr());
  }

  private static JDBCConnectionProperties props(String type) throws ConnectionException
  {
    CMProperties.getInstance().setProperty(CMProperties.DATABASETYPE, type);
    // Sets the type, then builds properties straight from the CMProperties singleton.
    return JDBCConnectionProperties.testInstance(CMProperties.getInstance());
  }

  /** Opens a connection with the settings' driver, URL and logon, runs the check SQL. */
  private static String check(JDBCConnectionProperties p) throws Exception
  {
    // Loading the driver class registers it with DriverManager. The try-with-resources closes the
    // result set and then the connection. Running the check SQL shows that it works on that
    // engine.
    Class.forName(p.getDriverStr());
    try (Connection c = DriverManager.getConnection(p.getUrlStr(), p.getLogId(), p.getPassword());
         ResultSet rs = c.createStatement().executeQuery(p.getCheckConnectionStatement()))
    {
      return c.getMetaData().getDatabaseProductName();
    }
  }
}
