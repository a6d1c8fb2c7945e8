package com.ibm.norbevia.jsmcommon.jms;

/**
 * Thrown when a destination is not known to the provider or is no longer valid.
 */
public class InvalidDestinationException extends JMSException
{
    public InvalidDestinationException(String reason, String errorCode)
    {
        super(reason, errorCode);
    }

    public InvalidDestinationException(String reason)
    {
        super(reason);
    }
}
