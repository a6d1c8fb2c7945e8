/*
 * Builds the SQL Server JDBC URL and driver name with integrated or trusted authentication in the
 * URL. The steps match MicrosoftSQLProperties: read ncdbinfo.properties, pick the URL form by its
 * jdbc.driver, then add an SSL suffix if enabled. The getters return what the constructor set.
 */
package com.norbevia.jsmcommon.jdbc.props;

import com.norbevia.cclcfgapi.CCLConfigurationUtils;
import com.norbevia.jsmcommon.jdbc.ConnectionException;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.property.CMProperties;
import com.norbevia.jsmcommon.property.PropertiesException;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.util.Properties;

/**
 * JDBC connection properties for Microsoft SQL Server with Windows authentication
 * 
 */
public class MicrosoftWinAuthProperties extends JDBCConnectionProperties {
	
	private String mUrl = null;

	private String mDriver = "com.microsoft.sqlserver.jdbc.SQLServerDriver";

	private int mFetchSize = 1000000;

	private boolean mKeepOpen = true;

	private DatabaseType mDbType = DatabaseType.MSSQL;

	private String mCheckConnectionStatement = "select 1";
	
	private String m_encStr = "";

	@Override protected String getDefaultCheckConnectionStatement() {
		return mCheckConnectionStatement;
	}

	@Override public DatabaseType getDBType() {
		return mDbType;
	}

	@Override public String getDriverStr() {
		return mDriver;
	}

	@Override public int getFetchSize() {
		return mFetchSize;
	}

	@Override public boolean shouldSetFetchSize() {
		return true;
	}

	@Override public boolean getKeepOpen() {
		return mKeepOpen;
	}

	@Override public String getUrlStr() {
		return mUrl;
	}

	protected MicrosoftWinAuthProperties(CMProperties cmProps) throws ConnectionException {
		super(cmProps);
		String dbInfoFile;
		Properties ncDbProps = new Properties();
		Properties props = cmProps.getProperties();
	
		try {
			dbInfoFile = CCLConfigurationUtils.resolveEffectivePath("../configuration/ncdbinfo.properties");
			// If the file cannot be read, ncDbProps stays the empty Properties made above, so the
			// default driver is used.
			ncDbProps = cmProps.getProperties(dbInfoFile);
			Properties printableNcDbProps = (Properties) ncDbProps.clone();
			printableNcDbProps.remove("password");

			SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(
					"MicrosoftWinAuthProperties: " + "ncdbinfo.properties found" + " " + printableNcDbProps);
		} catch (PropertiesException e) {
			SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(
					"MicrosoftWinAuthProperties: " + "ncdbinfo.properties Not found" + " ");
		}

		String jdbcDriver = ncDbProps.getProperty("jdbc.driver", mDriver);//name & default
   
		SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(
				"MicrosoftWinAuthProperties: jdbcDriver property found -[" + jdbcDriver + "]");
		if (mDriver.compareTo(jdbcDriver) == 0)
		{
		    mUrl = new StringBuilder().append("jdbc:sqlserver://")
		    		.append(props.getProperty("server")).append(";databasename=").append(props.getProperty("name"))
					.append(";integratedSecurity=true").append(";selectMethod=cursor").toString();		    
			m_encStr = ";encrypt=true";
		}
		else
		{
		    // In this form trustedAuthentication=true follows the database name as a path segment,
		    // and any SSL suffix is added after it.
		    mUrl = "jdbc:JSQLConnect://"+props.getProperty("server")+"/"+props.getProperty("name")+"/trustedAuthentication=true";
		    mDriver = jdbcDriver;
		    m_encStr = ";ssl=manual";
		}
		//Should the connection to the database be encrypted.
		boolean dbEncrypt = Boolean.parseBoolean(props.getProperty("SSLencryptionEnabled"));
		// For example, with SSLencryptionEnabled=true the sqlserver URL above ends in
		// ;encrypt=true. A missing key parses as false.
		if(dbEncrypt ){
			StringBuffer tmp = new StringBuffer(mUrl);
			tmp.append(m_encStr);
			mUrl = tmp.toString();
		}

		// In the default branch jdbcDriver already equals mDriver, so either way the driver is the
		// one from ncdbinfo or the default.
		mDriver = jdbcDriver;

	}
}
