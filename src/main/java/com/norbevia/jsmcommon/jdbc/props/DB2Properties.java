/*
 * Builds and reports the DB2 connection settings. The constructor derives a JDBC URL from the
 * "server", "name", "SSLencryptionEnabled" and "securityMechanism" properties, and the getters
 * return that URL along with a fixed driver, fetch size, keep-open flag, type and check query.
 */
package com.norbevia.jsmcommon.jdbc.props;

import com.norbevia.jsmcommon.jdbc.ConnectionException;
import com.norbevia.jsmcommon.property.CMProperties;

import java.util.Properties;

public class DB2Properties extends JDBCConnectionProperties
{
  private String mUrl;
  private final String mDriver = "com.ibm.db2.jcc.DB2Driver";
  private final int mFetchSize = 10;
  private final boolean mKeepOpen = true;
  private final DatabaseType mDbType = DatabaseType.DB2;
  private final String mCheckConnectionStatement = "SELECT CURRENT SERVER FROM SYSIBM.SYSDUMMY1";
  
  protected DB2Properties(CMProperties cmProps) throws ConnectionException
  {
    super(cmProps);
    
  	Properties props = cmProps.getProperties();
  	String serverPort = props.getProperty("server");
    String dbNAme = props.getProperty("name");
    
    if(serverPort != null && serverPort.trim().length() != 0)
    {
    	mUrl = "jdbc:db2://" + serverPort + "/" + dbNAme;
    }
    else
    {
    	mUrl = "jdbc:db2:" + dbNAme;
    }
    // A missing property, or any text other than "true" in any case, gives false.
    boolean dbEncrypt=Boolean.parseBoolean(props.getProperty("SSLencryptionEnabled"));
    if ( dbEncrypt ){
    	mUrl = mUrl + ":sslConnection=true;";
    }
    
   // The SSL suffix already ends in a semicolon, so the colon is added only without SSL. Mechanism
   // X gives ...SAMPLE:securityMechanism=X; or ...SAMPLE:sslConnection=true;securityMechanism=X;
   if (props.containsKey("securityMechanism") ) {
  	mUrl = mUrl + (dbEncrypt ? "" : ":") + "securityMechanism=" + props.getProperty("securityMechanism") + ";";
  }
  }

  @Override
  protected String getDefaultCheckConnectionStatement()
  {
    return mCheckConnectionStatement;
  }
  
  public DatabaseType getDBType()
  {
    return mDbType;
  }

  public String getDriverStr()
  {
    return mDriver;
  }

  public int getFetchSize()
  {
    return mFetchSize;
  }
  
  public boolean shouldSetFetchSize()
  {
    return true;
  }  

  public boolean getKeepOpen()
  {
    return mKeepOpen;
  }

  public String getUrlStr()
  {
    return mUrl;
  }
}
