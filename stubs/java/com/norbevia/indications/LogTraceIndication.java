/*
 * Stand-in for the vendor's logging indications: a trace record (action code, message,
 * object).
 */
package com.norbevia.indications;

/**
 * A trace record.
 */
public class LogTraceIndication extends LogIndication
{
    private byte m_action;
    private String m_message;
    private String m_object;

    /**
     * @param component the short name of the component that logs
     * @param build     its build number
     */
    public LogTraceIndication(String component, int build)
    {
        super(component, build);
    }

    /**
     * @param action the code of the traced action
     */
    public void setAction(byte action)
    {
        m_action = action;
    }

    public void setMessage(String message)
    {
        m_message = message;
    }

    /**
     * @param object what the trace is about
     */
    public void setObject(String object)
    {
        m_object = object;
    }

    void appendFields(StringBuilder line)
    {
        append(line, "action", Byte.toString(m_action));
        append(line, "object", m_object);
        append(line, "message", m_message);
    }
}
