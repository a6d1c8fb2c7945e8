/*
 * Checks how DataSourceFactory picks a data source for content. Content over the attachment limit
 * is gzipped in memory, smaller content is kept plain, and on request content is zipped into a
 * named archive. The tests also cover sources restored after Java serialization, content that
 * arrives already gzip-encoded, and a PNG re-encoded as JPEG in compatibility mode. The size limit
 * and compatibility mode come from CRNProperties, so each test sets them before calling the
 * factory.
 */
package com.norbevia.jsmcommon.util.datasource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.util.ZipUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Test;

public class DataSourceFactoryTest
{
  /**
   * This is 23 bytes of repeated text, which compresses well.
   */
  private static final byte[] TEXT = "hello hello hello hello".getBytes();

  @Test
  public void gzipsContentOverTheLimitAndKeepsSmallerContentAsItIs() throws Exception
  {
    // 0.00001 MB is about 10.5 bytes, so the 23-byte text is over the limit.
    CRNProperties.getInstance().setProperty("dsCompressAttachmentLimit", "0.00001");  // 10 bytes
    NCDataSource over = DataSourceFactory.getDataSource(TEXT, "text/plain");
    assertSame(ZipUnZipByteArrayDataSource.class, over.getClass());
    // The stored bytes are the gzipped text, while the input stream hands back the plain text.
    assertArrayEquals(TEXT, ZipUtils.gunzip(((ByteArrayDataSource) over).getBytes()));
    assertArrayEquals(TEXT, IOUtils.toByteArray(over.getInputStream()));

    // Over the limit, the zipped source gets ".zip" appended to its name and holds one entry under
    // the original name.
    NCDataSource zipped = DataSourceFactory.getZippedDataSource(TEXT, "text/plain", "identity", "t.txt");
    assertEquals("t.txt.zip", zipped.getName());
    assertEquals("application/x-zip-compressed", zipped.getContentType());
    assertEquals("zip", zipped.getContentEncoding());
    ZipInputStream entries = new ZipInputStream(zipped.getInputStream());
    assertEquals("t.txt", entries.getNextEntry().getName());
    assertArrayEquals(TEXT, IOUtils.toByteArray(entries));

    // At 1 MB the text is under the limit, so the factory returns a plain byte-array source and
    // getZippedDataSource leaves the name without ".zip".
    CRNProperties.getInstance().setProperty("dsCompressAttachmentLimit", "1");
    NCDataSource under = DataSourceFactory.getDataSource(TEXT, "text/plain");
    assertSame(ByteArrayDataSource.class, under.getClass());
    assertArrayEquals(TEXT, IOUtils.toByteArray(under.getInputStream()));
    assertEquals("t.txt", DataSourceFactory.getZippedDataSource(TEXT, "text/plain", "identity", "t.txt").getName());
  }

  @Test
  public void fileAndUrlDataSourcesComeBackFromSerialization() throws Exception
  {
    // Written under target, so the file and URL sources have real content to read back.
    File file = new File("target/DataSourceFactoryTest.txt");
    FileUtils.writeByteArrayToFile(file, TEXT);
    NCDataSource[] sources = { DataSourceFactory.getDataSource(file, "text/plain"),
        DataSourceFactory.getDataSource(file.toURI().toURL(), "text/plain") };
    for (NCDataSource source : sources)
    {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      ObjectOutputStream out = new ObjectOutputStream(bytes);
      out.writeObject(source);
      out.close();
      // Each source is written and read back with Java serialization; the copy must keep its class
      // and name and still read the file content.
      NCDataSource read = (NCDataSource) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
      assertSame(source.getClass(), read.getClass());
      assertEquals(source.getName(), read.getName());
      assertArrayEquals(TEXT, IOUtils.toByteArray(read.getInputStream()));
    }
  }

  @Test
  public void gzipEncodedContentIsKeptAndZipEncodingRefused() throws Exception
  {
    byte[] gz = ZipUtils.gzip(TEXT);
    // Content declared as gzip is stored as given and only inflated when read, whether it came
    // from a stream or a byte array.
    NCDataSource fromStream = DataSourceFactory.getDataSource(new ByteArrayInputStream(gz), "text/plain", "gzip");
    assertArrayEquals(gz, ((ByteArrayDataSource) fromStream).getBytes());
    assertArrayEquals(TEXT, IOUtils.toByteArray(fromStream.getInputStream()));
    assertArrayEquals(TEXT, IOUtils.toByteArray(DataSourceFactory.getDataSource(gz, "text/plain", "gzip").getInputStream()));
    try
    {
      // "zip" is not an accepted content encoding for raw bytes.
      DataSourceFactory.getDataSource(TEXT, "text/plain", "zip");
      fail("took zip encoded content");
    }
    catch (IOException e)
    {
      assertEquals("wrong encoding zip", e.getMessage());
    }
  }

  @Test
  public void pngBecomesJpegOnWhiteInCompatibilityMode() throws Exception
  {
    // A new ARGB image starts fully transparent, which makes the background of the JPEG visible in
    // the later check.
    BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);  // all transparent
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write(image, "png", png);

    // Without compatibility mode, the PNG type is kept.
    assertEquals("image/png", DataSourceFactory.getDataSource(png.toByteArray(), "image/png").getContentType());

    CRNProperties.getInstance().setProperty("lotus.compatibility.mode", "true");
    NCDataSource jpeg = DataSourceFactory.getDataSource(png.toByteArray(), "image/png");
    assertEquals("image/jpeg", jpeg.getContentType());
    BufferedImage read = ImageIO.read(jpeg.getInputStream());
    // JPEG has no alpha channel, so the transparent pixels must come out light: the sampled RGB
    // value must exceed 0xf0f0f0.
    assertTrue((read.getRGB(1, 1) & 0xffffff) > 0xf0f0f0);

    // bytes that are no image stay as they came
    NCDataSource broken = DataSourceFactory.getDataSource(TEXT, "image/png");
    assertEquals("image/png", broken.getContentType());
    assertArrayEquals(TEXT, IOUtils.toByteArray(broken.getInputStream()));
  }
}
