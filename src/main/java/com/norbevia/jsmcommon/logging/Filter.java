package com.norbevia.jsmcommon.logging;

/**
 * Filters can be associated with one or more Handlers, once set the handler will only handle
 *	LogRecords for which the filter returns a postive value.
 *
 */
public interface Filter {
	public boolean isLoggable(LogRecord record);
	/**
	 * Checks whether a category and level would pass without building a LogRecord.
	 */
	public boolean isLoggingAt(SDSCategory cat, SDSLevel level);
}
