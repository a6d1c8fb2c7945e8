/*
 * Supplies HSQLDB connection settings. It starts from an in-memory database URL and switches to a
 * file database when a "name" property is given, and the getters return the URL with a fixed
 * driver, fetch size, keep-open flag, type, check query and shutdown command.
 */
package com.norbevia.jsmcommon.jdbc.props;

import com.norbevia.jsmcommon.jdbc.ConnectionException;
import com.norbevia.jsmcommon.property.CMProperties;
import com.norbevia.jsmcommon.property.PropertiesException;

public class HSQLProperties extends JDBCConnectionProperties
{
  private String mUrl = "jdbc:hsqldb:mem:notificationDB;shutdown=true";
  private String mDriver = "org.hsqldb.jdbcDriver";
  private int mFetchSize = 1000000;
  private boolean mKeepOpen = true;
  private final DatabaseType mDbType = DatabaseType.HSQL;
  private String mCheckConnectionStatement = "SELECT 1 FROM INFORMATION_SCHEMA.SYSTEM_USERS WHERE 1=0";
  
  protected HSQLProperties(CMProperties props) throws ConnectionException
  {
    super(props);
    
    try
    {
      // Starting from the empty string means a null props object keeps the in-memory default.
      String dbName = "";
      if (props != null)
        dbName = props.getProperty("name");
      
      // Name data/notif gives jdbc:hsqldb:file:data/notif;shutdown=true, while a null or empty
      // name keeps the default.
      if(dbName != null && !("".equals(dbName)))
      {
        mUrl = "jdbc:hsqldb:file:" + props.getProperty("name") + ";shutdown=true";
      }
    }
    catch(PropertiesException pe)
    {
      //Problem getting the database property
      //Okay, just leave the properties at default value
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
  
  /**
   * Returns the HSQLDB command that shuts the database down and compacts its files.
   */
  public String getShutdownCommand()
  {
    return "SHUTDOWN COMPACT";
  }

}
