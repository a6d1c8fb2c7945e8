/*
 * Base session for queue sessions. It holds the connection, transaction flag, acknowledge mode,
 * closed flag and the list of delivered but unacknowledged messages, and it sends by handing
 * messages to the destination manager. Subclasses provide the Runnable delivery loop and the
 * started and notify hooks. Only object messages can be created; bytes and plain messages, commit,
 * rollback and recover throw JMSException here, and listener access throws
 * UnsupportedOperationException.
 */
package com.norbevia.jsmcommon.jms.provider;

import com.ibm.norbevia.jsmcommon.jms.BytesMessage;
import com.ibm.norbevia.jsmcommon.jms.JMSException;
import com.ibm.norbevia.jsmcommon.jms.Message;
import com.ibm.norbevia.jsmcommon.jms.MessageListener;
import com.ibm.norbevia.jsmcommon.jms.ObjectMessage;
import com.ibm.norbevia.jsmcommon.jms.Session;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * NC-JMS Implementation of the Session interface
 * 
 */
public abstract class NCJMSSession implements Session, Runnable
{
  
  /**
   * The Connection for this Session.
   */
  protected NCJMSQueueConnection m_connection;
  
  /**
   * Acknowledge mode for the messages.
   */
  int m_acknowledge_mode;

  /**
   * Is this session transacted.
   */
  private boolean m_transacted;
  
  /**
   * Messages in the session waiting to be acknowledged.
   */
  private LinkedList m_unacknowledged;
  
  /**
   * Session Closed status.
   */
  private boolean m_closed;

  public NCJMSSession(NCJMSQueueConnection connection, boolean transacted, int acknowledge_mode)
  {
    // The list starts empty; addUnacknowledged fills it, and acknowledge or a subclass recover
    // drains it.
    m_unacknowledged = new LinkedList();
    m_connection = connection;
    m_transacted = transacted;
    m_acknowledge_mode = acknowledge_mode;
    m_closed = false;
  }

  abstract boolean isStarted();
  
  abstract void setStarted();
  
  abstract void notifySession();
  
  
  
  public BytesMessage createBytesMessage() throws JMSException
  {
    throw new JMSException("Session.createMessage() unsupported.");
  }

  
  public Message createMessage() throws JMSException
  {
    throw new JMSException("Session.createMessage() unsupported.");
  }

  
  public ObjectMessage createObjectMessage() throws JMSException
  {
    // Creation fails with IllegalStateException once the session is closed.
    checkClosed();
    return new NCJMSObjectMessage();
  }

  
  public ObjectMessage createObjectMessage(Serializable object) throws JMSException
  {
    checkClosed();
    return new NCJMSObjectMessage(object);
  }

  
  public boolean getTransacted() throws JMSException
  {
    checkClosed();
    // The flag is only reported; commit and rollback throw whatever its value.
    return m_transacted;
  }

  
  public void commit() throws JMSException
  {
    throw new JMSException("Session.createQueue(..) unsupported.");
  }

  
  public void rollback() throws JMSException
  {
    throw new JMSException("Session.commit() unsupported.");
  }

  
  public void recover() throws JMSException
  {
    throw new JMSException("Session.recover() unsupported.");
  }


  public MessageListener getMessageListener() throws JMSException
  {
    throw new UnsupportedOperationException();
  }
  
  
  public void setMessageListener(MessageListener listener) throws JMSException
  {
    throw new UnsupportedOperationException();
  }
  
  
  public int getAcknowledgeMode()
  {
    return m_acknowledge_mode;
  }

  
  public synchronized void addUnacknowledged(Message message)
  {
    // Messages are appended, so the list keeps delivery order with the oldest first, which
    // acknowledge relies on.
    m_unacknowledged.add(message);
  }

  
  public LinkedList getUnacknowledged()
  {
    // Returns the live list itself, so changes made by callers affect the session.
    return m_unacknowledged;
  }

  
  public NCJMSConnection getConnection()
  {
    return m_connection;
  }

  
  synchronized boolean isClosed()
  {
    // Synchronized, so the run loop sees a close made on another thread.
    return m_closed;
  }
  
  
  synchronized void setClosed(boolean closed)
  {
    m_closed = closed;
  }

  
  void checkClosed() throws JMSException
  {
    if (isClosed())
    {
      // This is the unchecked java.lang IllegalStateException, not a JMSException, which the
      // subclass run loop catches separately.
      throw new IllegalStateException("The session is closed.");
    }    
  }

  
  public synchronized void acknowledge(Message message) throws JMSException
  {
    LinkedList list = getUnacknowledged();
    // Acknowledgement is cumulative: messages are removed from the head and acknowledged up to and
    // including this one. For example, with [a, b, c], acknowledging b gives index 1, so a and b
    // are acknowledged and [c] remains; a message not in the list gives -1, and nothing is
    // acknowledged.
    int index = list.indexOf(message);
    
    DestinationManager dm = DestinationManager.getInstance();
    
    for(int i=0; i<=index; i++)
    {
      Message first = (Message)list.removeFirst();
      dm.acknowledge(first);
    }    
  }

  
  public void send(Message message) throws JMSException
  {
    checkClosed();
    // Sending needs only an open session; the message goes straight to the shared destination
    // manager, not through the connection.
    DestinationManager.getInstance().addMessage(message);
  }

  
  public boolean equals(Object obj)
  {
    // Compares mutable state, including the unacknowledged list and the closed flag, so two
    // sessions can be equal at one moment and unequal later.
    boolean equal = obj instanceof NCJMSSession;
    if (equal)
    {
      NCJMSSession other = (NCJMSSession)obj;
      equal = equal && m_connection.equals(other.m_connection);
      equal = equal && m_transacted == other.m_transacted;
      equal = equal && m_unacknowledged.equals(other.m_unacknowledged);
      equal = equal && m_acknowledge_mode == other.m_acknowledge_mode;
      equal = equal && m_closed == other.m_closed;
    }
    
    return equal;
  }
}
