/*
 * Builds Oracle thin-driver settings: the constructor picks the URL form from the database type
 * string. It registers the Oracle PKI security provider when SSL is enabled and lets
 * connection.use.pool decide whether connections are kept open. Both read and write connections
 * report read-committed isolation instead of the base class's read-uncommitted, and the fetch size
 * is fixed at 10.
 */
package com.norbevia.jsmcommon.jdbc.props;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.jdbc.ConnectionException;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.property.CMProperties;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.property.PropertiesException;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.security.Provider;
import java.security.Security;
import java.sql.Connection;
import java.util.Properties;

public final class OracleProperties extends JDBCConnectionProperties {

	private String mUrl;

	private final String mDriver = "oracle.jdbc.OracleDriver";
	
	private final String mOraclePKIProvider = "oracle.security.pki.OraclePKIProvider";

	private final int mFetchSize = 10;

	private boolean mKeepOpen = true;

	private final DatabaseType mDbType = DatabaseType.ORACLE;

	private final String mCheckConnectionStatement = "select 1 from DUAL";

	@Override protected String getDefaultCheckConnectionStatement() {
		return mCheckConnectionStatement;
	}

	@Override public DatabaseType getDBType() {
		return mDbType;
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

	protected OracleProperties(CMProperties cmProps, String dbType) throws ConnectionException {
		super(cmProps);
		Properties props = cmProps.getProperties();
		// Matching ignores case, so "oracle" also takes this branch. For server=dbhost:1521 and
		// servicename=ORCL the URL is jdbc:oracle:thin:@dbhost:1521:ORCL.
		if( ORACLE.equalsIgnoreCase( dbType ) )
		{
			String service = props.getProperty("servicename");
			
			mUrl = "jdbc:oracle:thin:@" + props.getProperty("server")
						                 + ":" + service;
		}
		else if(  ORACLE_ADV.equalsIgnoreCase( dbType ) )
		{
			String dbspecifier = "";
			try
			{
				// The specifier is put unchanged after the @. A read failure is logged and stops
				// construction with a ConnectionException naming the key.
				dbspecifier = cmProps.getProperty("specifier");
			}
			catch (PropertiesException e) 
			{
				SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(SDSLevel.FATAL, e);
				throw new ConnectionException(I18NCode.MSG_CONFIG_PROPERTY_EXCP, new Object[] { "specifier" }, e);
			}
			
			mUrl = "jdbc:oracle:thin:@" + dbspecifier;
		}
		else
		{
			SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug("Encountered unknown Oracle type [" + dbType + "].");
			// Any type other than the two Oracle strings stops construction, so no instance is
			// made for it.
			throw new ConnectionException(I18NCode.MSG_CONFIG_PROPERTY_EXCP, new Object[] { dbType } );
		}
		
		//Should the connection to the database be encrypted.
		boolean dbEncrypt = Boolean.parseBoolean(props.getProperty("SSLencryptionEnabled"));
		if(dbEncrypt ){
			// The SSL flag only triggers provider registration here; it adds nothing to the URL.
			addOraclePKIProvider();
		}
		
		// connection.use.pool overrides whether the connection is kept open
		try
		{
		    CRNProperties props1 = CRNProperties.getInstance();
			String str = props1.getProperty("connection.use.pool");
			if (str != null && str.trim().length() > 0) {
				// Any non-blank value other than "true" in any case turns keeping open off. A
				// missing or blank value keeps the default of true.
				mKeepOpen = Boolean.valueOf(str);
			}
		}
		catch (PropertiesException e)
		{
			// Only PropertiesException is caught, and it leaves mKeepOpen at its current value.
			SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug(e);
		}
	}

	@Override public String getDriverStr() {
		return mDriver;
	}

	@Override public int getReadWriteIsolationLevel() {
		return Connection.TRANSACTION_READ_COMMITTED;
	}

	@Override public int getReadOnlyIsolationLevel() {
		return Connection.TRANSACTION_READ_COMMITTED;
	}
	
	/**
	 * Load or instantiation failures are logged, so setup continues without the provider.
	 * Security.addProvider skips a provider already installed under the same name.
	 */
	private void addOraclePKIProvider(){
		try{
			@SuppressWarnings("rawtypes")
			Class pkiClass = Class.forName(mOraclePKIProvider);
			Provider oraclePKIProvider = (Provider) pkiClass.newInstance();
	        Security.addProvider(oraclePKIProvider);  
		}catch(Throwable p){
			SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(SDSLevel.FATAL, p);
			// Errors such as OutOfMemoryError are rethrown after logging instead of being
			// swallowed like other failures.
			if (p instanceof VirtualMachineError) {
				throw (VirtualMachineError) p;
			}
		}
	}
}
