package com.norbevia.jsmcommon.jdbc.props;

import com.norbevia.cclcfgapi.CCLConfigurationFactory;
import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.jdbc.ConnectionException;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.property.CMProperties;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.property.CRNProperties.ServiceNames.ServiceKey;
import com.norbevia.jsmcommon.property.HTSCnfgProperties;
import com.norbevia.jsmcommon.property.PropertiesException;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Base for per-database JDBC settings. It also caches two shared instances, one for the default
 * (SDS) component and one for HTS, both built through m_factory.
 */
public abstract class JDBCConnectionProperties {

	// database constants

	protected static final String DB2 = "DB2";

	protected static final String MSSQL = "Microsoft";
	
	protected static final String MSSQLWINAUTH = "MicrosoftWinAuth";

	protected static final String ORACLE = "Oracle";
	
	protected static final String ORACLE_ADV = "OracleAdvanced";
	
	protected static final String SYBASE = "Sybase";

	/** Derby DB type */
	protected static final String DERBY = "Derby";
	
	/** Informix DB type */
	protected static final String INFORMIX = "Informix";
	
	/** Dummy DB type */
	protected static final String DUMMY = "Dummy";
	
	/** HyperSQL DB type */
	protected static final String HSQLDB = "HyperSQL";

	/**
	 * An object that knows how to write tokens to and read them from the
	 * database.
	 * 
	 */
	public interface TokenWriter {

		/**
		 * Write the token to the index of the prepared statement.
		 * 
		 * @param ps
		 *            The statement to write to.
		 * @param index
		 *            Index of where to write in the ps.
		 * @param token
		 *            The token to be written.
		 */
		void writeToken(PreparedStatement ps, int index, String token)
				throws SQLException;

		String readToken(ResultSet res, String colLabel) throws SQLException;

		String readToken(ResultSet res, int index) throws SQLException;
	}

	public class GenericTokenWriter implements TokenWriter {

		public GenericTokenWriter() {
		}

		@Override
		public String readToken(ResultSet res, String colLabel)
				throws SQLException {
			return res.getString(colLabel);
		}

		@Override
		public String readToken(ResultSet res, int index) throws SQLException {
			return res.getString(index);
		}

		@Override
		public void writeToken(PreparedStatement ps, int index, String token)
				throws SQLException {
			ps.setString(index, token);
		}

	}

	/**
	 * Every instance starts with the generic writer, which reads and writes tokens as plain
	 * strings. getTokenWriter hands out this field.
	 */
	private TokenWriter m_token_writer = new GenericTokenWriter();

	private String mLogId = null;

	private String mPassword = null;

	/**
	 * -1 means no limit. Both pool limits start at this value until a property replaces it.
	 */
	private static Integer UNLIMITED = -1;

	private Integer mMaxConnections = UNLIMITED;
	private Integer mMaxReadOnlyConnections = UNLIMITED;

	private boolean mUseTrackerObjects = false;

	public String getShutdownCommand() {
	    return null; // most dbs don't need a shutdown command
	}

	/**
	 * @return an int value representing the default transaction isolation level
	 *         for read-only connections.
	 */
	public int getReadOnlyIsolationLevel() {
		// return read uncommitted by default
		return Connection.TRANSACTION_READ_UNCOMMITTED;
	}

	/**
	 * @return an int value representing the default transaction isolation level
	 *         for read-write connections
	 */
	public int getReadWriteIsolationLevel() {
		// return read uncommitted by default
		return Connection.TRANSACTION_READ_UNCOMMITTED;
	}

	/**
	 * @return the database logon name
	 */
	public String getLogId() {
		return mLogId;
	}

	/**
	 * @return the database password
	 */
	public String getPassword() {
		return mPassword;
	}

	/**
	 * @return the maximum number of connections
	 */
	public Integer getMaxConnections() {
		// The advanced property is re-read on every call. A blank value, or one that fails to
		// parse (the NumberFormatException is caught as Throwable), keeps the last stored value.
		// So once a limit has been read, it sticks even if the property is later removed.
		try {
			String str = getAdvancedPropertyForService("connection.write.maxConnections");
			if (str != null && str.trim().length() > 0) {
				mMaxConnections = Integer.valueOf(str);
			}
		} catch (PropertiesException e) {
			// continue with the default
		} catch (Throwable e) {
			// continue with the default
		}

		return mMaxConnections;
	}

	/**
	 * Same rules as getMaxConnections, using the read-pool key.
	 */
	public Integer getMaxReadOnlyConnections() {
		try {
			String str = getAdvancedPropertyForService("connection.read.maxConnections");
			if (str != null && str.trim().length() > 0) {
				mMaxReadOnlyConnections = Integer.valueOf(str);
			}
		} catch (PropertiesException e) {
			// continue with the default
		} catch (Throwable e) {
			// continue with the default
		}
		return mMaxReadOnlyConnections;
	}

	/**
	 * Resets the read limit to 5 first, so an unset or unparsable connection.maxHTSConnections
	 * leaves 5 rather than unlimited. A later getMaxReadOnlyConnections call can still replace it
	 * if the HUMAN advanced property is set.
	 */
	public void setMaxReadHTSConnections() {
		mMaxReadOnlyConnections = new Integer(5);
		try {
		    CRNProperties props = CRNProperties.getInstance();
			String str = props.getProperty("connection.maxHTSConnections");
			if (str != null && str.trim().length() > 0) {
				mMaxReadOnlyConnections = Integer.valueOf(str);
			}
		} catch (PropertiesException e) {
			// continue with the default
		} catch (Throwable e) {
			// continue with the default
		}
	}

	/**
	 * Boolean.valueOf accepts only "true", in any case. Any other non-blank value turns tracking
	 * off, and a blank value keeps the last result.
	 */
	public boolean getUseTracker() {
		try {
			CRNProperties props = CRNProperties.getInstance();
			String str = props.getProperty("connection.tracker.use");
			if (str != null && str.trim().length() > 0) {
				mUseTrackerObjects = Boolean.valueOf(str);
			}
		} catch (PropertiesException e) {
			// continue with the default
		} catch (Throwable e) {
			// continue with the default
		}
		return mUseTrackerObjects;
	}

	/**
	 * A null cmProps, as passed by setInstanceInMemoryDb, leaves the logon id and password null.
	 */
	protected JDBCConnectionProperties(CMProperties cmProps)
			throws ConnectionException {
		String jsmJDBC_driver = null;
		try {
			CRNProperties props = CRNProperties.getInstance();
			jsmJDBC_driver = props.getProperty("jsm.jdbc.driver");
		} catch (PropertiesException ex) {
			// A failed lookup only means the jsm.jdbc.driver override is skipped.
			SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug(ex);
		}
		Properties theProps = null;

		if (cmProps != null && (theProps = cmProps.getProperties()) != null) {
			// A non-blank jsm.jdbc.driver is put into the Properties under jdbc.driver.
			if (jsmJDBC_driver != null && jsmJDBC_driver.trim().length() > 0) {
				theProps.put("jdbc.driver", jsmJDBC_driver);
			}
			mLogId = theProps.getProperty("username");
			mPassword = theProps.getProperty("password");
		}

	}

	/**
	 * @return the default check connection SQL statement for the database type.
	 */
	protected abstract String getDefaultCheckConnectionStatement();

	/**
	 * @return the SQL statement used to check ('ping') the connection; the
	 *         emf.connection.sql.statement property overrides the default.
	 */
	public String getCheckConnectionStatement() {
		// The subclass default is used unless a non-blank emf.connection.sql.statement is set. Any
		// failure while reading it is logged and the default kept.
		String result = getDefaultCheckConnectionStatement();
		try {
			CRNProperties props = CRNProperties.getInstance();
			String str = props.getProperty("emf.connection.sql.statement");
			if (str != null && str.trim().length() > 0) {
				result = str;
			}
		} catch (PropertiesException ex) {
			SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.WARN, ex);
			// continue with the default
		} catch (Throwable t) {
			SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.WARN, t);
		}

		return result;
	}

	/**
	 * @return the database type
	 */
	public abstract DatabaseType getDBType();

	/**
	 * @return the JDBC driver class name
	 */
	public abstract String getDriverStr();

	/**
	 * Instructs whether we should keep the last connection open.
	 * 
	 * @return whether the connection should be kept open
	 */
	public abstract boolean getKeepOpen();

	/**
	 * @return a URL String representing the database location
	 */
	public abstract String getUrlStr();

	/**
	 * @return int value representing the database fetch size
	 */
	public abstract int getFetchSize();

	/**
	 * Should we set the fetchsize?
	 * 
	 * @return boolean value determining if the fetch size should be set
	 *         for queries.
	 */
	public abstract boolean shouldSetFetchSize();

	/**
	 * Factory object for creating the connection properties
	 */
	protected static PropsFactory m_factory = new ServerPropsFactory();

	/**
	 * Reset the cached instances.
	 */
	public static void resetInstance() {
		// The next instance call rebuilds each cleared slot from configuration.
		mInstance = null;
		mInstanceHTS = null;
	}

	/**
	 * Test call
	 * 
	 * @param cmProperties
	 *            properties from the configuration system
	 * @return a populated JDBCConnectionProperties object
	 * @throws ConnectionException
	 */
	public static JDBCConnectionProperties testInstance(
			CMProperties cmProperties) throws ConnectionException {
		// Builds a fresh object with no component and neither reads nor fills the cached
		// instances.
		return loadType(cmProperties, null);
	}

	private static JDBCConnectionProperties mInstance = null;

	/**
	 * Built once under the class lock. If loadType throws, the failure is logged, mInstance stays
	 * null and the next call tries again.
	 */
	private static JDBCConnectionProperties instance() {
		if (mInstance == null) {
			synchronized (JDBCConnectionProperties.class) {
				if (mInstance == null) {
					try {
						mInstance = loadType(CMProperties.getInstance(), null);
						SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(
								"Database Type is: "
										+ mInstance.getDBType().toString());
						SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(
								"Connection URL is: " + mInstance.getUrlStr());
						SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(
								"Driver is: " + mInstance.getDriverStr());
						SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(
								"Log id is: " + mInstance.getLogId());
					} catch (ConnectionException ex) {
						SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug(
								"Failed to read JDBC connection properties.");
						SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(
								com.norbevia.jsmcommon.logging.SDSLevel.FATAL,
								ex);
					}
				}
				if (mInstance == null) {
					SDSLogger
							.getLogger(JSMCommonCategory.AUDIT)
							.debug("No data store connection properties could be found.");
					SDSLogger
							.getLogger(JSMCommonCategory.AUDIT)
							.log(
									com.norbevia.jsmcommon.logging.SDSLevel.INFO,
									I18NCode.MSG_CONFIG_PROPERTY_EXCP,
									new String[] { "contentManager" });
					SDSLogger
							.getLogger(JSMCommonCategory.AUDIT)
							.log(
									com.norbevia.jsmcommon.logging.SDSLevel.FATAL,
									I18NCode.MSG_FAILED_TO_READ_PROPERTIES);
				}
			}
		}

		return mInstance;
	}

	private static volatile JDBCConnectionProperties mInstanceHTS = null;
	
	/**
	 * A null component sets the default slot and "HTS" sets the HTS slot. Any other value,
	 * including "SDS", is ignored.
	 */
	public static void setInstance(JDBCConnectionProperties instance, String component) throws ConnectionException {
		if (component == null) {
			mInstance = instance;
		} else if ("HTS".equals(component)) {
			mInstanceHTS = instance;
		}
	}

	public static void setInstanceInMemoryDb() throws ConnectionException {
	    // Both slots share one HyperSQL object built without CMProperties, so logon id and
	    // password are null.
	    mInstanceHTS = mInstance = new HSQLProperties(null);
	}

	/**
	 * Null or "SDS" returns the default instance and "HTS" the HTS instance. Any other component
	 * gives null.
	 */
	public static JDBCConnectionProperties instance(String component) {
		if (component == null || "SDS".equals(component)) {
			return instance();
		} else if ("HTS".equals(component)) {
			if (mInstanceHTS == null) {
				synchronized (JDBCConnectionProperties.class) {
					if (mInstanceHTS == null) {
						try {
							HTSCnfgProperties props = HTSCnfgProperties
									.getInstance();
							// The HTS configuration must be initialised before loadType reads it.
							props.init(CCLConfigurationFactory.getInstance());
							JDBCConnectionProperties htsInstance = loadType(props, component);
							// Applied after construction so the HTS read pool gets its own limit,
							// not unlimited.
							htsInstance.setMaxReadHTSConnections();
							mInstanceHTS = htsInstance;
							SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(
									"Database for " + component + " Type is: "
											+ mInstanceHTS.getDBType().toString());
							SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(
									"Connection for " + component + " URL is: "
											+ mInstanceHTS.getUrlStr());
							SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(
									"Driver for " + component + " is: "
											+ mInstanceHTS.getDriverStr());
							SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(
									"Log id for " + component + " is: "
											+ mInstanceHTS.getLogId());
						} catch (ConnectionException ex) {
							SDSLogger.getLogger(JSMCommonCategory.AUDIT)
									.debug("Failed to read JDBC connection properties for " + component + ".");
							SDSLogger.getLogger(JSMCommonCategory.AUDIT)
									.log(
											com.norbevia.jsmcommon.logging.SDSLevel.FATAL,
											ex);
						}
					}
					if (mInstanceHTS == null) {
						SDSLogger
								.getLogger(JSMCommonCategory.AUDIT)
								.debug(
										"No data store connection properties could be found.");
						SDSLogger
								.getLogger(JSMCommonCategory.AUDIT)
								.log(
										com.norbevia.jsmcommon.logging.SDSLevel.INFO,
										I18NCode.MSG_CONFIG_PROPERTY_EXCP,
										new String[] { "contentManager" });
						SDSLogger
								.getLogger(JSMCommonCategory.AUDIT)
								.log(
										com.norbevia.jsmcommon.logging.SDSLevel.FATAL,
										I18NCode.MSG_FAILED_TO_READ_PROPERTIES);
					}
				}
			}

			return mInstanceHTS;
		}
		return null;
	}

	private static JDBCConnectionProperties loadType(
			CMProperties properties, String component)
			throws ConnectionException {
		// m_factory is protected and static, so replacing it changes how every instance is built.
		return m_factory.getProperties(properties, component);
	}

	public int getMessageTokenLength() {
		return 1500;
	}

	public TokenWriter getTokenWriter() {
		return m_token_writer;
	}
	
	/**
     * Get an advanced property for the services this instance is used by.
     *    
     * @param key    The key used to retrieve the value of the advanced property.
     * @return The value of the property.
     * @exception PropertiesException An error occurred reading the property
     */        
    private String getAdvancedPropertyForService(String key) throws PropertiesException
    {
    	// Identity check: only the object stored in mInstanceHTS asks for HUMAN properties. Every
    	// other instance, including testInstance results, uses the fixed list below.
    	CRNProperties props = CRNProperties.getInstance();
    	ServiceKey[] serviceKeys = null;
        if (mInstanceHTS == this) {
        	serviceKeys = new ServiceKey[]{ServiceKey.HUMAN};
        } else {
        	serviceKeys = new ServiceKey[]{ServiceKey.MONITOR, ServiceKey.DELIVERY, ServiceKey.EVENT, ServiceKey.JOB, null};
        }
    	return props.getAdvancedProperty(serviceKeys, key);
    }
}
