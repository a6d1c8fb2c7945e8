/*
 * Checks that, with encryptTemporaryFiles on, TempFilesUtil writes an object to a temp folder in a
 * form that hides its content yet reads back to the same value.
 */
package com.norbevia.jsmcommon.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.property.CRNProperties;

import java.io.File;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * TempFilesUtil reads encryptTemporaryFiles once, when the class loads, so the encrypted case has
 * a JVM of its own.
 */
public class TempFilesUtilEncryptedTest
{
  @Test
  public void encryptsTheObjectWhenTheSettingAsks() throws Exception
  {
    TestSupport.loadSettings();
    File temp = new File("target/TempFilesUtilEncryptedTest").getAbsoluteFile();
    // Deleting the folder first keeps files from an earlier run out of it.
    FileUtils.deleteDirectory(temp);
    // Both properties are set before the first TempFilesUtil call, which is the point where the
    // class loads and reads them.
    CRNProperties.getInstance().setProperty("temp", temp.getPath());
    CRNProperties.getInstance().setProperty("encryptTemporaryFiles", "true");

    File file = TempFilesUtil.writeObjectToFolder("q1", "part1.ncd", "secret payload");
    byte[] bytes = FileUtils.readFileToByteArray(file);
    // These are the leading bytes the test expects for encrypted output; they differ from the ones
    // checked in the unencrypted test.
    assertArrayEquals(new byte[] {(byte) 0x8f, 0x07, (byte) 0xc7, 0x11}, Arrays.copyOf(bytes, 4));
    // ISO-8859-1 maps each byte to exactly one character, so any stretch of the plain text left in
    // the file would show up in this search.
    assertFalse(new String(bytes, "ISO-8859-1").contains("secret payload"));
    assertEquals("secret payload", TempFilesUtil.readObjectFromFile(file));
  }
}
