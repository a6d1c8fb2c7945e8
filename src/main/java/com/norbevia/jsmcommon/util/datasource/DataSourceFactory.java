package com.norbevia.jsmcommon.util.datasource;

import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.property.PropertiesException;
import com.norbevia.jsmcommon.util.IMimeHeaderConstants;
import com.norbevia.jsmcommon.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.commons.io.IOUtils;

/**
 * 
 * Factory for creating DataSource objects.
 * Generic utility to decouple data source creation logic from objects using them.
 *
 */
public class DataSourceFactory implements IMimeHeaderConstants
{  
    private static final String PNG_IMAGE = "png";
	
    /**
     * Create a NCDataSource from an input stream.
     * If content encoding is gzip, then the created NCDataSource will be zipped and unzipped.
     * 
     * @param contentType
     * @return The NCDataSource
     * @throws IOException
     */
    public static NCDataSource getDataSource(InputStream is, String contentType, String contentEncoding) throws IOException
    {
        // Zip archives are handled by getZippedDataSource, not here.
        if ("zip".equals(contentEncoding))
        	throw new IOException("wrong content encoding zip");

        // we know this is gzipped but we dont know how large the resultant stream is.
        if ("gzip".equals(contentEncoding)) {
        	// Gzip input is stored as it is, without recompression, and the whole stream is read
        	// into memory.
        	return new ZipUnZipByteArrayDataSource(IOUtils.toByteArray(is), contentType);
        }
                
        // we have to gzip the data
        byte[] zipped = new byte[0];
        
        // when the fixexcel2007 property is set, the last two bytes of
        // xlsx content are dropped before gzipping
        if (fixExcel2007() &&
        			null != contentType && contentType
        			.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {       	
        	byte[] contents = IOUtils.toByteArray(is);
        	is.close();
        	// Drops the last two bytes. Content shorter than two bytes gives a negative length and
        	// throws NegativeArraySizeException.
        	byte loppedContents[] = new byte[contents.length - 2];
        	System.arraycopy(contents, 0, loppedContents, 0, loppedContents.length);
        	zipped = ZipUtils.gzip(loppedContents);         	
        } else { 
        	// ZipUtils.gzip(InputStream) closes is.
        	zipped = ZipUtils.gzip(is);
        }
        // Both branches produce gzip bytes, so the result is always gzip-backed.
        return new ZipUnZipByteArrayDataSource(zipped, contentType);
    }
    
    /*
     * reads for the 'fix excel 2007' property.
     * returns false if there is a problem.
     */
    private static boolean fixExcel2007() {    	
    	boolean result = false;
    	try {
			// Only a value of "true", in any case, enables the property; a missing property or a
			// PropertiesException leaves it false.
			String fix = CRNProperties.getInstance().getProperty("fixexcel2007");
			result = (fix == null ? false :  Boolean.valueOf(fix).booleanValue()); 
		} catch (PropertiesException e) {}		
    	return result;
    }

  /*
   *
   * @param contentType
   * @return The NCDataSource
   * @throws IOException
   */
  public static NCDataSource getDataSource(byte [] content, String contentType)
    throws IOException
  {
      // "identity" sends the content through the size-based branch of the three-argument overload.
      return getDataSource(content, contentType, "identity");
  }

 
  /**
   * 
   * @param file
   * @param contentType
   * @return The NCDataSource
   * @throws IOException
   */
  public static NCDataSource getDataSource(File file, String contentType)
    throws IOException
  {
    // contentType is ignored here; FileDataSource derives the type from the file.
    return new NCFileDataSource(file);
  }

  /**
   * 
   * @param url
   * @param contentType
   * @return NCDataSource
   * @throws IOException
   */
  public static NCDataSource getDataSource(URL url, String contentType)
    throws IOException
  {
    // contentType is ignored here; URLDataSource takes the type from the URL connection.
    return new NCUrlDataSource(url);
  }

  /** 
   * @see getGZippedDataSource(byte[], String, String, String)
   * 
   * @param content
   * @param contentType
   * @param contentEncoding
   */
  public static NCDataSource getGZippedDataSource(byte [ ] content, 
		                                          String contentType, 
		                                          String contentEncoding) throws IOException
  {
	  
	  // A null filename leaves the data source without a name, with no .gz suffix.
	  return getGZippedDataSource(content, contentType, contentEncoding, null);
  }

  /**
   * 
   * Given content we want to output as a gzip'd attachment, create a datasource which is based on byte array.
   * If the content is already in gzip format, we simply set the source without recompression.
   * 
   * Otherwise we set the data source accordingly based on the size of data, and gzip content type.
   * 
   * @param content
   * @param contentType
   * @param contentEncoding
   * @param filename
   * @return
   * @throws IOException
   */
  public static NCDataSource getGZippedDataSource(byte [ ] content, 
		             String contentType, 
		             String contentEncoding,
		             String filename) throws IOException
  {
	  NCDataSource dataSource = null;
	   
	 	if ("zip".equals(contentEncoding))
  			throw new IOException("please use the getZippedDatasource method with the zip encoding");
  		
  		if ("gzip".equals(contentEncoding)) {
  			// Content that is already gzipped is passed through and only gets a .gz name.
  			dataSource = new ByteArrayDataSource(content, contentType, getGzipFileName(filename));
  		} else {
  			// compress when the content is over the zip limit
  			if (ZipUtils.exceedsZipLimit(content))
  			{
  				dataSource = new ByteArrayDataSource(ZipUtils.gzip(content), contentType, getGzipFileName(filename));
  			} else {
  				// just take the content as is, not compressed
  				dataSource = new ByteArrayDataSource(content, contentType, filename);
  			}
  		}
  	    
  	return dataSource;
  }

	/**
	* augment the file name with .gz if it doesnt already have it.
	* @return
	*/
	private static String getGzipFileName (String name) {
		
		// add the .gz extension, if its not already there.
		if ((name != null) && !(name.endsWith(".gz")))
    		return (name + ".gz");
		else
			return name;
	}
	
	/**
	 * Returns a zip data source from content already zipped
	 * @param content
	 * @param contentType
	 * @param fileName - the file name inside the zip file
	 * @return
	 * @throws IOException
	 */
	public static NCDataSource getPreZippedDataSource(byte [] content, String contentType, String fileName) throws IOException {
		
		NCDataSource dataSource = null;
		
		// if the caller has described the payload as a application/x-zip-compressed
		// then we assume they have already used ZipUtils.zip, so we just use that content as is.
		if (contentType != null && contentType.equals("application/x-zip-compressed")) {
			dataSource = new ZippedByteArrayDataSource(content, fileName);
		} else {
			// treat it as a normal data source
			dataSource = getSimpleDataSource(content, contentType);
		}
	    
	    return dataSource;
	}
	
	/**
  * 
  * @param content
  * @param contentType
  * @param contentEncoding
  * @param fileName - used as the name of the zipped entry.
  * @return
  * @throws IOException
  */
 public static NCDataSource getZippedDataSource(byte [] content, 
                                                String contentType, 
		 			                                   String contentEncoding, 
		 			                                   String fileName) throws IOException
 {
	 NCDataSource dataSource = null;
	 
	 // Gzip input is routed to getGZippedDataSource so that the name ends in .gz rather than .zip.
	 if ("gzip".equals(contentEncoding)) {
		 // use gunzip data source so they wont get a zip extension on them
	     dataSource = getGZippedDataSource(content, contentType, contentEncoding, fileName);
	 // content already zipped, we'll trust them here and use that as is
	} else if ("zip".equals(contentEncoding)) {
		dataSource = new ZippedByteArrayDataSource(content, fileName);

  } else {
    if (ZipUtils.exceedsZipLimit(content)) {
      // fileName names both the zip entry and the source, which adds .zip. contentType is dropped
      // in favour of the zip type.
      dataSource = new ZippedByteArrayDataSource(ZipUtils.zip(content, fileName), fileName);
    }
    else {
      dataSource = new ByteArrayDataSource(content, contentType, fileName);
    }
  }
  return dataSource;
}

  /*
   * 
   * @param content
   * @param contentType
   * @param contentEncoding
   * @return
   * @throws IOException
   */
  public static NCDataSource getDataSource(byte[] content, 
		                                   String contentType, 
		                                   String contentEncoding) throws IOException
  {
      NCDataSource ds = null;
      
      // check for special cases of content type & compatibility mode
      if ((ds = getPngDataSource(content, contentType)) != null) {
          return ds;
      }
      // handle zip relates issues
      if ("zip".equals(contentEncoding)) {
          throw new IOException("wrong encoding " + contentEncoding);
      }
      
      // if the data is known to be gzipped, then we want to produce an attachment which
      // is just another gzipped file.
      if ("gzip".equals(contentEncoding)) {

    	  // the input stream will be taken from the content as it was zipped.    	 
    	  ds = new ZipUnZipByteArrayDataSource(content, contentType);
          
      } else {
    	  
    	  // compress when the content is over the zip limit
          if (ZipUtils.isOverZipLimit(content.length)) {  
              ds = new ZipUnZipByteArrayDataSource(ZipUtils.gzip(content), contentType);
          }
          else {
              // just take the content as is
              ds = new ByteArrayDataSource(content, contentType);
          }
      }
      
      
      return ds;
  }
  
  /*
   * This method will create a simple byte array data source which is mainly used to bridge certain compatibility
   * issues internally. Basically, this method does not care about contentEncoding.
   * 
   * @param content the data content
   * @param contentType the data content mime type
   * @return a data source
   * @throws IOException
   */
  public static NCDataSource getSimpleDataSource(byte[] content, 
		                                         String contentType) throws IOException
  {
      NCDataSource ds = null;
      
      // check for special cases of content type & compatibility mode
      if ((ds = getPngDataSource(content, contentType)) != null) {
          return ds;
      }

      // Simply return a ByteArrayDataSource here
      ds = new ByteArrayDataSource(content, contentType);

      return ds;
  }


  /* check & load lotus compatibility properties */
  private static NCDataSource getPngDataSource(byte[] content, String contentType) throws IOException {
      NCDataSource ds = null;
      
      // retrieve the properties
      boolean isLotus = false;
      try {
          String isLotusString = CRNProperties.getInstance().getProperty("lotus.compatibility.mode");
          // A missing property gives false, and any Throwable thrown while reading it also leaves
          // false.
          isLotus = Boolean.valueOf(isLotusString);
      }
      catch (Throwable e) {
      }
      
      // if in compatibility mode and the content is png, we convert the png to jpeg
      if (isLotus && contentType != null && contentType.indexOf(PNG_IMAGE) != -1) {
          // The conversion falls back to the original bytes and type when it fails.
          ds = new PngByteArrayDataSource(content, contentType);
      }
      return ds;
  }
}
