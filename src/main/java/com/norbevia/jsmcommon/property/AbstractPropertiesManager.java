package com.norbevia.jsmcommon.property;

import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.util.Properties;

/**
 * Abstract class that defines the bare minimum API for config property implementations.
 * Use this class to implement a property access API.
 */
public abstract class AbstractPropertiesManager implements IBaseConfig{
	
	public abstract void storeProperties(String filename, Properties props) throws PropertiesException;
	
	public abstract void resetStatus();
	
	public abstract String getProperty(String key) throws PropertiesException;
	
	public abstract Properties getProperties(String filename) throws PropertiesException;
	
	public abstract String setProperty(String key, String value) throws PropertiesException;
	
	/**
	 * The exception message and then msg are both logged at debug level to the TRACE category. A
	 * null ex logs only msg.
	 */
	protected void logException(Exception ex, String msg){
		SDSLogger logger = SDSLogger.getLogger(JSMCommonCategory.TRACE);
		if(ex != null){
			logger.debug(ex.getMessage());
		}
		logger.debug(msg);
	}
}
