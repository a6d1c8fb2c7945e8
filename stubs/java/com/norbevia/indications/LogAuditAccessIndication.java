/*
 * Stand-in for the vendor's logging indications: an audit record of an operation on an
 * object (operation, object path and type, status, error message).
 */
package com.norbevia.indications;

/**
 * An audit record of an access to an object.
 */
public class LogAuditAccessIndication extends LogIndication
{
    private String m_operation;
    private String m_objectPath;
    private String m_objectType;
    private String m_status;
    private String m_errorMessage;

    /**
     * @param component the short name of the component that logs
     * @param build     its build number
     */
    public LogAuditAccessIndication(String component, int build)
    {
        super(component, build);
    }

    public void setOperation(String operation)
    {
        m_operation = operation;
    }

    public void setObjectPath(String objectPath)
    {
        m_objectPath = objectPath;
    }

    public void setObjectType(String objectType)
    {
        m_objectType = objectType;
    }

    public void setStatus(String status)
    {
        m_status = status;
    }

    public void setErrorMessage(String errorMessage)
    {
        m_errorMessage = errorMessage;
    }

    void appendFields(StringBuilder line)
    {
        append(line, "operation", m_operation);
        append(line, "objectType", m_objectType);
        append(line, "objectPath", m_objectPath);
        append(line, "status", m_status);
        append(line, "errorMessage", m_errorMessage);
    }
}
