package com.norbevia.jsmcommon.util;

import com.norbevia.jsmcommon.util.io.LimitedBufferedOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;

/**
 * Compression and decompression utilities for byte[]
 *
 */
public final class ZipUtils 
{
	/**
	 * A value above zero overrides the property-based limit in getZipLimit; zero, the default, or
	 * a negative value means the property is used.
	 */
	private static long m_test_zipLimit = 0;

	/**
	 * The GZIPInputStream constructor reads the gzip header at once, so bytes that are not gzip
	 * fail here with an IOException, not on the first read.
	 */
	public static InputStream getUnzippingInputStream(byte [] zippedBytes) throws IOException {
		  ByteArrayInputStream bais = new ByteArrayInputStream(zippedBytes);
		return new GZIPInputStream(bais);
	}
	
	 /**
	   * Unzip a byte array
	   * @param zipped_bytes bytes to be inflated
	   * @return unzipped bytes
	 * @throws IOException 
	   */
	  public static byte[] gunzip(byte zipped_bytes[]) throws IOException
	  {
	    byte[] unzippedBytes = new byte[0];
	    InputStream is = getUnzippingInputStream(zipped_bytes);
	    try {
	    // Reads the inflated content to its end and holds all of it in one array.
	    unzippedBytes = IOUtils.toByteArray(is);
	    } finally {
	      is.close();
	    }
	    return unzippedBytes;
	  }

	  /**
	 * Gzips the contents of a stream and closes the stream.
	 * @param stream - the stream to compress
	 * @return the gzipped bytes, empty if stream is null
	 * @throws IOException 
	 */
	public static byte[] gzip(InputStream stream) throws IOException {
		// A null stream gives an empty array, not the gzip of zero bytes, which would still carry
		// a header and trailer.
		if (stream == null) {
			return new byte[0];
		}
		
		byte[] zipped = new byte[0];

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		GZIPOutputStream gzos = new GZIPOutputStream(baos);
		
		IOUtils.copy(stream, gzos);
		
		// finish() writes the gzip trailer into baos; reading baos before it would return
		// incomplete data.
		gzos.finish();
		// The caller's stream is closed here, after the copy has completed.
		stream.close();
		
		zipped = baos.toByteArray();
		gzos.close();
		baos.close();

		return zipped;
	}
	  /**
	   * Zip a string, encoded as UTF-8
	   * @param content string to be deflated
	   * @return zipped bytes
	 * @throws IOException 
	   */
	  public static byte[] gzip(String content) throws IOException
	  {
	    // A null string gives an empty array rather than the gzip of an empty string.
	    if (content == null)
	    {
	      return new byte[0];
	    }

	    return gzip(content.getBytes("UTF-8"));
	  }
	  
	  /**
	   * Zip a byte array
	   * @param bytes to be deflated
	   * @return zipped bytes
	 * @throws IOException 
	   */
	  public static byte[] gzip(byte [] bytes) throws IOException
	  {
	    if (bytes == null)
	    {
	      return new byte[0];
	    }

	    byte[] zipped = new byte[0];

	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    GZIPOutputStream gzos = new GZIPOutputStream(baos);
	    gzos.write(bytes);
		// finish() must come before toByteArray so that the trailer is included.
		gzos.finish();
	    
	    zipped = baos.toByteArray();
	    gzos.close();
	    baos.close();

	    return zipped;
	  }

	  /**
	   * Converts an object into a byte array and then gzips it
	   *
	   * @param object     The object to convert
	   * @return       A byte[] of the gzipped data
	   * @exception java.io.IOException
	   */
	  public static byte[] gzip( Object object ) throws IOException
	  {
	    byte[] bytes;
	    ByteArrayOutputStream baos;
	    ObjectOutputStream oos;
	    GZIPOutputStream gzip;

	    bytes = null;
	    baos = null;
	    oos = null;
	    gzip = null;

	    // The object stream writes through gzip into baos; gunzipObject and gunzip(InputStream)
	    // unwrap the layers in reverse order.
	    baos = new ByteArrayOutputStream();
	    gzip = new GZIPOutputStream(baos);
	    oos = new ObjectOutputStream(gzip);
	    oos.writeObject(object);
	    gzip.finish();
	    bytes = baos.toByteArray();
	    oos.close();
	    baos.close();
	    gzip.close();

	    return bytes;
	  }

	  /**
	   * Converts a byte array that was gzipped into a object.
	   *
	   * @param zippedObject     The gzipped array to convert
	   * @return Object
	   * @exception java.lang.ClassNotFoundException, java.io.IOException
	   */
	  public static Object gunzipObject( byte [] zippedObject ) throws ClassNotFoundException, IOException
	  {
	    ByteArrayInputStream bais = new ByteArrayInputStream(zippedObject);
	    // ObjectInputStream reads its stream header from the inflated data in its constructor, so
	    // only data written by gzip(Object) fits here.
	    ObjectInputStream ois = new ObjectInputStream(new GZIPInputStream(bais));

	    Object obj = ois.readObject();
	    ois.close();

	    return obj;
	  }

	  /**
	   * Converts a gzipped stream into a object.
	   *
	   * @param is     The gzipped stream to convert
	   * @return Object
	   * @exception java.lang.ClassNotFoundException, java.io.IOException
	   */
	  public static Object gunzip( InputStream is ) throws ClassNotFoundException, IOException
	  {
		ObjectInputStream ois = null;
		Object obj = null;
	   
		// The caller keeps ownership of is; it is not closed here.
		ois = new ObjectInputStream(new GZIPInputStream(is));
	    obj = ois.readObject();
	    return obj;
	  }
	  
	  /**
	   * Converts an object into a byte array.
	   *
	   * @param object     The object to convert
	   * @return       A byte[] of the object data
	   * @exception java.io.IOException
	   */
	  public static byte[] writeObjectToBytes(Object object) throws IOException {
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    ObjectOutputStream oos = new ObjectOutputStream(baos);

	    oos.writeObject(object);
	    // flush moves the object stream's buffered data into baos before it is read; without it
	    // the array could be short.
	    oos.flush();
	    byte[] bytes = baos.toByteArray();
	    oos.close();
	    return bytes;
	  }
	/**
	 * Compresses a byte array a single zip entry, called "fileName".
	 * @param bytes - bytes to be zipped.
	 * @param fileName - the name of the zip entry.
	 * @return byte[] - the zipped byte array
	 * @throws IOException 
	 */
	public static byte[] zip (byte [] bytes, String fileName) throws IOException {

	    // A null array gives an empty array, not an empty zip archive.
	    if (bytes == null)
	      return new byte[0];
	    
	    ByteArrayOutputStream dest = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(dest);

        ZipEntry entry = new ZipEntry(fileName);

        out.putNextEntry(entry);
        out.write(bytes, 0, bytes.length);

        // close() finishes the entry and writes the central directory; reading dest before this
        // would give an incomplete archive.
        out.close();


		return dest.toByteArray();
	}
	  
	/** 
	 * Compresses a byte array a single zip entry, called "fileName", only if the max zipped size isn't excdeeded.
	 * @param bytes - bytes to be zipped.
	 * @param fileName - the name of the zip entry.
	 * @param maxZippedSize - max size we'll accept for the zipped data
	 * @throws IOException - if the zipped data exceeds maxZippedSize
	 * @return byte[] - the zipped byte array
	 */
	public static byte[] zip (byte [] bytes, String fileName, long maxZippedSize) throws IOException {

	    if (bytes == null)
	      return new byte[0];
	    
	    ByteArrayOutputStream dest = new ByteArrayOutputStream();
	    // The zip stream writes through this stream, so maxZippedSize bounds the compressed bytes,
	    // not the input length.
	    LimitedBufferedOutputStream limitedOut =  new LimitedBufferedOutputStream(dest, maxZippedSize);
	    
        ZipOutputStream out = new ZipOutputStream(limitedOut);
        try {
        ZipEntry entry = new ZipEntry(fileName);

        out.putNextEntry(entry);
        out.write(bytes, 0, bytes.length);
        limitedOut.flush();
        } catch (IOException e) {
            IOUtils.closeQuietly(out);
            throw e;
        }
        out.close();


		return dest.toByteArray();
	}
	
	/**
	 * For a given data size and format try to estimate what the zipped size may be.
	 * @param size - the estimated unzipped size
	 * @param dataFormat - the content type of the data
	 * @return the estimated zipped size
	 */
	public static long estimateZippedSize (long size, String dataFormat) {

		// Formats not matched below keep the input size. For example, 1000 bytes of text/html give
		// 50, and an image/gif gives 900. dataFormat must be non-null once size is 300 or more.
		// The checks run in order, so the first match decides.
		long zippedEstimate = size;
		
		// no need to zip up really tiny sizes.. simply not worth it
		if (size < 300) 
			return size;
		
		// jpeg/png is mostly compressed already, not much gains to be had
		if (dataFormat.equals("image/jpeg") || dataFormat.equals("image/png") || dataFormat.startsWith("image/"))
			zippedEstimate = Math.round(size * 0.90);
		// pdfs are also somewhat compressed
		else if (dataFormat.equals("application/pdf") || dataFormat.contains("pdf"))
			zippedEstimate = Math.round(size * 0.80);
		// text compresses well
		else if (dataFormat.startsWith("text/"))
			zippedEstimate = Math.round(size * 0.05);
		
		// excel old format blows out really well
		else if (dataFormat.contains("application/vnd.ms-excel"))
			zippedEstimate = Math.round(size * 0.09);
		
		// microsoft docx, pptx, xlsx and doc are already quite compressed
		else if (dataFormat.contains("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") ||
				dataFormat.contains("application/vnd.ms-powerpoint") ||
				dataFormat.contains("application/vnd.openxmlformats-officedocument.presentationml.presentation") ||
				dataFormat.contains("application/msword"))
			zippedEstimate = Math.round(size * 0.3);
			
		return zippedEstimate;
	}

	/**
	 * checks if zipping the bytes in this byte array will exceed the entitlement limit for zipping. 
	 * This does not exceed that maximum JVM size limitation on byte[], which is 2GiB.
	 * @param value - the byte array to size check
	 * @return true if the value is greater than the zip limit.
	 */
	public static boolean exceedsZipLimit(byte [] value)
	{
		if (value == null)
			return false;
		
	   // The byte length is used directly as the size to check.
	   return isOverZipLimit(value.length);
	}

	/**
	 * checks if zipping the bytes in this string will exceed the entitlement limit for zipping. 
	 * This does not exceed that maximum JVM size limitation on byte[], which is 2GiB.
	 * This assumes the value is Unicode and therefore borrows a compression ratio of up to 2.5.
	 * This ratio will not apply to single-byte character ASCII strings. 
	 * @param value - the string to size check
	 * @return true if the value is greater than the zip limit.
	 */
	public static boolean exceedsZipLimit(String value)
	{
		// A null value is never over the limit.
		if (value == null) 
			return false;
	
		// for unicode strings we can borrow a compression ratio of approx. 2.5
		// if we were to use a 2byte charset instead of UCS2, we'd reclaim this.
		// for simplicity, we'll just assume for a moment all strings are UCS2 encoded.
		// if we then are wrong, thats ok. 
		return isOverZipLimit(Math.round(value.length() * 2.5));
	}
	

	/**
	 * checks if the given length, once zipped, is larger than a limit.
	 * The limit is an entitlement, with a default that doesnt get close to the maximum JVM size limit.
	 * @param size - the size to check
	 * @return true if the value is greater than the zip limit.
	 */
	public static boolean isOverZipLimit(long size) {
		
		// The size is over the limit whenever DataSizeChecker.checkSize rejects it against
		// getZipLimit().
		return !DataSizeChecker.checkSize(size, getZipLimit());
	}
	
	/**
	 * unit test support method.. dont call from production.
	 * sets an explicit limit in bytes.
	 * @param zipLimit
	 */
	public static void setZipLimit (long zipLimit) {
		
		m_test_zipLimit = zipLimit;
	}
	
	/**
	 * returns the size limit for zipped passing
	 * @return the limit in bytes
	 */
	private static long getZipLimit () {
		
		// The test override takes precedence over the property.
		if (m_test_zipLimit > 0) return m_test_zipLimit;
		
		// gets the default size limit in megabytes
		double limit = DataSizeChecker.getPropertySizeLimitValue("dsCompressAttachmentLimit");
		
		// roughly convert to bytes
		return Math.round(limit * (1024 * 1024d));
	}
}
