/*
 * Builds the SQL Server JDBC URL and driver name from the configuration's "server", "name" and
 * encryption keys. The URL form depends on the jdbc.driver named in ncdbinfo.properties. The
 * constructor fills every field once, and the getters only return them.
 */
package com.norbevia.jsmcommon.jdbc.props;

import com.norbevia.cclcfgapi.CCLConfigurationUtils;
import com.norbevia.jsmcommon.jdbc.ConnectionException;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.property.CMProperties;
import com.norbevia.jsmcommon.property.PropertiesException;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.util.Properties;

public class MicrosoftSQLProperties extends JDBCConnectionProperties {
	
	private String mUrl = null;

	private String mDriver = "com.microsoft.sqlserver.jdbc.SQLServerDriver";

	private int mFetchSize = 1000000;

	private boolean mKeepOpen = true;

	private final DatabaseType mDbType = DatabaseType.MSSQL;

	private String mCheckConnectionStatement = "select 1";
	
	/**
	 * Suffix added to the URL when SSLencryptionEnabled is true; its text is set by whichever
	 * driver branch the constructor takes.
	 */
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

	protected MicrosoftSQLProperties(CMProperties cmProps) throws ConnectionException {
		super(cmProps);
		String dbInfoFile;
		Properties ncDbProps = new Properties();
		Properties props = cmProps.getProperties();
		
		try {
				dbInfoFile = CCLConfigurationUtils.resolveEffectivePath("../configuration/ncdbinfo.properties");
				// If the file cannot be read, ncDbProps stays the empty Properties made above, so
				// the lookup below falls back to the default driver.
				ncDbProps = cmProps.getProperties(dbInfoFile);
				Properties printableNcDbProps = (Properties) ncDbProps.clone();
				// The copy without the password is used only for the debug log line.
				printableNcDbProps.remove("password");
				
				SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(
				"MicrosoftSQLProperties: " + "ncdbinfo.properties found" + " " + printableNcDbProps);
		} catch (PropertiesException e) {
				SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(
				"MicrosoftSQLProperties: " + "ncdbinfo.properties Not found" + " ");
		}
		
		String jdbcDriver = ncDbProps.getProperty("jdbc.driver", mDriver);//name & default
		SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(
				"MicrosoftSQLProperties: jdbcDriver property found -[" + jdbcDriver + "]");
		if (mDriver.compareTo(jdbcDriver) == 0)
		{
		    mUrl = "jdbc:sqlserver://"+props.getProperty("server")+";databasename="+props.getProperty("name")+";selectMethod=cursor";	
		    m_encStr = ";encrypt=true";
		}
		else
		{
		    mUrl = "jdbc:JSQLConnect://"+props.getProperty("server")+"/"+props.getProperty("name");
		    mDriver = jdbcDriver;
		    m_encStr = ";ssl=manual";
		}
		//Should the connection to the database be encrypted.
		boolean dbEncrypt = Boolean.parseBoolean(props.getProperty("SSLencryptionEnabled"));
		// parseBoolean returns false for a missing key, so the suffix is added only when the value
		// is "true" in any letter case.
		if(dbEncrypt ){
			StringBuffer tmp = new StringBuffer(mUrl);
			tmp.append(m_encStr);
			mUrl = tmp.toString();
		}
		
		// user wants to override encrypt or trustServerCertificate
		StringBuffer tmp = new StringBuffer(mUrl);
		// Appended after any SSL suffix in both driver branches, with the values copied as given.
		if (props.containsKey("encrypt")) {
			tmp.append(";encrypt=" + props.getProperty("encrypt"));
		}
		if (props.containsKey("trustServerCertificate")) {
			tmp.append(";trustServerCertificate=" + props.getProperty("trustServerCertificate"));
		}
		mUrl = tmp.toString();

	}
}
