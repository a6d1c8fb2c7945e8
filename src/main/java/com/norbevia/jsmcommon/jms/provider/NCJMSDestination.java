package com.norbevia.jsmcommon.jms.provider;

import com.ibm.norbevia.jsmcommon.jms.Destination;
import com.ibm.norbevia.jsmcommon.jms.JMSException;
import com.ibm.norbevia.jsmcommon.jms.Message;

/**
 * NCJMS custom class to support JMS specific behaviour. Implements the JMS Destination interface.
 * 
 */
public abstract class NCJMSDestination implements Destination
{
    /**
     * Abstract JMS Destination. Subclasses define how a message is added, acknowledged and
     * recovered.
     */
    public abstract void add(Message message) throws JMSException;

    public abstract void acknowledge(Message message) throws JMSException;

    public abstract void recover(Message message) throws JMSException;
}
