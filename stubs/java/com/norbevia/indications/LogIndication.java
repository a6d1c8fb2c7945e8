/*
 * Stand-in for the vendor's logging indications: the fields every log record carries
 * (component, build, level, request, session, step and sub-request ids, free log data),
 * written by LogTypedLogger as one line.
 */
package com.norbevia.indications;

/**
 * One log record. The level is a number: 10000 debug, 20000 information, 30000 warning,
 * 40000 error, 50000 fatal.
 */
public abstract class LogIndication
{
    /** The level a record has until {@link #setLevel(int)} is called (information). */
    private static final int DEFAULT_LEVEL = 20000;

    private final String m_component;
    private final int m_build;
    private int m_level = DEFAULT_LEVEL;
    private String m_requestID;
    private String m_sessionID;
    private String m_stepID;
    private String m_subRequestID;
    private String m_logData;

    /**
     * @param component the short name of the component that logs
     * @param build     its build number
     */
    protected LogIndication(String component, int build)
    {
        m_component = component;
        m_build = build;
    }

    /**
     * @param level the level of the record
     */
    public void setLevel(int level)
    {
        m_level = level;
    }

    /**
     * @return the level of the record
     */
    public int getLevel()
    {
        return m_level;
    }

    public void setRequestID(String requestID)
    {
        m_requestID = requestID;
    }

    public void setSessionID(String sessionID)
    {
        m_sessionID = sessionID;
    }

    public void setStepID(String stepID)
    {
        m_stepID = stepID;
    }

    public void setSubRequestID(String subRequestID)
    {
        m_subRequestID = subRequestID;
    }

    /**
     * @param logData free text attached to the record
     */
    public void setLogData(String logData)
    {
        m_logData = logData;
    }

    /**
     * Writes the record's fields as <code>name="value"</code> pairs, fields that are not set
     * left out.
     *
     * @param line the line to append to
     */
    void appendTo(StringBuilder line)
    {
        append(line, "component", m_component);
        append(line, "build", Integer.toString(m_build));
        append(line, "level", Integer.toString(m_level));
        append(line, "requestID", m_requestID);
        append(line, "sessionID", m_sessionID);
        append(line, "stepID", m_stepID);
        append(line, "subRequestID", m_subRequestID);
        appendFields(line);
        append(line, "logData", m_logData);
    }

    /**
     * Writes the fields of the subclass.
     *
     * @param line the line to append to
     */
    abstract void appendFields(StringBuilder line);

    /**
     * Appends <code> name="value"</code>, with backslash, quote and line breaks escaped
     * so that the record stays on one line; a null value is left out.
     */
    static void append(StringBuilder line, String name, String value)
    {
        if (value == null)
        {
            return;
        }
        line.append(' ').append(name).append("=\"");
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
                case '\\': line.append("\\\\"); break;
                case '"': line.append("\\\""); break;
                case '\n': line.append("\\n"); break;
                case '\r': line.append("\\r"); break;
                case '\t': line.append("\\t"); break;
                default: line.append(c);
            }
        }
        line.append('"');
    }
}
