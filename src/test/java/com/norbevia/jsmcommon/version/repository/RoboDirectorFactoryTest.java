/*
 * Runs the install directors through a create, update, drop and create cycle. The cycle runs first
 * on a HyperSQL database built from the shipped scripts, then on a Derby network server, where the
 * new database first reports an unknown version and is then created. The schema changes come from
 * scripts that writeScripts copies and extends under target/, made visible through
 * DBType.injectScriptRoot and cleared after each cycle.
 */
package com.norbevia.jsmcommon.version.repository;

import static org.junit.Assert.assertEquals;

import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.jdbc.JDBCConnection;
import com.norbevia.jsmcommon.jdbc.NCConnection;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.derby.drda.NetworkServerControl;
import org.junit.Test;

public class RoboDirectorFactoryTest
{
  @Test
  public void createsUpdatesAndDropsTheSchemaOnHyperSqlAndDerby() throws Exception
  {
    TestSupport.installSchema("RoboDirectorFactoryTest"); // CREATE with the shipped scripts
    cycle("hsql");

    NetworkServerControl server = TestSupport.startDerby("RoboDirectorFactoryTest");
    try
    {
      // Before CREATE runs, the new Derby database has no schema version that VERSION can read, so
      // it is reported as unknown.
      assertEquals(RepositoryErrorCode.UNKNOWN_DATASTORE_VERSION, run(InstallType.VERSION));
      assertEquals(RepositoryErrorCode.DONT_UPDATE_DATASTORE, run(InstallType.CREATE));
      cycle("Derby");
    }
    finally
    {
      server.shutdown();
    }
  }

  /** From the shipped version 1: UPDATE to 2, DROP, then CREATE 2 from both create entries. */
  private static void cycle(String dir) throws Exception
  {
    assertEquals(1, DBVersion.getInstalledSchemaVersion(false));
    DBType.injectScriptRoot(writeScripts(dir).getAbsolutePath());
    try
    {
      assertEquals(RepositoryErrorCode.DONT_UPDATE_DATASTORE, run(InstallType.UPDATE));
      assertEquals(2, DBVersion.getInstalledSchemaVersion(false));
      JDBCConnection c = NCConnection.instance().getConnectionFactory().createConnection();
      // Selecting the new UNIT column shows that the ALTER in NC_UPDATE_2.sql ran, not only the
      // insert of the version row.
      c.createStatement().executeQuery("SELECT UNIT FROM NC_METRICS").close();
      NCConnection.instance().getConnectionFactory().releaseConnection(c);

      // DROP runs NC_DROP.sql, which drops each table named in NC_CREATE.sql. The director then
      // reports the version as unknown, and the installed version reads 0.
      assertEquals(RepositoryErrorCode.UNKNOWN_DATASTORE_VERSION, run(InstallType.DROP));
      assertEquals(0, DBVersion.getInstalledSchemaVersion(false));

      // CREATE runs both create entries, NC_CREATE.sql for version 1 and then NC_UPDATE_2.sql, so
      // it ends at the same version 2 schema that the update produced.
      assertEquals(RepositoryErrorCode.DONT_UPDATE_DATASTORE, run(InstallType.CREATE));
      assertEquals(2, DBVersion.getInstalledSchemaVersion(false));
    }
    finally
    {
      DBType.injectScriptRoot(null);
    }
  }

  private static RepositoryErrorCode run(InstallType type)
  {
    return RoboDirectorFactory.getDirector(type).execute(new RoboRepository());
  }

  /**
   * Writes a copy of the shipped scripts of one database type under target/, with a version 2
   * that adds a column and a script that drops every table. The create entries are listed newest
   * first: the installer runs them in the reverse order.
   */
  static File writeScripts(String dir) throws Exception
  {
    File root = new File("target/schemas/RoboDirectorFactoryTest");
    File to = new File(root, dir);
    FileUtils.deleteDirectory(to);
    File create = new File("configuration/schemas/delivery/" + dir + "/NC_CREATE.sql");
    FileUtils.copyFileToDirectory(create, to);
    FileUtils.writeStringToFile(new File(to, "RdbmsSchemas.xml"),
        "<RdbmsSchemas>\n"
        + "<create version=\"2\" build=\"2\" script=\"NC_UPDATE_2.sql\"/>\n"
        + "<create version=\"1\" build=\"1\" script=\"NC_CREATE.sql\"/>\n"
        + "<update version=\"2\" build=\"2\" script=\"NC_UPDATE_2.sql\"/>\n"
        + "<drop version=\"2\" build=\"2\" script=\"NC_DROP.sql\"/>\n"
        + "</RdbmsSchemas>\n", StandardCharsets.UTF_8);
    FileUtils.writeStringToFile(new File(to, "NC_UPDATE_2.sql"),
        "--$203 alter tables\n"
        + "ALTER TABLE NC_METRICS ADD COLUMN UNIT VARCHAR(20);\n"
        + "--$220 version\n"
        + "INSERT INTO NC_DB_VERSION (DB_VERSION_ID) VALUES (2);\n", StandardCharsets.UTF_8);
    List<String> drops = new ArrayList<String>();
    Matcher table = Pattern.compile("CREATE TABLE (\\w+)").matcher(FileUtils.readFileToString(create, StandardCharsets.UTF_8));
    while (table.find())
      drops.add(0, "DROP TABLE " + table.group(1) + ";");
    FileUtils.writeLines(new File(to, "NC_DROP.sql"), drops);
    // The root is returned rather than the per-type folder, because the injected script root holds
    // the type directories, as ScriptValidatorTest's root/hsql layout shows.
    return root;
  }
}
