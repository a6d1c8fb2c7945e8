package com.norbevia.jsmcommon.logging;

import com.norbevia.jsmcommon.i18n.LocalizableException;
import com.norbevia.jsmcommon.logging.util.IPFMessage;

/**
 * SDSLoggingUtil is a class defined to create messages that can be used by the logging utilities
 * used inside SDSLogger.
 */
public class SDSLoggingUtil
{
    private SDSLoggingUtil() {}
    
    /*
     * These methods are package-private; callers should go through SDSLogger
     * instead of using them directly.
     */
    static void debug(SDSLogger logger, Throwable e) {
        debug(logger, e, false);
    }
    
    static void debug(SDSLogger logger, Throwable e, boolean alwaysIncludeStackTrace)
    {
        // The message is built only when DEBUG or INFO is enabled, avoiding the formatting cost
        // otherwise.
        if( logger.isLoggingAt(SDSLevel.DEBUG) || logger.isLoggingAt(SDSLevel.INFO) )
        {
            IPFMessage ipfMessage = new IPFMessage ();
            addMessages(ipfMessage, e, true , alwaysIncludeStackTrace);
            String errorMessage = ipfMessage.toIPFTrace();
            // Goes back through logger.debug(String), so it is logged at DEBUG as a single
            // parameter.
            logger.debug(errorMessage);
        }
    }    
    
    static void log(SDSLogger logger, Throwable e)
    {
        IPFMessage ipfMessage = new IPFMessage ();
        // allMessages is false, so only the LocalizableException chain's messages are logged, with
        // no stacks.
        addMessages(ipfMessage, e, false, false);
        String errorMessage = ipfMessage.toIPFMessage();
        // The message is logged at ERROR with a null code.
        logger.log(SDSLevel.ERROR, null, new Object[] { errorMessage });
    }    

    // add the message of the throwable, plus messages and stack traces from
    // any embedded throwables if it is an instance of LocalizableException
    private static void addMessages(IPFMessage ipfMessage, Throwable e, boolean allMessages,
    		boolean alwaysIncludeStackTraces)
    {
    	// always add message if we get here
    	ipfMessage.addMessage(e.getLocalizedMessage());
    	
        if (e instanceof LocalizableException)
        {
        	LocalizableException le = (LocalizableException)e;
        	// Adds each nested LocalizableException's message and stops at the first cause that is
        	// not one.
        	Throwable t = le.getNested();
        	while(t != null)
        	{
	            if (t instanceof LocalizableException)
	            {
	            	ipfMessage.addMessage(t.getLocalizedMessage());
	            	t = ((LocalizableException) t).getNested();
	            }
	            else
	            {
	            	// The root cause's message and stack are added only for debug output. A
	            	// RuntimeException's stack is always added there.
	            	if(allMessages)
	            	{
		            	ipfMessage.addMessage(t.getLocalizedMessage());
	                    // append the RunTimeExceptions regardless of the config param
	                	if(alwaysIncludeStackTraces || t instanceof RuntimeException)
	                	{
			            	addStack(ipfMessage, t);
	                	}
	            	}
	            	
	            	// we are at the root cause, so we are done
	            	break;
	            }
        	}
        }
        else 
        {
            // append the RunTimeExceptions regardless of the config param
            if(alwaysIncludeStackTraces || e instanceof RuntimeException)
        	{
        		// Stacks for the top-level throwable also appear only in debug output.
        		if(allMessages)
        			addStack(ipfMessage, e);
        	}
        }
    }

    // add stack traces from any embedded throwables, if the
    // throwable is an instance of LocalizableException
    private static void addStack(IPFMessage ipfMessage, Throwable e)
    {
    	// The outer throwable's stack always goes first.
    	ipfMessage.addStack(e);
    	
    	Throwable t = null;
    	if (e instanceof LocalizableException)
    	{
    		t = ((LocalizableException)e).getNested();
    	}
    	while( t != null )
    	{
	        ipfMessage.addStack(t);
    		t = (t instanceof LocalizableException) ? ((LocalizableException)t).getNested() : null;
    	}
    }
}
