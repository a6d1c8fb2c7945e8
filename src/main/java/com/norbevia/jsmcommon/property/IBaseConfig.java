package com.norbevia.jsmcommon.property;

import java.util.Properties;

/**
 * Interface that defines the bare minimum API for config property implementations.
 * Use classes that directly implement this interface to implement a property access API.
 */
public interface IBaseConfig {
	Properties getProperties(String filename) throws PropertiesException;
	
	/**
	 * AbstractReportNetProps implements this by throwing UnsupportedOperationException instead of
	 * PropertiesException.
	 */
	void storeProperties(String filename, Properties props) throws PropertiesException;
	
	void resetStatus();
	
	String getProperty(String key) throws PropertiesException;
	
	String setProperty(String key, String value) throws PropertiesException;
}
