package com.norbevia.jsmcommon.util.datasource;

import com.norbevia.jsmcommon.util.SerialVersion;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The constructor replaces a null content type with text/plain. setContentType does not, so a
 * later null is kept.
 */
public abstract class DataSourceImpl implements NCDataSource
{
   
    static final long serialVersionUID = SerialVersion.NUMBER;
	 
	/** annoying JAF requires content type */
	private String m_contentType = "text/plain";

	/** name might be null*/
	private String m_name;


	/**
	 * 
	 * @param content_type - set to text/plain
	 * if content_type is null.
	 * 
	 * @param name - filename to be used in the mime header
	 */
	DataSourceImpl(String content_type, String name )
	{
		m_contentType = (content_type != null ? content_type : m_contentType);
		m_name = name;
	}

	public String getContentEncoding() {
	    // Sources holding encoded bytes override this; ZippedByteArrayDataSource returns "zip".
	    return "identity";
	}

	public String getContentType()
	{
		return m_contentType;
	}
	
	
  public String getName()
	{
		return m_name;
	}

	public OutputStream getOutputStream()
												throws IOException
	{
		// Sources are read-only. This throws the unchecked UnsupportedOperationException rather
		// than an IOException.
		throw new UnsupportedOperationException("no output stream available");
	}

	
	/**
	 * will log as a debug message if log property is set to true,
	 * otherwise prints to standard out
	 *
	 * @param message message to be logged
	 */
	protected void debug(String message)
	{
		// log is static, so setLog changes where every instance sends its debug output.
		if (log)
			SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug(SDSLevel.DEBUG, message);
		else
			System.out.println(message);
	}

	/**
	 * sets whether debug messages go to the logger.
	 * @param doLog
	 */
	private static boolean log = true;

	public static void setLog (boolean doLog)
	{
		log = doLog;
	}

	
  void setContentType(String type)
  {
     this.m_contentType = type;
     
  }
  
}
