/*
 * Supplies Derby network-client connection settings. The constructor fixes the URL from the
 * "server" and "name" properties, and the getters return it with a fixed driver, fetch size,
 * keep-open flag, type and check query.
 */
package com.norbevia.jsmcommon.jdbc.props;

import com.norbevia.jsmcommon.jdbc.ConnectionException;
import com.norbevia.jsmcommon.property.CMProperties;

import java.util.Properties;

public class DerbyProperties extends JDBCConnectionProperties
{
  private final String mUrl;
  private final String mDriver = "org.apache.derby.jdbc.ClientDriver";
  private final int mFetchSize = 10;
  private final boolean mKeepOpen = true;
  private final DatabaseType mDbType = DatabaseType.DERBY;
  private final String mCheckConnectionStatement = "SELECT 'A' FROM (VALUES 1) qq";
  
  protected DerbyProperties(CMProperties cmProps) throws ConnectionException
  {
    super(cmProps);
    
    Properties props = cmProps.getProperties();
    String serverName = props.getProperty("server");   
    if(serverName != null && serverName.length()>=1)
    {
    	mUrl = "jdbc:derby://" + serverName + "/"  + props.getProperty("name");
    }
    else
    {
    	mUrl = "jdbc:derby://localhost:1527/" + props.getProperty("name");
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
  
  /**
   * Returns false even though getFetchSize reports 10.
   */
  public boolean shouldSetFetchSize()
  {
    return false;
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
