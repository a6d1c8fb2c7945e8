/*
 * Turns log records into IPF indications and hands them to typed loggers. publish drops null
 * records and any that isLoggable rejects, then sends categories whose name starts with "Audit."
 * to audit and all others to trace. Both paths build an indication, fill the level and the
 * request, session, step and hop IDs through populateCommon, format the text with the configured
 * formatter, and log through a LogTypedLogger looked up by category name and indication class.
 * getIPFLevel is the shared SDS-to-IPF level mapping, also used by IPFFilter.
 */
package com.norbevia.jsmcommon.logging.ipf;

import com.norbevia.indications.LogAuditAccessIndication;
import com.norbevia.indications.LogAuditIndication;
import com.norbevia.indications.LogIndication;
import com.norbevia.indications.LogTraceIndication;
import com.norbevia.indications.LogTypedLogger;
import com.norbevia.jsmcommon.logging.Handler;
import com.norbevia.jsmcommon.logging.LogRecord;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.util.ThreadProperties;

public class IPFHandler extends Handler 
{
	
	public void publish(LogRecord logRecord)
	{
		// Null is checked before isLoggable so the category lookups below never run on a missing
		// record.
		if(logRecord == null) return;
		
		if(isLoggable(logRecord))
		{
			// The prefix test is case-sensitive, so a category named "audit.x" takes the trace
			// path.
			if(logRecord.getSDSCategory().getCategoryName().startsWith("Audit."))
				audit(logRecord);
			else
				trace(logRecord);
		}
	}

	private void populateCommon(LogRecord logRecord, LogIndication entry)
	{
		// Level
		entry.setLevel(getIPFLevel(logRecord.getLevel()));	// convert SDS log level to IPF log level

		// Any missing thread property becomes an empty string rather than null. Each property is
		// read twice, once for the test and once for the value.
		entry.setRequestID((ThreadProperties.getProperty("request_id_key") != null ? ThreadProperties.getProperty("request_id_key") : ""));
		entry.setSessionID((ThreadProperties.getProperty("session_id_key") != null ? ThreadProperties.getProperty("session_id_key") : ""));
		entry.setStepID((ThreadProperties.getProperty("step_id_key") != null ? ThreadProperties.getProperty("step_id_key") : ""));
		entry.setSubRequestID((ThreadProperties.getProperty("hop_id_key")!= null ? ThreadProperties.getProperty("hop_id_key") : ""));
	}
	
	private void audit(LogRecord logRecord)
	{
		int level = logRecord.getLevel().intValue();
		// Only records whose level value is above INFO's become access indications. Those carry
		// operation, object path, object type and status from record properties, with the
		// formatted text as the error message. All other audit records become plain audit
		// indications whose log data is the formatted text.
		if(level > SDSLevel.INFO.intValue())	
		{
			LogAuditAccessIndication entry = new LogAuditAccessIndication(logRecord.getSDSCategory().getComponentName(), logRecord.getBuildNumber()); 

			populateCommon(logRecord, entry);

			entry.setErrorMessage(getFormatter().format(logRecord));
			// Each property is cast to String, so a non-String value stored under these keys
			// throws ClassCastException.
			entry.setOperation(logRecord.getProperty("operation_key") != null ?(String)logRecord.getProperty("operation_key") : "");	
			entry.setObjectPath(logRecord.getProperty("object_path_key") != null ? (String)logRecord.getProperty("object_path_key") : "");
			entry.setObjectType(logRecord.getProperty("object_type_key") != null ? (String)logRecord.getProperty("object_type_key") : "");
			entry.setStatus(logRecord.getProperty("status_key") != null ?(String)logRecord.getProperty("status_key") : "");
			
			LogTypedLogger logger = LogTypedLogger.getInstance(logRecord.getSDSCategory().getCategoryName(), LogAuditAccessIndication.class);
			logger.log(entry);
		}
		else
		{
			LogAuditIndication entry = new LogAuditIndication(logRecord.getSDSCategory().getComponentName(), logRecord.getBuildNumber());

			populateCommon(logRecord, entry);
			entry.setLogData(getFormatter().format(logRecord));

			LogTypedLogger logger = LogTypedLogger.getInstance(logRecord.getSDSCategory().getCategoryName(), entry.getClass());
			logger.log(entry);
		}
	}

	private void trace(LogRecord logRecord)
	{
		LogIndication entry = new LogTraceIndication(logRecord.getSDSCategory().getComponentName(), logRecord.getBuildNumber()); 

		// Common fields are filled before the trace-specific ones, using the same level mapping as
		// the filter.
		populateCommon(logRecord, entry);
		((LogTraceIndication)entry).setAction((byte) 11);
		((LogTraceIndication)entry).setMessage(getFormatter().format(logRecord));	// set the in-msg property
		((LogTraceIndication)entry).setObject(logRecord.getSDSCategory().getComponentName());

		LogTypedLogger logger = LogTypedLogger.getInstance(logRecord.getSDSCategory().getCategoryName(), entry.getClass());
		logger.log(entry);
	}

	/**
	 * Maps the named levels in steps of 10000, from DEBUG at 10000 to FATAL at 50000. OFF maps to
	 * Integer.MAX_VALUE. ALL and any level matching none of these map to Integer.MIN_VALUE. A null
	 * level throws NullPointerException at the first equals.
	 */
	public static int getIPFLevel(SDSLevel sdsLevel) 
	{
		if(sdsLevel.equals(SDSLevel.OFF))
			return Integer.MAX_VALUE;
		if(sdsLevel.equals(SDSLevel.FATAL))
			return 50000;
		if(sdsLevel.equals(SDSLevel.ERROR))
			return 40000;
		if(sdsLevel.equals(SDSLevel.WARN))
			return 30000;
		if(sdsLevel.equals(SDSLevel.INFO))
			return 20000;
		if(sdsLevel.equals(SDSLevel.DEBUG))
			return 10000;
		if(sdsLevel.equals(SDSLevel.ALL))
			return Integer.MIN_VALUE;
		return Integer.MIN_VALUE;
	}

}
