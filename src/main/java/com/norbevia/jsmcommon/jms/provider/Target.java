package com.norbevia.jsmcommon.jms.provider;

import com.ibm.norbevia.jsmcommon.jms.Destination;
import com.ibm.norbevia.jsmcommon.jms.JMSException;
import com.ibm.norbevia.jsmcommon.jms.Message;

/**
 * The entry DestinationManager keeps for one destination. It hands each message on to that
 * destination.
 */
public class Target
{
    private NCJMSDestination m_destination;

    public Target(NCJMSDestination destination)
    {
        m_destination = destination;
    }

    /**
     * Returns the destination itself, so it matches the JMSDestination of its messages.
     */
    public Destination getDestination()
    {
        return m_destination;
    }

    public void add(Message message) throws JMSException
    {
        m_destination.add(message);
    }

    public void acknowledge(Message message) throws JMSException
    {
        m_destination.acknowledge(message);
    }

    public void recover(Message message) throws JMSException
    {
        m_destination.recover(message);
    }
}
