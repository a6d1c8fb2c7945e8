/*
 * Shared static counter of open statements, logged to the AUDIT category only while
 * LockReleaseTracker.useTracker is set. Both methods are synchronized on the class so increments
 * and decrements cannot interleave. The counter changes only when tracking is on, because the ++
 * and -- sit inside the check.
 */
package com.norbevia.jsmcommon.jdbc;

import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.util.JSMCommonCategory;


public class SAdaptorBaseStatement {
	
	private static int statementCounter = 0;
	
	protected synchronized static void logStatementClosed(String statementType,boolean readOnly)
	{
	    if (LockReleaseTracker.useTracker)
	    {
	    	SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug(((readOnly)? "readonly ":"writable ")+statementType+" is closed: "+ (--statementCounter));
	    }    
	}
	
	protected synchronized static void logStatementOpened(String statementType, boolean readOnly)
	{
	    if (LockReleaseTracker.useTracker)
	    {
	    	SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug(((readOnly)? "readonly ":"writable ")+statementType+" is created "+ (++statementCounter));
	    }
	}
	
}
