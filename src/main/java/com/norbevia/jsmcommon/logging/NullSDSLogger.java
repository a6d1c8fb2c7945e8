package com.norbevia.jsmcommon.logging;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.i18n.LocalizableException;

import java.util.Map;

/** <p>Do-nothing implementation of ISDSLogger.
 */
public class NullSDSLogger extends SDSLogger
{

    /**
     * The superclass constructor still runs. It reads a build number of 0 from NullSDSCategory and
     * the locale from LogManager.
     */
    public NullSDSLogger()
    {
        super(new NullSDSCategory());
    }

    public void debug(Throwable t)
    {
        // Bypasses handlers and prints straight to standard error, whatever the handler
        // configuration.
        t.printStackTrace();
    }

    public void debug(Object o, String debug)
    {
        // The object argument is ignored; only the text is printed.
        System.err.println(debug);
    }

    public void debug(String debug)
    {
        System.err.println(debug);
    }

    public void debug(String debug, Map props)
    {
        // The property map is ignored.
        System.err.println(debug);
    }

    /** @return null, in this implementation
     */
    public Handler[] getHandlers()
    {
        // Code that iterates over handlers must accept null, as SDSLogger.log and isLoggingAt do.
        return null;
    }

    /** @return false, in this implementation 
     */
    public boolean isLoggingAt(SDSLevel level)
    {
        // Always false, so any output gated on isLoggingAt is skipped.
        return false;
    }
    
    /** does nothing, in this implementation
     */
    public void log(LogRecord record)
    {
    }
    
    /** does nothing, in this implementation
     */
    public void log(SDSLevel level, I18NCode code)
    {
    }
    
    /** does nothing, in this implementation
     */
    public void log(SDSLevel level, I18NCode code, Object[] params)
    {
    }
    
    /** does nothing, in this implementation
     */
    public void log(SDSLevel level, I18NCode code, Map props)
    {
    }
    
    /** does nothing, in this implementation
     */
    public void log(SDSLevel level, I18NCode code, Object[] params, Map props)
    {
    }

    /** prints a stack trace to the standard err stream, in this implementation
     */
    public void log(SDSLevel level, Throwable e)
    {
        // The level is ignored; every throwable is printed.
        e.printStackTrace();
    }
    
    /** does nothing, in this implementation
     */
    public void log(SDSLevel level, LocalizableException e)
    {
    }
    
    /** does nothing, in this implementation
     */
    public void log(SDSLevel level, Map props)
    {
    }
    
   
    /** @return null, in this implementation
     */
    public PerfLog start(Class clazz, SDSLevel level, String status)
    {
        // Callers must check for null before calling stop or setLogData on the result.
        return null;
    }

    /** @return null, in this implementation
     */
    public PerfLog start(Class clazz, SDSLevel level, String status, String sequence_id)
    {
        return null;
    }

    /** @return null, in this implementation
     */
    public PerfLog start(Class clazz, SDSLevel level, String status, String sequence_id, String logData)
    {
        return null;
    }
    
    /** does nothing, in this implementation
     */
    public void startService(String service, String status)
    {
    }

    /** does nothing, in this implementation
     */
    public void startService(String service, String status, String msg)
    {
    }

    /** does nothing, in this implementation
     */
    public void stopService(String service, String status)
    {
    }

    /** does nothing, in this implementation
     */
    public void stopService(String service, String status, String msg)
    {
    }
}
