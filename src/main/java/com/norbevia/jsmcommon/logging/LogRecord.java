package com.norbevia.jsmcommon.logging;

import com.norbevia.jsmcommon.i18n.I18NCode;

import java.io.Serializable;
import java.util.Map;

/**
 * The LogRecord class captures the various pieces of information required to
 * generate a diagnostic log message. The record includes the message key and
 * message parameters as well as a timestamp and the location within the source
 * code that generated the message.
 * <p>
 * 
 * @see ISDSLogger
 * @see com.norbevia.jsmcommon.logging.SDSLogger
 * @see com.norbevia.jsmcommon.logging.Handler
 * @see com.norbevia.jsmcommon.logging.LogManager
 * @see com.norbevia.jsmcommon.logging.SDSCategory
 * @see com.norbevia.jsmcommon.logging.SDSLevel
 */
public class LogRecord implements Serializable
{
    /**
     * Construct a LogRecord with the given level.
     * 
     * @param level
     *            the logging level for this message
     */
    protected LogRecord(SDSLevel level, I18NCode code, int build)
    {
        // The creation time is taken here, so getMillis reports when the record was built, not
        // when a handler published it.
        m_build_number = build;
        m_level = level;
        m_code = code;
        m_millis = System.currentTimeMillis();
        // Caller inference stays pending until setSourceClass or setSourceMethod turns it off.
        m_inferCaller = true;
    }

    /**
     * Get any the I18NCode to be used to retrieve the localized message.
     * 
     * @return Returns an I18NCode object.
     */
    public I18NCode getI18NCode()
    {
        return m_code;
    }

    /**
     * Get logging level for this message.
     * 
     * @return Returns an SDSLevel object.
     */
    public SDSLevel getLevel()
    {
        return m_level;
    }

    /**
     * Set the logging level for this message. This method is only for package
     * internal use.
     * 
     * @param level
     *            The level to log at.
     */
    void setLevel(SDSLevel level)
    {
        // Package-private, so only the logging package can change a record's level after the
        // record is created.
        m_level = level;
    }

    /**
     * Get any the parameters for this log record.
     * 
     * @return Returns an array of objects.
     */
    public Object[] getParameters()
    {
        return m_parameters;
    }

    /**
     * Set any parameters to be used for message formatting.
     * 
     * @param parameters
     *            An objects list to be used for formatting.
     */
    public void setParameters(Object[] parameters)
    {
        // The array is kept by reference, not copied. Null entries are replaced with "" in the
        // caller's own array, so formatting never sees a null parameter.
        m_parameters = parameters;
        int j = m_parameters.length;
        for (int i = 0; i < j; i++)
        {
            if (null == m_parameters[i])
            {
                m_parameters[i] = "";
            }
        }
    }

    /**
     * Gets the time this record was created, as milliseconds since 1/1/1970.
     * 
     * @return Returns the creation time as a long
     */
    public long getMillis()
    {
        return m_millis;
    }

    /**
     * SDSLogger passes its category's component build number, which is 0 for a category without
     * version info.
     */
    public int getBuildNumber()
    {
        return m_build_number;
    }

    /**
     * Set the name of the class that (allegedly) issued the logging request.
     * <p>
     * Note that this sourceClassName is not verified in any way and could be
     * changed or spoofed.
     * <p>
     * This information may either have been provided as part of the logging call
     * or it may have been inferred automatically by the logging framework. In
     * the latter case, the information may only be approximate and may in fact
     * describe an earlier call on the stack frame.
     * <p>
     * May be null if no information could be obtained.
     * 
     * @param sourceClass
     *            the source class name
     */
    public void setSourceClass(String sourceClass)
    {
        m_sourceClass = sourceClass;
        // Setting either source name turns inference off for both, so the other name stays
        // whatever was last set, or null.
        m_inferCaller = false;
    }

    /**
     * Get the name of the class that (allegedly) issued the logging request.
     * <p>
     * Note that this sourceClassName is not verified in any way and could be
     * changed or spoofed.
     * <p>
     * If the information was not supplied as arguments to the logging call,
     * then this method may infer the source class name automatically from the
     * call stack.
     * <p>
     * return the source class name, may be null for unknown.
     */
    public String getSourceClass()
    {
        // Inference is attempted on every call until a source name is set explicitly.
        if (m_inferCaller)
        {
            inferCaller();
        }
        return m_sourceClass;
    }

    /**
     * Set the name of the method that (allegedly) issued the logging request.
     * <p>
     * Note that this sourceMethodName is not verified in any way and could be
     * changed or spoofed.
     * <p>
     * This information may either have been provided as part of the logging
     * call, or it may have been inferred automatically by the logging
     * framework. In the latter case, the information may only be approximate
     * and may in fact describe an earlier call on the stack frame.
     * <p>
     * May be null if no information could be obtained.
     * 
     * @param sourceMethod
     *            the original method name
     */
    public void setSourceMethod(String sourceMethod)
    {
        m_sourceMethod = sourceMethod;
        // Same as setSourceClass: inference is turned off for both names.
        m_inferCaller = false;
    }

    /**
     * Get the name of the method that (allegedly) issued the logging request.
     * <p>
     * Note that this sourceMethodName is not verified in any way and could be
     * changed or spoofed.
     * <p>
     * If the information was not supplied as arguments to the logging call,
     * then this method may infer the source method name automatically from
     * the call stack.
     * <p>
     * return the source method name, may be null for unknown.
     */
    public String getSourceMethod()
    {
        if (m_inferCaller)
        {
            inferCaller();
        }
        return m_sourceMethod;
    }

    /**
     * Set the SDSCategory of the LogRecord.
     * <p>
     * 
     * @param sdsCategory
     *            the logger that created the record
     */
    public void setSDSCategory(SDSCategory sdsCategory)
    {
        m_SDSCategory = sdsCategory;
    }

    /**
     * Get the source SDSCategory.
     * <p>
     * return the source SDSCategory
     */
    public SDSCategory getSDSCategory()
    {
        return m_SDSCategory;
    }

    public void setProperties(Map props)
    {
        m_props = props;
    }

    public Map getProperties()
    {
        return m_props;
    }

    public Object getProperty(Object key)
    {
        // Returns null both when no property map was set and when the key is absent.
        return (m_props != null)?m_props.get(key):null;
    }

    private void inferCaller()
    {
        /* TODO Fix this. We need to generate stack trace for this to work. */
    }

    // Private member variables.
    private SDSLevel m_level;
    /**
     * The code is fixed for the life of the record, while the level can still be changed through
     * setLevel.
     */
    private final I18NCode m_code;
    private Object[] m_parameters;
    private SDSCategory m_SDSCategory;

    private long m_millis;
    private String m_sourceClass;
    private String m_sourceMethod;
    private boolean m_inferCaller;

    private int m_build_number;

    private Map m_props;
}
