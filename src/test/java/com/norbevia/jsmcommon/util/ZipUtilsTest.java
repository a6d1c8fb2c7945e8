/*
 * Checks ZipUtils gzip round trips for strings, bytes and serialized objects, and single-entry
 * zipping under a byte limit. It also checks the attachment limit, which is read from the settings
 * in megabytes.
 */
package com.norbevia.jsmcommon.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norbevia.jsmcommon.property.CRNProperties;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

public class ZipUtilsTest
{
  @Test
  public void gzipsAndGunzipsBytesStringsAndObjects() throws Exception
  {
    byte[] zipped = ZipUtils.gzip("hello hello hello");
    // Gzip output starts with the standard gzip magic bytes 0x1f 0x8b.
    assertEquals(0x1f, zipped[0] & 0xff);
    assertEquals(0x8b, zipped[1] & 0xff);
    assertEquals("hello hello hello", new String(ZipUtils.gunzip(zipped), "UTF-8"));

    ArrayList<String> list = new ArrayList<String>(Arrays.asList("a", "b"));
    // Objects are serialized before compression and come back equal from both the byte-array
    // reader and the stream reader.
    assertEquals(list, ZipUtils.gunzipObject(ZipUtils.gzip((Object) list)));
    assertEquals(list, ZipUtils.gunzip(new ByteArrayInputStream(ZipUtils.gzip((Object) list))));
    // A null string gives an empty array, not an exception.
    assertEquals(0, ZipUtils.gzip((String) null).length);
  }

  @Test
  public void zipsOneEntryWithinTheSizeLimit() throws Exception
  {
    byte[] text = "some text to keep".getBytes("UTF-8");
    ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(ZipUtils.zip(text, "t.txt", 1000)));
    ZipEntry entry = in.getNextEntry();
    assertEquals("t.txt", entry.getName());
    assertArrayEquals(text, IOUtils.toByteArray(in));

    // Random bytes from a fixed seed barely compress, so 20000 of them cannot fit in 1000 bytes
    // and the zip call must throw.
    byte[] noise = new byte[20000];
    new Random(1).nextBytes(noise);
    try
    {
      ZipUtils.zip(noise, "r.bin", 1000);
      fail("zipped past the limit");
    }
    catch (IOException e)
    {
      assertEquals("The output exceeds the limit of 1000 bytes", e.getMessage());
    }
  }

  @Test
  public void zipLimitComesFromTheSettingInMegabytes()
  {
    // unset: no limit
    assertFalse(ZipUtils.isOverZipLimit(5000000000L));
    CRNProperties.getInstance().setProperty("dsCompressAttachmentLimit", "1");
    // A limit of 1 megabyte is 1048576 bytes; one byte below it is fine, and the exact limit
    // already counts as over.
    assertFalse(ZipUtils.isOverZipLimit(1048575));
    assertTrue(ZipUtils.isOverZipLimit(1048576));
    // strings count 2.5 bytes a character
    assertTrue(ZipUtils.exceedsZipLimit(new String(new char[419431])));
    assertFalse(ZipUtils.exceedsZipLimit(new String(new char[419430])));

    // An explicit limit replaces the setting, and 10 bytes of data already reach a limit of 10.
    ZipUtils.setZipLimit(10);
    assertTrue(ZipUtils.exceedsZipLimit(new byte[10]));
    // A limit of 0 turns the check off.
    ZipUtils.setZipLimit(0);
    assertFalse(ZipUtils.exceedsZipLimit(new byte[10]));
  }
}
