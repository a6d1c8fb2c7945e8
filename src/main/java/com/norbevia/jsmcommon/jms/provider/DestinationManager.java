/*
 * Routes messages to per-destination targets. A Target is registered under the destination it
 * reports, and addMessage, acknowledge and recover look up the Target by the message's
 * JMSDestination and delegate to it. A destination has to be registered before messages for it are
 * routed, and contains lets callers check that first.
 */
package com.norbevia.jsmcommon.jms.provider;

import com.ibm.norbevia.jsmcommon.jms.Destination;
import com.ibm.norbevia.jsmcommon.jms.JMSException;
import com.ibm.norbevia.jsmcommon.jms.Message;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton mapping each Destination to its Target. Only addDestination is
 * synchronized as a method; the map itself is a synchronized map.
 */
public class DestinationManager
{
    private DestinationManager()
    {
        m_destinations = Collections.synchronizedMap(new HashMap());
    }

    public static DestinationManager getInstance()
    {
        return m_instance;
    }

    /**
     * The duplicate check and the put run under the instance lock, so two concurrent registrations
     * of one destination cannot both succeed; the second gets a JMSException and the first Target
     * stays.
     */
    public synchronized void addDestination(Target destination) throws JMSException
    {
        if (m_destinations.containsKey(destination.getDestination()))
        {
            throw new JMSException("This destination has already been added to the server.");
        }

        m_destinations.put(destination.getDestination(), destination);
    }

    public void addMessage(Message message) throws JMSException
    {
        ((Target) m_destinations.get(message.getJMSDestination())).add(message);
    }

    public void acknowledge(Message message) throws JMSException
    {
        ((Target) m_destinations.get(message.getJMSDestination())).acknowledge(message);
    }

    public void recover(Message message) throws JMSException
    {
        ((Target) m_destinations.get(message.getJMSDestination())).recover(message);
    }

    public boolean contains(Destination destination)
    {
        return m_destinations.containsKey(destination);
    }

    /**
     * Created eagerly at class load, so getInstance needs no locking.
     */
    private static DestinationManager m_instance = new DestinationManager();

    // Maps each Destination to the Target registered for it
    private Map m_destinations;
}
