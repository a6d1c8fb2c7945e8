/*
 * Checked exception for this messaging layer that carries a reason message, an optional error code
 * and an optional linked exception.
 */
package com.ibm.norbevia.jsmcommon.jms;

public class JMSException extends Exception
{
    private String _errorCode;
    /**
     * This is kept apart from Throwable's own cause and stays null until setLinkedException is
     * called.
     */
    private Exception _linkedException;

    public JMSException(String reason, String errorCode)
    {
        super(reason);
        _errorCode = errorCode;

        _linkedException = null;
    }

    /**
     * Leaves the error code null.
     */
    public JMSException(String reason)
    {
        this(reason, null);

        _linkedException = null;
    }

    public String getErrorCode()
    {
        return _errorCode;
    }

    public Exception getLinkedException()
    {
        return _linkedException;
    }

    public synchronized void setLinkedException(Exception ex)
    {
        _linkedException = ex;
    }
}
