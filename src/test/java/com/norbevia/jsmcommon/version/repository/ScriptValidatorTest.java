/*
 * Writes three small scripts into a hsql folder under target/ and runs ScriptValidator on them
 * with an in-memory database. It checks that valid scripts are split into statements and that the
 * whole set fails when any listed script is malformed or missing.
 */
package com.norbevia.jsmcommon.version.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.jdbc.props.JDBCConnectionProperties;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class ScriptValidatorTest
{
  @Test
  public void splitsScriptsIntoStatementsAndRejectsAMalformedOne() throws Exception
  {
    TestSupport.loadSettings();
    JDBCConnectionProperties.setInstanceInMemoryDb();
    File root = new File("target/schemas/ScriptValidatorTest");
    FileUtils.writeStringToFile(new File(root, "hsql/a.sql"),
        "-- comment\n--$200 tables\nCREATE TABLE A (\nX INT);\n\nDROP TABLE A;\n", StandardCharsets.UTF_8);
    FileUtils.writeStringToFile(new File(root, "hsql/b.sql"), "DELETE FROM B;\n", StandardCharsets.UTF_8);
    FileUtils.writeStringToFile(new File(root, "hsql/bad.sql"), "CREATE TABLE C (\n\nX INT);\n", StandardCharsets.UTF_8);
    DBType.injectScriptRoot(root.getAbsolutePath());
    DBType type = new DBType();

    ScriptValidator valid = new ScriptValidator(type, false, new ScriptMetadata[] {script("a.sql"), script("b.sql")});
    // The lists come back in reverse metadata order, b.sql before a.sql. Plain comment lines are
    // dropped and --$ markers are kept. The lines of one statement are joined with a space and
    // lose their final semicolon, so CREATE TABLE A ( then X INT); becomes CREATE TABLE A ( X
    // INT).
    assertEquals(Arrays.asList(Arrays.asList("DELETE FROM B"),
                               Arrays.asList("--$200 tables", "CREATE TABLE A ( X INT)", "DROP TABLE A")),
                 valid.getSQLStringList());

    // bad.sql has a blank line inside its one statement, which fails the whole set even though
    // a.sql is valid.
    assertFalse(new ScriptValidator(type, false, new ScriptMetadata[] {script("a.sql"), script("bad.sql")}).succeeded());
    assertFalse(new ScriptValidator(type, false, new ScriptMetadata[] {script("missing.sql")}).succeeded());
  }

  private static ScriptMetadata script(String file)
  {
    return new ScriptMetadata(InstallType.CREATE, 1, "1", file);
  }
}
