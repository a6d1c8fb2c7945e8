/*
 * Runs UpgradeHandler.initialize twice on shared settings. The first run uses a database type it
 * cannot resolve and expects an unknown access failure and failed schema validation. The second
 * uses HyperSQL at a new file database and expects version 1 to be installed with no update left.
 * The status checks go through static getters, so they show the outcome of the last initialize.
 */
package com.norbevia.jsmcommon.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.property.CMProperties;
import com.norbevia.jsmcommon.version.repository.DBVersion;
import com.norbevia.jsmcommon.version.repository.RepositoryErrorCode;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class UpgradeHandlerTest
{
  @Test
  public void installsTheSchemaAtStartAndReportsAnUnknownDatabaseType() throws Exception
  {
    TestSupport.loadSettings();
    CMProperties.getInstance().setProperty(CMProperties.DATABASETYPE, "Postgres");
    new UpgradeHandler().initialize();
    assertEquals(RepositoryErrorCode.ACCESS_FAILURE_UNKNOWN, UpgradeHandler.getRepositoryStatus());
    assertFalse(UpgradeHandler.isDBSchemaValidationSuccessful());

    File db = new File("target/db/UpgradeHandlerTest");
    // Deleting the directory first makes the database new, so initialize has to create the schema
    // rather than find one left by an earlier run.
    FileUtils.deleteDirectory(db);
    CMProperties.getInstance().setProperty(CMProperties.DATABASETYPE, "HyperSQL");
    CMProperties.getInstance().setProperty(CMProperties.DB_NAME, new File(db, "ncdb").getAbsolutePath());
    new UpgradeHandler().initialize();
    assertEquals(RepositoryErrorCode.DONT_UPDATE_DATASTORE, UpgradeHandler.getRepositoryStatus());
    assertTrue(UpgradeHandler.isDBSchemaValidationSuccessful());
    assertEquals(1, DBVersion.getInstalledSchemaVersion(false));
  }
}
