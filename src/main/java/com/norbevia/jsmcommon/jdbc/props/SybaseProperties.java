package com.norbevia.jsmcommon.jdbc.props;

import com.norbevia.jsmcommon.jdbc.ConnectionException;
import com.norbevia.jsmcommon.property.CMProperties;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

/**	
	Sybase-specific implementation of the @link JDBCConnectionProperties Class
	This class is instantiated based on the database type in the database properties.	

	@see JDBCConnectionProperties

**/
public class SybaseProperties extends JDBCConnectionProperties
{
   /**
		The fully qualified classname of the Sybase jdbc driver
	  **/
  private String mDriver = "com.sybase.jdbc3.jdbc.SybDriver";
  
  /**
  	The connection string to connect to the Sybase database
  **/
  private String mUrl;
  
  /**
	Number of rows to fetch at a time.
  **/
  private final int mFetchSize = 10;

  /**
	Do not maintain the connection open after a command completes.
  **/
  private final boolean mKeepOpen = false;
  
  /**
    This database type. 
  **/
  private final DatabaseType mDbType = DatabaseType.SYBASE;

  /**
    The statement to execute to check the database connection.  
   **/
  private final String mCheckConnectionStatement = "select 1 from syslogs";
  
  /**
    The object which will handle token writes.
    
  **/
  private JDBCConnectionProperties.TokenWriter m_token_writer = new SybaseTokenWriter(); 
  
	/**
	Builds the Sybase connection string from the configured server and database name.
	**/
	protected SybaseProperties(CMProperties cmProps) throws ConnectionException
	{
		super(cmProps);

		// The URL is built from server and name. For example, server "host:5000" and name "cm"
		// give "jdbc:sybase:Tds:host:5000/cm?JCONNECT_VERSION=6&..." followed by the fixed driver
		// options.
		Properties props = cmProps.getProperties();

		//The Sybase connection string uses a specific format
		mUrl = "jdbc:sybase:Tds:" + props.getProperty("server") + "/" + props.getProperty("name") + 
				"?JCONNECT_VERSION=6&CANCEL_ALL=false&IS_CLOSED_TEST=select 1" +
				"&BE_AS_JDBC_COMPLIANT_AS_POSSIBLE=true";
		     
    	// Only the text "true", in any case, enables SSL; a missing or other value leaves it off.
    	boolean dbEncrypt = (Boolean.parseBoolean(props.getProperty("SSLencryptionEnabled")));
        
    	// sybase ssl support through calling a custom socket factory.
    	if(dbEncrypt){
    		// Appended last so it joins the existing query string with "&".
    		mUrl += "&SYBSOCKET_FACTORY=com.norbevia.cm.dbstore.SybaseSSLSocketFactory";
    	}
	}
	
  /**
	Returns the sql text to check jdbc connection state
  **/
  protected String getDefaultCheckConnectionStatement()
	{
		return mCheckConnectionStatement;
	}

  public DatabaseType getDBType()
  {
    return mDbType;
  }

   /**
	 Returns The fully qualified class name of the JDBC driver
  **/
  public String getDriverStr()
    {
        return mDriver;
    }

  /**
	 Returns Number of rows to fetch at a time.
  **/
  public int getFetchSize()
    {
        return mFetchSize;
    }


  /**
   * Always true, so callers apply the fetch size of 10.
   */
  public boolean shouldSetFetchSize()
  {
    return true;
  } 

  /**
	Returns the setting to keep the jdbc connection open or closed
  **/
  public boolean getKeepOpen()
    {
        return mKeepOpen;
    }

  /**
	Returns the connection string to connect to the Sybase database
  **/
  public String getUrlStr()
    {
        return mUrl;
    }
    
  /**
	Returns the read-only isolation level
  **/
  public int getReadOnlyIsolationLevel()
	{
		return java.sql.Connection.TRANSACTION_READ_COMMITTED;
	}

  /**
	Database value for isolation level for write: TRANSACTION_READ_COMMITTED
  **/
  public int getReadWriteIsolationLevel()
	{
	    return java.sql.Connection.TRANSACTION_READ_COMMITTED;
	}
	
  /**
   * Returns the maximum length of a token, reduced by 4 to leave room for
   * the token prefix and suffix.
   * @return The maximum length of a token.
   */
  public int getMessageTokenLength(){
	  // The 4 characters are "![" plus "]!" added by SybaseTokenWriter, so the wrapped value still
	  // fits the base length. For example, a base length of 100 allows tokens of up to 96
	  // characters.
	  return super.getMessageTokenLength()-4;
  }

  /**
   * Returns the object which handles reads and writes of tokens.
   * @return The object which handles reads and writes of tokens.
   */
  public JDBCConnectionProperties.TokenWriter getTokenWriter(){
	  return m_token_writer;
  }
  
  /**
   *
   * An implementation of the TokenWriter interface for the Sybase database.
   * Tokens are prefixed and suffixed with "![","]!".  These are
   * automatically appended / removed.
   *
   */
  public class SybaseTokenWriter implements JDBCConnectionProperties.TokenWriter{

	  /**
	   * Prefix and suffix are each 2 characters long; extractToken strips exactly 2 from each end.
	   */
	  private String prefix = "![";
	  private String suffix = "]!";

	@Override
	public String readToken(ResultSet rs, int column) throws SQLException {
		return extractToken(rs.getString(column));
	}


	@Override
	public String readToken(ResultSet rs, String column) throws SQLException {
		return extractToken(rs.getString(column));
	}


	@Override
	public void writeToken(PreparedStatement ps, int index, String token)
			throws SQLException {
		// Every written token is wrapped, so "abc" is stored as "![abc]!".
		token = prefix+token+suffix;
		ps.setString(index, token);
	}

	private String extractToken(String token){
		// Null values, or values lacking either marker, are returned unchanged. The shortest value
		// that matches is "![]!", which gives an empty token, so the substring never goes out of
		// range.
		if (token != null && token.startsWith(prefix) && token.endsWith(suffix)){
			token = token.substring(2,token.length()-2);
		}
		return token;
	}

  }
}
