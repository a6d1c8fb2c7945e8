package com.norbevia.jsmcommon.logging.ipf;

import com.norbevia.indications.LogTypedLogger;
import com.norbevia.jsmcommon.logging.Filter;
import com.norbevia.jsmcommon.logging.LogRecord;
import com.norbevia.jsmcommon.logging.SDSCategory;
import com.norbevia.jsmcommon.logging.SDSLevel;

public class IPFFilter implements Filter 
{
	// main method to prevent a log message from being logged, depending on its content
	public boolean isLoggable(LogRecord logRecord) 
	{
		// Returns flag to indicate whether the logRecord should be logged by the logger
		if (logRecord == null)
			return false;

		return isLoggingAt(logRecord.getSDSCategory(), logRecord.getLevel());
	}

	public boolean isLoggingAt(SDSCategory cat, SDSLevel sdsLevel)
	{
		boolean enabled = false;
		LogTypedLogger logger = LogTypedLogger.getLogger(cat.getCategoryName());
		int ipfLevel = IPFHandler.getIPFLevel(sdsLevel);
		enabled = logger.isEnabled(ipfLevel);
		return enabled;
	}

}
