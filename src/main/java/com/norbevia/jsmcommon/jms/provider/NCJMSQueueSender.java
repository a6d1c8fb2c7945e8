/*
 * Sends messages to the single queue fixed at construction. The one-argument send fills in the
 * producer's default delivery mode, priority and time-to-live, sets the message headers and hands
 * the message to the owning session, which passes it to the destination manager. Every overload
 * that names its own queue or destination, and getDestination, throws
 * UnsupportedOperationException, so callers must use the sender's own queue.
 */
package com.norbevia.jsmcommon.jms.provider;

import com.ibm.norbevia.jsmcommon.jms.Destination;
import com.ibm.norbevia.jsmcommon.jms.JMSException;
import com.ibm.norbevia.jsmcommon.jms.Message;
import com.ibm.norbevia.jsmcommon.jms.Queue;
import com.ibm.norbevia.jsmcommon.jms.QueueSender;
import com.ibm.norbevia.jsmcommon.jms.Session;

/**
 * QueueSender Implementation for NC-JMS
 */
public class NCJMSQueueSender extends NCJMSMessageProducer implements QueueSender
{
  //The queue this sender uses
  private Queue m_queue;

  private int m_counter = 1;
  
  public NCJMSQueueSender(Session session, Queue queue)
  {
    super(session);
    m_queue = queue;
  }

  public Queue getQueue() throws JMSException
  {
    return m_queue;
  }

  public void send(Message message) throws JMSException
  {
    // The defaults come from the inherited producer settings, so values set on the producer before
    // this call apply to every message sent this way.
    send(message, getDeliveryMode(), getPriority(), getTimeToLive());
  }

  public void send(Message message, int deliveryMode, int priority, long timeToLive) throws JMSException
  {
    // A null queue is only caught here at send time, not in the constructor.
    if (m_queue==null)
    {
      throw new UnsupportedOperationException("No or invalid Queue");
    }
    message.setJMSDestination(m_queue);
    message.setJMSDeliveryMode(deliveryMode);
    message.setJMSPriority(priority);
    message.setJMSExpiration(timeToLive);
    
    // The timestamp is in milliseconds since the epoch; when timestamps are disabled, the message
    // keeps whatever timestamp it already had.
    if (!getDisableMessageTimestamp())
    {
      message.setJMSTimestamp(new java.util.Date().getTime());
    }
    
    // The session checks that it is open before adding the message to the destination manager, so
    // sending on a closed session throws IllegalStateException after the headers above were
    // already set.
    getSession().send(message);
  }

  public void send(Queue queue, Message message) throws JMSException
  {
    throw new UnsupportedOperationException();
  }

  public void send(Queue queue, Message message, int deliveryMode, int priority, long timeToLive) throws JMSException
  {
    throw new UnsupportedOperationException();
  }
  
  
  public Destination getDestination() throws JMSException
  {
    throw new UnsupportedOperationException();
  }

  public void send(Destination destination, Message message, int deliveryMode, int priority, long timeToLive) throws JMSException
  {
    throw new UnsupportedOperationException();
  }

  public void send(Destination destination, Message message) throws JMSException
  {
    throw new UnsupportedOperationException();
  }
}
