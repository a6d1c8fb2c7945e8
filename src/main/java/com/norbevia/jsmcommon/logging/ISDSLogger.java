package com.norbevia.jsmcommon.logging;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.i18n.LocalizableException;

import java.util.Map;

/**
 * Application-facing logging interface.
 * It supports both performance logging and message logging.
 *  Performance logging is reported using the start() methods and stopping the returned
 *  PerfLog, while message logging is reported using the log() methods.
 */

public interface ISDSLogger {

	/**
	 * Returns true if logging at the specified log level.
	 */
	public boolean isLoggingAt(SDSLevel level);
	
	/**
	 * Logs a record the caller has already built, so no message code or parameters are needed.
	 */
	public void log(LogRecord record);

	/**
	 * Message-code form with no message parameters and no parameter map.
	 */
	public void log(SDSLevel level, I18NCode messageCode);

	/**
	 * Writes a log message
	 * @param level SDSLevel
	 * @param messageCode I18NCode
	 * @param messageParameters Object[] a parameter list of the arguments to the message
 	 */
	public void log(SDSLevel level, I18NCode messageCode, Object[] messageParameters);

	/**
	 * Writes a log message
	 * Note: Optional parameter, parameterMap, should be one of:
	 *		HashMap, Hashtable, ResourceBundle, ListResourceBundle
	 */
	public void log(SDSLevel level, I18NCode messageCode, Map parameterMap);

	/**
	 * Writes a log message
	 * Note: Optional parameter, parameterMap, should be one of:
	 *		HashMap, Hashtable, ResourceBundle, ListResourceBundle
	 */
	public void log(SDSLevel level, I18NCode messageCode, Object[] messageParameters, Map parameterMap);

	/**
	 * Log an exception
	 */
	public void log(SDSLevel level, Throwable throwable);

	/**
	 * Log a localizable exception.
	 */
	public void log(SDSLevel level, LocalizableException exception);

	/**
	 * Writes a log message built from the given parameters.
	 */
	public void log(SDSLevel level, Map parameterMap);

	/**
	 * Writes a service startup log message
	 * @param category String
	 * @param service String
	 */
	public void startService(String category, String service);

	/**
	 * Writes a service startup log message
	 * @param category String
	 * @param service String
	 * @param method String
	 */
	public void startService(String category, String service, String method);

	/**
	 * Writes a service completed log message
	 * @param category String
	 * @param service String
	 */
	public void stopService(String category, String service);

	/**
	 * Writes a service completed log message
	 * @param category String
	 * @param service String
	 * @param method String
	 */
	public void stopService(String category, String service, String method);

	/**
	 * Starts a performance log.
	 * @param sourceClass the source class.
	 * @param level the level.
	 * @param messageString a string to write out in the message.
	 * @return a PerfLog which can later be stopped.
	 */
	public PerfLog start(Class sourceClass, SDSLevel level, String messageString);

    /**
     * Performance log overloads that take extra detail strings. As with the three-argument form,
     * the returned PerfLog is to be stopped when the tracked event ends.
     */
    public PerfLog start(Class sourceClass, SDSLevel level, String messageString, String detail);

    public PerfLog start(Class sourceClass, SDSLevel level, String messageString, String detail, String extraDetail);

	/**
	 * Logs a throwable for debugging.
	 */
	public void debug(Throwable t);

	/**
	 * Handy debugging tool but not suitable for general use.
	 */
	public void debug(Object sourceObject, String messageString);

	/**
	 * Plain debug text with no source object. The next overload adds a map of named parameters.
	 */
	public void debug(String message);

	public void debug(String message, Map parameters);

	/**
	 * The handlers that records from this logger are published to.
	 */
	public Handler[] getHandlers(); 

	public String toString();
}
