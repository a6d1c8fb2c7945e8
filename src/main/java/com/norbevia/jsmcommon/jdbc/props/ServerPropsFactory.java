package com.norbevia.jsmcommon.jdbc.props;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.jdbc.ConnectionException;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.property.CMProperties;
import com.norbevia.jsmcommon.property.PropertiesException;
import com.norbevia.jsmcommon.util.AuditProperties;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.util.Properties;

/**
    Responsible for instantiating the proper Server DB Connection properties based on the database type property
**/
 final public class ServerPropsFactory extends PropsFactory
 {
  /**
    Creates the proper Server DB Connection properties class based on the database type property.

    @param cmProperties the server integration properties
    @param component the component the connection is for
    @return JDBCConnectionProperties the database connection properties
  **/
  public JDBCConnectionProperties getProperties(CMProperties cmProperties, String component) throws ConnectionException
	{
	  /**	Properties for the database connection		**/
		JDBCConnectionProperties jdbcProps = null;

    Properties props = cmProperties.getProperties();
    // Returns null without building anything when server, name and specifier are all empty, unless
    // the type is HyperSQL; callers must handle a null result.
    if (!propertiesUnset(cmProperties) && props != null)
    {
  	  String strType = props.getProperty("databaseType");

  		// Type names are matched ignoring case. A missing databaseType matches none of them and
  		// ends in the unknown-type branch.
  		if("DB2".equalsIgnoreCase(strType))
    	{
      	jdbcProps = new DB2Properties(cmProperties);
    	}
  		else if("Microsoft".equalsIgnoreCase(strType))
    	{
      	jdbcProps = new MicrosoftSQLProperties(cmProperties);
    	}
  		else if("MicrosoftWinAuth".equalsIgnoreCase(strType))
    	{
      	jdbcProps = new MicrosoftWinAuthProperties(cmProperties);
    	}
      else if("Sybase".equalsIgnoreCase(strType))
      {
        jdbcProps = new SybaseProperties(cmProperties);
      }
      else if("Derby".equalsIgnoreCase(strType))
      {
        jdbcProps = new DerbyProperties(cmProperties);
      }
      else if("Oracle".equalsIgnoreCase(strType) || "OracleAdvanced".equalsIgnoreCase(strType))
      {
        // Both Oracle variants share one class; the type string is passed on so it can tell them
        // apart.
        jdbcProps = new OracleProperties(cmProperties, strType);
      }
      else if("Informix".equalsIgnoreCase(strType))
      {
        // Informix is the only type that is also given the component name.
        jdbcProps = new InformixProperties(cmProperties, component);
      }
      else if("HyperSQL".equalsIgnoreCase(strType))
      {
        jdbcProps = new HSQLProperties(cmProperties);
      }
      else
      {
      	SDSLogger.getLogger(JSMCommonCategory.RUNTIME).log(SDSLevel.FATAL,new Exception("Encountered unknown database type ["+strType+"]. Unable to configure connection properties."));
     		throw new ConnectionException(I18NCode.MSG_CONFIG_PROPERTY_EXCP, new Object[] {strType});
      }
      // jdbcProps cannot be null here, because every branch above either assigns it or throws.
      SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("JDBCConnectionProperties jdbcDriver url:"+jdbcProps.getUrlStr());
      logtoCogserver("JDBCConnectionProperties jdbcDriver url:"+jdbcProps.getUrlStr(),null);
    }
		return jdbcProps;
	}

// write this info to cogserver

  private static void logtoCogserver(String msg, Exception e){
    // Any failure while writing the audit entry is swallowed, so audit logging can never stop
    // connection setup.
    try
    {
      // write a message to cogserver
      AuditProperties props = new AuditProperties("Run", msg, "", "Run");
      if (e!=null)
        props = new AuditProperties("Run", msg, e.getMessage(), "Run");

      SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(SDSLevel.FATAL,props);
    }
    catch(Exception e1)
    {
    }
  }


	/**
		Check to see if the database properties have been configured

		@param  props - The properties from the Configuration Manager

		@return A value True indicating that connection properties have not been set
						A value of False indicating that connection properties have been set

    @throws ConnectionException
    	The ConnectionException contains the error code and exception args for this failure.
	**/
  private boolean propertiesUnset(CMProperties props) throws ConnectionException {
      boolean unset = false;
      String strType = null;

      try
      {
        String serverPort = props.getProperty("server");
        String dbName = props.getProperty("name");
        String dbSpecifier = props.getProperty("specifier");
        strType = props.getProperty("databaseType");

        // HyperSQL is never treated as unset, so it needs no server, name or specifier.
        if (!"HyperSQL".equalsIgnoreCase(strType))
        {
          // Properties count as unset only when all three are null or empty; setting any one of
          // them counts as configured.
          unset = ((serverPort == null) || "".equals(serverPort));
          unset = unset && ((dbName == null) || "".equals(dbName));
          unset = unset && ((dbSpecifier == null) || "".equals(dbSpecifier));
        }
      }
      catch (PropertiesException e)
      {
      	// strType is still null here if reading databaseType itself failed.
      	throw new ConnectionException(I18NCode.MSG_CONFIG_PROPERTY_EXCP, new Object[] {strType});
      }
      return unset;
  }
}
