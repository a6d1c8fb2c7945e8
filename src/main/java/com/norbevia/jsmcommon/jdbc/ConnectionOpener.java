package com.norbevia.jsmcommon.jdbc;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * This class is used to open up a JDBC connection.
 * Given a driver class name and a URL it loads a driver object
 * that can be used to open connections, reusing drivers that were
 * registered through this class where possible.
 */
public class ConnectionOpener {
	
	/**
	 * A hashmap keyed from the driver's string to the driver object.
	 * It records which drivers have been registered by this class.
	 */
	private static Map<String,Driver> registeredDrivers = new HashMap<String,Driver>();
	
	/**
	 * The driver that was created with the database driver string. 
	 */
	private Driver m_driver;
	
	/**
	 * Will register the driver with the driver manager and also 
	 * keep track of it in a private static map.
	 * @param driver The driver to register with the driver manager.
	 * @throws SQLException if the driver manager complains.
	 */
	public static void registerDriver(Driver driver) 
		throws SQLException
	{
		// The map is keyed by driver class name, so a second driver of the same class replaces the
		// earlier map entry.
		registeredDrivers.put(driver.getClass().getName(),driver);
		//Now register with the driver manager
		DriverManager.registerDriver(driver);
	}
	
	/**
	 * Helper method to determine if a driver can be loaded and opened.
	 * @param strDriver The driver to use.
	 * @param url The address at which the database can be connected to.
	 * @return True if the given URL is accepted by the given driver. False otherwise.
	 */
	public static boolean canLoadDriver(String strDriver, String url){
		//Check to see that the driver exists.
		boolean canLoadDriver = false;
		try{
			Driver driver = loadDriver(strDriver,url);
			// Any failure, including errors thrown by loadDriver or acceptsURL, is caught below
			// and reported as false.
			if(driver!=null  && driver.acceptsURL(url)){
				canLoadDriver = true;
			}
		}catch (Throwable t){/* failed */}
		return canLoadDriver;
	}
	
	public ConnectionOpener(String strDriver, String url) throws ConnectionException {
		// loadDriver throws a ConnectionException instead of returning null, so m_driver is set
		// when the next line runs.
		m_driver = loadDriver(strDriver,url);
		try
		{	if (!m_driver.acceptsURL(url))
			{
				SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.WARN, 
						I18NCode.MSG_INCORRECT_URL_EXCP, new String[] { url, strDriver });
				// Only SQLException is caught below, so this ConnectionException reaches the
				// caller unchanged.
				throw new ConnectionException(I18NCode.MSG_INCORRECT_URL_EXCP,new Object[]{url,strDriver});
			}
		}catch (SQLException ex)
		{	SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug(ex);
			SDSLogger.getLogger(JSMCommonCategory.TRACE).log(
					SDSLevel.ERROR, I18NCode.MSG_JDBC_REGISTER_EXCP, new String[] {ex.getMessage()+""});
			throw new ConnectionException(I18NCode.MSG_JDBC_REGISTER_EXCP, new Object[]{strDriver});
		}
	}
	
	public Connection openConnection(String url, String username, String password) 
		throws SQLException
	{
		Properties info = new java.util.Properties();
		// Null credentials are left out because Properties, as a Hashtable, throws
		// NullPointerException on a null value.
		if (username != null) {
			info.put("user", username);
		}
		if (password != null) {
			info.put("password", password);
		}
		// Under JDBC, connect returns null when the driver does not accept the URL. This url is
		// not rechecked against the one the constructor validated.
		return m_driver.connect(url, info);
	}
	
	/**
	 * Lookup order is DriverManager, then the map by class name, then any mapped driver that
	 * accepts the URL, then a new instance.
	 */
	private static Driver loadDriver(String driverString, String url) throws ConnectionException{
		Driver driver = null;
		try{
			try{
				//Ask the driver manager first; a failure here falls through to the checks below.
				driver = DriverManager.getDriver(url);
			}catch(SQLException sqlException){
			}
			if(driver==null && registeredDrivers.containsKey(driverString)){
				driver = registeredDrivers.get(driverString);
			}
			//Check to see if we have a driver that accepts the URL.
			if(driver==null){ 
				Collection<Driver> ourDrivers = registeredDrivers.values();
				// There is no break, so the last accepting driver wins. HashMap order is
				// unspecified, so with several matches the chosen driver is unpredictable.
				for(Driver oneDriver : ourDrivers){
					if(oneDriver.acceptsURL(url)){
						driver = oneDriver;
					}
				}
			}
			//Finally try to instantiate a driver if that didn't work
			if(driver==null){
				// A driver created here is not added to registeredDrivers.
				driver = (Driver)Class.forName(driverString).newInstance();
			}
		}catch (java.lang.ClassNotFoundException ex)
		{	SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(ex);
			SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.ERROR , 
						I18NCode.MSG_CLASSNOTF_EXCP, new String[] {driverString});
			throw new ConnectionException(I18NCode.MSG_CLASSNOTF_EXCP, new Object[]{driverString});
		}catch (IllegalAccessException ex)	{
			SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(ex);
			SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.ERROR,
							I18NCode.MSG_ACCESSRIGHT_EXCP, new String[] {driverString});
			throw new ConnectionException(I18NCode.MSG_ACCESSRIGHT_EXCP, new Object[]{driverString});
		}catch (java.lang.InstantiationException ex){
			SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(ex);
			SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.ERROR,
						I18NCode.MSG_OBJECT_CREATE_EXCP, new String[] {driverString});
			throw new ConnectionException(I18NCode.MSG_OBJECT_CREATE_EXCP, new Object[]{driverString});
		}catch (SQLException ex){
			SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug(ex);
			SDSLogger.getLogger(JSMCommonCategory.TRACE).log(
					SDSLevel.ERROR, I18NCode.MSG_JDBC_REGISTER_EXCP, 
					new String[] {ex.getMessage()+""});
			throw new ConnectionException(I18NCode.MSG_JDBC_REGISTER_EXCP, new Object[]{driverString});
		}catch (ExceptionInInitializerError ex)
		{	// the driver class failed during static initialization
			ex.getException();
			SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug(ex);
			SDSLogger.getLogger(JSMCommonCategory.TRACE).log(
					SDSLevel.ERROR, I18NCode.MSG_OBJECT_CREATE_EXCP, new String[] {driverString});
			throw new ConnectionException(I18NCode.MSG_OBJECT_CREATE_EXCP, new Object[]{driverString});
		}catch (Throwable ex)
		{
			// Any other failure, runtime errors included, is reported as an object-creation error.
			SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(ex);
			SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.ERROR,I18NCode.MSG_OBJECT_CREATE_EXCP,
					new String[] {driverString});
			throw new ConnectionException(I18NCode.MSG_OBJECT_CREATE_EXCP, new Object[]{driverString});
		}
		return driver;
	}
	
	public String toString(){
		return m_driver.toString();
	}

}
