package com.ibm.norbevia.jsmcommon.jms;

/**
 * Thrown when a message value has the wrong type, for example a property read as another type
 * than it was set with.
 */
public class MessageFormatException extends JMSException
{
    public MessageFormatException(String reason, String errorCode)
    {
        super(reason, errorCode);
    }

    public MessageFormatException(String reason)
    {
        super(reason);
    }
}
