/*
 * Checks that ObjectStreamConverterSource serializes an object to a stream, gzipped when its flag
 * is true, by decoding each result with the matching reader and comparing it with the original
 * string.
 */
package com.norbevia.jsmcommon.util.io;

import static org.junit.Assert.assertEquals;

import com.norbevia.jsmcommon.util.ZipUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;

import org.junit.Test;

public class ObjectStreamConverterSourceTest
{
  @Test
  public void writesTheObjectPlainOrGzipped() throws Exception
  {
    ByteArrayOutputStream zipped = new ByteArrayOutputStream();
    new ObjectStreamConverterSource("payload", true).convert(zipped);
    // Only ZipUtils.gunzipObject can read this result, so the true flag must have wrapped the
    // object stream in gzip.
    assertEquals("payload", ZipUtils.gunzipObject(zipped.toByteArray()));

    ByteArrayOutputStream plain = new ByteArrayOutputStream();
    new ObjectStreamConverterSource("payload", false).convert(plain);
    assertEquals("payload", new ObjectInputStream(new ByteArrayInputStream(plain.toByteArray())).readObject());
  }
}
