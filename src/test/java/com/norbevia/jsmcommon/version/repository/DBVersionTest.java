/*
 * Checks how DBVersion compares the installed schema with a script list. Against the shipped
 * scripts nothing is needed. Against written scripts with a version 2 it plans one update, which
 * the UPDATE director then applies. After that, a CREATE check against the shipped scripts finds
 * the database newer than the scripts.
 */
package com.norbevia.jsmcommon.version.repository;

import static org.junit.Assert.assertEquals;

import com.norbevia.jsmcommon.TestSupport;

import org.junit.Test;

public class DBVersionTest
{
  @Test
  public void comparesTheInstalledVersionWithTheScripts() throws Exception
  {
    TestSupport.installSchema("DBVersionTest");
    DBVersion current = new DBVersion(new DBType(), InstallType.AUTOMATIC, false);
    assertEquals(RepositoryErrorCode.DONT_UPDATE_DATASTORE, current.validateDatabaseSchema());
    assertEquals(InstallType.NONE, current.getInstallType());

    DBType.injectScriptRoot(RoboDirectorFactoryTest.writeScripts("hsql").getAbsolutePath());
    DBVersion older = new DBVersion(new DBType(), InstallType.AUTOMATIC, false);
    assertEquals(RepositoryErrorCode.UPDATE_DATASTORE, older.validateDatabaseSchema());
    assertEquals(InstallType.UPDATE, older.getInstallType());
    ScriptMetadata[] scripts = older.getScriptMetaData();
    assertEquals(1, scripts.length);
    assertEquals("NC_UPDATE_2.sql", scripts[0].getScriptFile());
    assertEquals(RepositoryErrorCode.DONT_UPDATE_DATASTORE, RoboDirectorFactory.getDirector(InstallType.UPDATE).execute(new RoboRepository()));

    // Clearing the injected root points DBType back at the shipped scripts, while the database now
    // holds version 2 from the update above.
    DBType.injectScriptRoot(null);
    DBVersion newer = new DBVersion(new DBType(), InstallType.CREATE, false);
    assertEquals(RepositoryErrorCode.INVALID_DATASTORE_VERSION, newer.validateDatabaseSchema());
    assertEquals(InstallType.NONE, newer.getInstallType());
  }
}
