package com.norbevia.jsmcommon.logging;

/**
 * Although this class is roughly conceptually equivalent to java.util.logging.Handler, there are a few differences worth noting.
 * First, there is no "close" or "flush" method.  Furthermore, the handler will be passed a LogRecord object rather than a string.
 */

public abstract class Handler {

	public abstract void publish(LogRecord record);

	/**
	 * Formatter and filter are both optional and stay null until set.
	 */
	private Formatter m_formatter;
	private Filter m_filter;

	public void setFormatter(Formatter formatter)
	{
		m_formatter = formatter;
	}
	
	public Formatter getFormatter()
	{
		return m_formatter;
	}
	
	public void setFilter(Filter filter)
	{
		m_filter = filter;
	}
	
	public Filter getFilter()
	{
		return m_filter;
	}

	
	/**
	 * Convenience method delegating to the Filter's isLoggable method; false if no filter is set.
	 * @param record LogRecord to query
	 */
	public boolean isLoggable(LogRecord record)
	{
		// With no filter set, both isLoggable and isLoggingAt return false, so a handler without a
		// filter accepts nothing through these checks.
		boolean isLoggable = false;
		Filter filter = getFilter();
		if (filter != null)
			isLoggable = filter.isLoggable(record);
		return isLoggable;
	}
	
	
	public boolean isLoggingAt(SDSCategory cat, SDSLevel level)
	{
		boolean isLoggingAt = false;
		Filter filter = getFilter();
		if (filter != null)
			isLoggingAt = filter.isLoggingAt(cat, level);
		return isLoggingAt;
	}
}
