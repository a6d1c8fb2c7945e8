/*
 * Keeps two process-wide holders of a database connection factory: a default one built with a null
 * component and one for the "HTS" component, each created lazily under double-checked locking on
 * the class. Building an instance first reads the driver and URL from JDBCConnectionProperties and
 * makes a ConnectionOpener, then picks a factory: open/close when enforced or when keep-open is
 * off, otherwise a keep-connection factory. Callers reach the factory through
 * getConnectionFactory. reset swaps the factory, and releaseAll drops it. Construction failures
 * reach callers of the static accessors as IllegalStateException.
 */
package com.norbevia.jsmcommon.jdbc;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.jdbc.props.JDBCConnectionProperties;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.sql.SQLException;

public final class NCConnection {

	/**
	 * Default singleton. It is volatile so that the unlocked first read in getInstance sees a
	 * fully built instance.
	 */
	private static volatile NCConnection mInstance = null;
	/**
	 * Singleton for the "HTS" component, managed by instance(String) in the same way as the
	 * default.
	 */
	private static volatile NCConnection mHTSInstance = null;
	/**
	 * Set by registerDriver, which must run before createConnectionFactory because every factory
	 * is built from it.
	 */
	private ConnectionOpener mConnectionOpener;
    /**
     * Properties for this instance's component, shared with the chosen factory and reused by
     * getOpenCloseFactory.
     */
    private JDBCConnectionProperties prop_instance;	
	

	/**
	 * Chosen during construction, replaced by reset and set to null by releaseAll.
	 */
	private AbstractFactory mFactory = null;
	
	public AbstractFactory getConnectionFactory()
	{
	    return mFactory;
	}
	
	/**
	 * Builds a new open/close factory on every call, whatever the keep-open setting, from the same
	 * opener and properties.
	 */
	public AbstractFactory getOpenCloseFactory()
	{
	    return new OpenCloseConnectionFactory(mConnectionOpener, prop_instance);
	}

	/**
	 * The order is required: registerDriver sets the opener that createConnectionFactory hands to
	 * the factory.
	 */
	private NCConnection(boolean enforceOpenClose, String component) throws ConnectionException {

		registerDriver(component);
		createConnectionFactory(enforceOpenClose, component);
	}

	/**
	 * createConnectionFactory
	 * 
	 * @param enforceOpenClose
	 * @throws ConnectionException 
	 */
	private void createConnectionFactory(boolean enforceOpenClose, String COMPONENT) throws ConnectionException {
	    boolean keepOpen = false;
	    prop_instance = JDBCConnectionProperties.instance(COMPONENT);
	    // If no properties are found, keepOpen stays false and the open/close branch is taken.
	    if( prop_instance != null)
	    {
	        keepOpen = prop_instance.getKeepOpen();
	    }
		// Example: enforceOpenClose false with keep-open true takes the keep-connection branch;
		// every other combination gives an open/close factory.
		if (enforceOpenClose || !keepOpen) {
		    mFactory = new OpenCloseConnectionFactory(prop_instance, mConnectionOpener);
			if (mFactory == null)
			{
				SDSLogger.getLogger(JSMCommonCategory.TRACE)
						.debug(
								"could not create a database connection factory");
			}
		} else {
			// Only the keep-connection factory can throw SQLException here; it is logged at FATAL
			// with the URL and rethrown as ConnectionException.
			try {
                mFactory = new KeepConnectionFactory(prop_instance, mConnectionOpener);
				if (mFactory == null)
				{
					SDSLogger.getLogger(JSMCommonCategory.TRACE)
							.debug(
									"could not create a keep-connection database connection factory");
				}
			} catch (SQLException ex) {
				SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(ex);
				SDSLogger.getLogger(JSMCommonCategory.TRACE).log(
						SDSLevel.FATAL,
						I18NCode.MSG_DATASTORE_URL_EXCP,
						new String[] { prop_instance.getUrlStr() });
				throw new ConnectionException(I18NCode.MSG_DATASTORE_URL_EXCP, new Object[] { prop_instance.getUrlStr() });
			}
		}

		// Final guard: if no factory was set, this logs at FATAL and throws ConnectionException
		// carrying the URL.
		if (mFactory == null) {
			SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.FATAL,
					I18NCode.MSG_DATASTORE_URL_EXCP,
					new String[] { prop_instance.getUrlStr() });
			throw new ConnectionException(I18NCode.MSG_DATASTORE_URL_EXCP, new Object[] { prop_instance.getUrlStr() });
		}
	}

	/**
	 * Rebuilds properties and factory with enforceOpenClose false and a null component. The new
	 * factory is in place before the previous one is closed, and the previous one is closed only
	 * if it kept a connection.
	 */
	public void reset() throws ConnectionException {
		AbstractFactory oldFactory = mFactory;
		createConnectionFactory(false, null);
		if (oldFactory instanceof KeepConnectionFactory) {
			((KeepConnectionFactory) oldFactory).close();
		}
	}
	
	/**
	 * Clears both singleton fields without closing their factories, so the next accessor call
	 * builds fresh instances.
	 */
	public static void resetInstance() {
		mInstance = null;
		mHTSInstance = null;
	}

	/**
	 * registerDriver
	 * 
	 * @throws ConnectionException
	 */
	private void registerDriver(String component) throws ConnectionException {
        String driver = JDBCConnectionProperties.instance(component).getDriverStr();
        String url = JDBCConnectionProperties.instance(component).getUrlStr();
		// A value that is null, empty or whitespace-only counts as missing. The driver is checked
		// before the URL, and each case has its own message code.
		if (driver == null || driver.trim().length() <= 0) {
			SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.WARN,
					I18NCode.MSG_NODRIVER_EXCP);
			throw new ConnectionException(I18NCode.MSG_NODRIVER_EXCP);
		}
		if (url == null || url.trim().length() <= 0) {
			SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.WARN,
					I18NCode.MSG_URLDEF_EXCP);
			throw new ConnectionException(I18NCode.MSG_URLDEF_EXCP);
		}
		mConnectionOpener = new ConnectionOpener(driver, url);

	}

	/**
	 * get singleton NCConnection.
	 * 
	 * @return <code>NCConnection</code>
	 */
	public static NCConnection instance() {
		return NCConnection.getInstance(false);
	}
	
	public static NCConnection instance(String connectionType) {
	    // Only the exact string "HTS" selects the second singleton; null or any other value
	    // returns the default instance.
	    if("HTS".equals(connectionType))
	    {
    	    NCConnection result = mHTSInstance;
    		// The first read takes no lock; the second read under the class lock ensures only one
    		// thread constructs the instance.
    		if (result == null) {
    			synchronized (NCConnection.class) {
    				result = mHTSInstance;
    				if (result == null) {
    					try {
    						result = new NCConnection(false, "HTS");
    						mHTSInstance = result;
    					}  catch (ConnectionException ex) {
    						// Appending "" turns a null message into the text "null", so the log
    						// and the exception always have a string.
    						String errMsg = ex.getMessage() + "";
    						SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(ex);
    						SDSLogger.getLogger(JSMCommonCategory.TRACE).log(
    								SDSLevel.FATAL,
    								I18NCode.MSG_SQL_ERROR_UNABLE_TO_GET_CONNECTION_FROM,
    								new String[] { errMsg });
    						// The field stays null after a failure, so a later call tries to build
    						// the instance again.
    						throw new IllegalStateException(errMsg);
    					}
    				}
    			}
    		}
    		return result;
	    }
	    return NCConnection.getInstance(false);
    }

	/**
	 * get singleton NCConnection with Enforced Open Close.
	 * 
	 * @return <code>NCConnection</code>
	 */
	public static NCConnection enforcedInstance() {
		// If the default instance already exists it is returned unchanged, so open/close is
		// enforced only when this call creates it.
		return NCConnection.getInstance(true);
	}

	/**
	 * Returns early when neither singleton is set. Otherwise, under the class lock, it closes this
	 * instance's kept connection, clears its factory and nulls both singleton fields.
	 */
	public void releaseAll() {
		if (mInstance == null && mHTSInstance == null) {
			return;
		}
		synchronized (NCConnection.class) {
			if (mFactory instanceof KeepConnectionFactory) {
				KeepConnectionFactory factory = (KeepConnectionFactory) mFactory;
				factory.close();
			}
			mFactory = null;
			mInstance = null;
            mHTSInstance = null;
		}
	}

	/**
	 * get singleton NCConnection.
	 * 
	 * @return <code>NCConnection</code>
	 */
	private static NCConnection getInstance(boolean enforceOpenClose) {

		// Same double-checked pattern as the HTS branch of instance(String), applied to the
		// default singleton with a null component.
		NCConnection result = mInstance;
		if (result == null) {
			synchronized (NCConnection.class) {
				result = mInstance;
				if (result == null) {
					try {
						result = new NCConnection(enforceOpenClose, null);
						mInstance = result;
					} catch (ConnectionException ex) {
						String errMsg = ex.getMessage() + "";
						SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(ex);
						SDSLogger.getLogger(JSMCommonCategory.TRACE).log(
								SDSLevel.FATAL,
								I18NCode.MSG_SQL_ERROR_UNABLE_TO_GET_CONNECTION_FROM,
								new String[] { errMsg });
						throw new IllegalStateException(errMsg);
					}
				}
			}
		}
		return result;
	}

}
