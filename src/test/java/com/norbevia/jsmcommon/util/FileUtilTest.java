/*
 * Checks how FileUtil splits file names at the last dot, and how it copies a file to a new name in
 * the same folder.
 */
package com.norbevia.jsmcommon.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilTest
{
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void splitsNamesAndCopiesFilesBesideThemselves() throws Exception
  {
    assertArrayEquals(new String[] {"report.v2", "pdf"}, FileUtil.getFileNameParts("report.v2.pdf"));
    // A trailing dot gives an empty extension, and null gives two empty strings.
    assertArrayEquals(new String[] {"report", ""}, FileUtil.getFileNameParts("report."));
    assertArrayEquals(new String[] {"", ""}, FileUtil.getFileNameParts(null));
    // Only the last extension is dropped, and the leading dash stays.
    assertEquals("-logo", FileUtil.stripFileExtension("-logo.properties"));

    File original = folder.newFile("a.bin");
    byte[] content = new byte[70000];
    // Byte values wrap every 256, so a shifted or reordered copy fails the comparison.
    for (int i = 0; i < content.length; i++)
      content[i] = (byte) i;
    FileUtils.writeByteArrayToFile(original, content);
    File copy = FileUtil.copy(original, "b.bin");
    assertEquals(new File(folder.getRoot(), "b.bin"), copy);
    assertArrayEquals(content, FileUtils.readFileToByteArray(copy));
  }
}
