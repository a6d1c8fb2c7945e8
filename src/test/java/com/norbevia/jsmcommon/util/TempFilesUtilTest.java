/*
 * Checks the unencrypted TempFilesUtil path: objects are serialized into files under
 * "sds/<folder>" of the temp directory, read back, listed, created with generated names and
 * deleted. The settings and the temp directory are set once before all tests. Each test uses its
 * own folder, so the results do not depend on test order.
 */
package com.norbevia.jsmcommon.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.property.CRNProperties;

import java.io.File;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

public class TempFilesUtilTest
{
  /**
   * Made absolute, so the temp property and the expected paths built from it match the files
   * TempFilesUtil returns.
   */
  private static File s_temp = new File("target/TempFilesUtilTest").getAbsoluteFile();

  @BeforeClass
  public static void settings() throws Exception
  {
    TestSupport.loadSettings();  // encryptTemporaryFiles is false there
    FileUtils.deleteDirectory(s_temp);
    CRNProperties.getInstance().setProperty("temp", s_temp.getPath());
  }

  @Test
  public void keepsAnObjectInAFileOfTheFolder() throws Exception
  {
    File file = TempFilesUtil.writeObjectToFolder("q1", "part1.ncd", "payload");
    assertEquals(new File(s_temp, "sds/q1/part1.ncd"), file);
    byte[] bytes = FileUtils.readFileToByteArray(file);
    // These are the leading bytes the test expects for unencrypted output.
    assertArrayEquals(new byte[] {(byte) 0xc7, 0x5e, (byte) 0xc7, 0x11}, Arrays.copyOf(bytes, 4));
    assertEquals("payload", TempFilesUtil.readObjectfromFolder("q1", "part1.ncd"));

    // The generated name starts with the given prefix and an underscore and ends in ".ncd";
    // together with the written file, that makes two files in "q1".
    File made = TempFilesUtil.createTempFile("42", "q1");
    assertTrue(made.getName().startsWith("42_") && made.getName().endsWith(".ncd"));
    assertEquals(2, TempFilesUtil.getTempFiles("q1").length);
    // Deleting the written file leaves only the generated one.
    assertTrue(TempFilesUtil.deleteTempFile("q1", "part1.ncd"));
    assertEquals(1, TempFilesUtil.getTempFiles("q1").length);
  }

  @Test
  public void anObjectThatCannotBeSerializedLeavesNoFile()
  {
    // A plain Object is not serializable, so the write fails, returns null, and must leave no
    // partial file behind.
    assertNull(TempFilesUtil.writeObjectToFolder("q2", "bad.ncd", new Object()));
    assertFalse(new File(s_temp, "sds/q2/bad.ncd").exists());
  }
}
