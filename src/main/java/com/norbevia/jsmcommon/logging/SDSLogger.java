/*
 * Routes log calls for one SDSCategory to the handlers held by LogManager. Each log overload
 * builds a LogRecord through newRecord, stamped with the category and its build number, then fans
 * it out through log(LogRecord) to every handler's publish. getLogger returns the instance set by
 * _setLogger if there is one; otherwise it returns the LogManager's logger for the category,
 * creating and registering one on first use. SDSLoggingUtil formats throwables, and each start
 * call times work with a new PerfLog.
 */
package com.norbevia.jsmcommon.logging;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.i18n.LocalizableException;
import com.norbevia.jsmcommon.util.AuditProperties;

import java.util.Locale;
import java.util.Map;

/**
 * A logger to be used by an application or component to report errors.
 */
public class SDSLogger implements ISDSLogger {

    /**
     * Create an SDSLogger for the given SDSCategory.
     * 
     * @param sdsCategory SDSCategory for the logger to log for
     */
    protected SDSLogger(SDSCategory sdsCategory) {
        // The category must not be null; its build number is read once here and stamped on every
        // record this logger creates.
        m_SDSCategory = sdsCategory;
        m_buildnum = m_SDSCategory.getComponentBuildNumber();
        // This assigns the static locale shared by all loggers, so the most recently constructed
        // logger decides what getLocale returns.
        m_locale = LogManager.getLocale();
    }

    /**
     * Once a logger is set here, getLogger returns it for every category until null is set again.
     */
    public static void _setLogger(SDSLogger aLogger) {
        logger = aLogger;
    }
    
    /**
     * Synchronized on the class, so concurrent calls through this method for a new category do not
     * both create and register a logger.
     */
    public synchronized static SDSLogger getLogger(SDSCategory sdsCategory) {

        if (null != logger) {
            return logger;
        }
        
        LogManager manager = LogManager.getLogManager();

        // See if there is a logger for this category.
        SDSLogger logger = LogManager.getLogger(sdsCategory);

        if (logger == null) {
            // No Logger yet. Create one. With the category for this logger.
            logger = new SDSLogger(sdsCategory);
            // Add the logger and look for it again to make sure that it is
            // really this logger.
            manager.addLogger(logger);
            // The logger is looked up again after addLogger so the caller gets whatever LogManager
            // actually holds for the category, which may differ from the instance just built.
            logger = LogManager.getLogger(sdsCategory);
        }

        return logger;
    }
    
    public Handler[] getHandlers() {
        return LogManager.getLogManager().getHandlers();
    }

    /**
     * Get SDSCategory used for this logger.
     * 
     * @return SDSCategory of this logger.
     */
    protected SDSCategory getSDSCategory() {
        return m_SDSCategory;
    }

    /**
     * Each handler receives the same record in order, with no level check here; a null handler
     * array drops the record.
     */
    public void log(LogRecord record) {
        Handler[] targets = getHandlers();
        if (targets != null) {
            for (int i = 0; i < targets.length; i++) {
                targets[i].publish(record);
            }
        }
    }

    public void log(SDSLevel level, I18NCode code) {
        log(newRecord(level, code));
    }
    
    public boolean isLoggingAt(SDSLevel level) {
        boolean bRet = false;
        Handler[] targets = getHandlers();
        if (targets != null) {
            // The loop stops at the first handler that accepts this category and level, so the
            // result is true if any handler would log it.
            for (int i = 0; i < targets.length && bRet == false; i++) {
                bRet = targets[i].isLoggingAt(m_SDSCategory, level);
            }
        }
        return bRet;
    }

    public void log(SDSLevel level, I18NCode code, Object[] params) {
        LogRecord record = newRecord(level, code);
        // setParameters replaces null entries with empty strings in the caller's own array; params
        // itself must not be null, because its length is read.
        record.setParameters(params);
        log(record);
    }

    public void log(SDSLevel level, I18NCode code, Map props) {
        LogRecord record = newRecord(level, code);
        record.setProperties(props);
        log(record);
    }

    public void log(SDSLevel level, I18NCode code, Object[] params, Map props) {
        LogRecord record = newRecord(level, code);
        record.setParameters(params);
        record.setProperties(props);
        log(record);
    }

    /**
     * The level argument is not used; SDSLoggingUtil formats the throwable's message chain and
     * logs it at ERROR.
     */
    public void log(SDSLevel level, Throwable e) {
        SDSLoggingUtil.log(this, e);        
    }
    
    public void log(SDSLevel level, LocalizableException e) {
        log(level, e.getI18NCode(), e.getParams());
    }
    
    public void log(SDSLevel level, Map props) {
        LogRecord record = newRecord(level, null);
        record.setProperties(props);
        log(record);
    }
    
    public void startService(String service, String status) {
        this.startService(service, status, "");
    }

    public void startService(String service, String status, String msg) {
        AuditProperties props = new AuditProperties("StartService", msg,
                service, status);
        // Service start and stop audits go out at FATAL, the highest level below OFF.
        log(SDSLevel.FATAL, props);
    }

    public void stopService(String service, String status) {
        this.stopService(service, status, "");
    }

    public void stopService(String service, String status, String msg) {
        AuditProperties props = new AuditProperties("StopService", msg,
                service, status);
        log(SDSLevel.FATAL, props);
    }

    public PerfLog start(Class clazz, SDSLevel level, String status) {
        PerfLog perf_log = new PerfLog(getSDSCategory(), clazz);
        // The two-argument PerfLog start adds one to its stack depth, because it reaches the
        // caller through the three-argument start.
        perf_log.start(level, status);
        return perf_log;
    }

    public PerfLog start(Class clazz, SDSLevel level, String status, String sequence_id) {
        PerfLog perf_log = new PerfLog(getSDSCategory(), clazz);
        perf_log.start(level, status, sequence_id);
        return perf_log;
    }
    
    public PerfLog start(Class clazz, SDSLevel level, String status, String sequence_id, String logData) {
        PerfLog perf_log = new PerfLog(getSDSCategory(), clazz);
        // The text is set before start so that, if the indication does start, start copies it into
        // the indication.
        perf_log.setLogData(logData);
        perf_log.start(level, status, sequence_id);
        return perf_log;
    }

    public void debug(Throwable t) {
        if (null != t) {
            SDSLoggingUtil.debug(this, t);
        } else {
            String message = "null Throwable sent to debug log method.";
            // A fixed notice with no message code is logged instead, so a null throwable never
            // reaches SDSLoggingUtil, which reads its message.
            log(SDSLevel.DEBUG, null, new Object[] {message});
        }
    }

    public void debug(Throwable t, boolean alwaysIncludeStackTrace) {
        if (null != t) {
            SDSLoggingUtil.debug(this, t, alwaysIncludeStackTrace);
        } else {
            String message = "null Throwable sent to debug log method.";
            log(SDSLevel.DEBUG, null, new Object[] {message});
        }
    }    
    
    public void debug(Object o, String debug) {
        // o must not be null; its class name, a separator and the text become three parameters.
        log(SDSLevel.DEBUG, null, new Object[] { o.getClass().getName(), ": ", debug });
    }
    
    public void debug(String debug) {
        debug = (debug != null ? debug : "null debug message sent to debug log method.");
        log(SDSLevel.DEBUG, null, new Object[] {debug});
    }
    
    public void error(String errMsg) {
        errMsg = ((errMsg != null) ? errMsg : "null error message sent to error log method.");
        log(SDSLevel.ERROR, null, new Object[] {errMsg});
    }
    
    public void debug(String debug, Map props) {
        debug = (debug != null ? debug : "null debug message sent to debug log method.");
        log(SDSLevel.DEBUG, null, new Object[] {debug}, props);
    }

    private LogRecord newRecord(SDSLevel level, I18NCode code) {
        // Every record built here gets this logger's category and build number, and the LogRecord
        // constructor takes the timestamp.
        LogRecord record = new LogRecord(level, code, m_buildnum);
        record.setSDSCategory(m_SDSCategory);
        return record;
    }

    /**
     * Get the SDSLogger as a String representation
     * 
     * @return The SDSLogger as a String representation
     */
    public String toString() {
        return "SDSLogger." + getSDSCategory().toString();
    }
    
    public static Locale getLocale()
    {
        return m_locale;
    }
    
    // private member variables
    private SDSCategory m_SDSCategory;
    private static Locale m_locale = Locale.getDefault();
    private int m_buildnum;    
    private static SDSLogger logger = null;
    
    private final static String sLog = "SDSLogger.";

}
