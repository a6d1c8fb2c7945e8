package com.norbevia.jsmcommon.logging;

/**
 * Base class for formatters that turn LogRecords into strings.
 */
public abstract class Formatter
{
	protected Formatter()
	{
	}

	/**
	 * Turns one record into text. A handler holds at most one formatter, and it may be null.
	 */
	public abstract String format(LogRecord record);
}
