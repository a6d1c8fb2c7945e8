package com.norbevia.jsmcommon.jms.provider;

import com.ibm.norbevia.jsmcommon.jms.JMSException;
import com.ibm.norbevia.jsmcommon.jms.Message;
import com.ibm.norbevia.jsmcommon.jms.MessageConsumer;
import com.ibm.norbevia.jsmcommon.jms.MessageListener;
import com.ibm.norbevia.jsmcommon.jms.Session;

/**
 * Implements com.ibm.norbevia.jsmcommon.jms.MessageConsumer
 *
 * User client implements a message listener and then calls
 * setMessageListener() to associate this listener with the message
 * consumer.
 *
 * Message selectors and timed or non-blocking receives are not supported.
 */
public abstract class NCJMSMessageConsumer implements MessageConsumer
{
	// The session this consumer was created in.
	private NCJMSSession m_session;

	// Client/user message listener.
	private MessageListener m_listener = null;
	
	// Set to true when someone has called close on this message consumer
	private boolean m_closed = false;


	/**
	 * Constructor.
	 *
	 * @param session The session creating this message consumer.
	 */
	public NCJMSMessageConsumer(Session session)
	{
		// The session must be an NCJMSSession. Any other Session implementation fails here with
		// ClassCastException.
		m_session = (NCJMSSession) session;
	}


	/**
	 * Message selectors are not supported.
	 *
	 * @return Never returns.
	 * @throws JMSException Always, as message selectors are unsupported.
	 * @see com.ibm.norbevia.jsmcommon.jms.MessageConsumer#getMessageSelector()
	 */
	public String getMessageSelector() throws JMSException
	{
		throw new JMSException("MessageConsumer.getMessageSelector() unsupported.");
	}


	/**
	 * @return The currently set message listener or null if none is set.
	 * @throws JMSException
	 * @see com.ibm.norbevia.jsmcommon.jms.MessageConsumer#getMessageListener()
	 */
	public MessageListener getMessageListener() throws JMSException
	{
		checkClosed();
		return m_listener;
	}


	/**
	 * Sets the message listener to be used. Setting a non-null listener
	 * notifies the session.
	 *
	 * Setting the MessageListener to null is the equivalent of unsetting the
	 * message listener for the NCJMSMessageConsumer.
	 *
	 * @param listener The listener to be set.
	 * @throws JMSException Thrown if this message consumer is closed
	 * @see com.ibm.norbevia.jsmcommon.jms.MessageConsumer#setMessageListener(com.ibm.norbevia.jsmcommon.jms.MessageListener)
	 */
	public void setMessageListener(MessageListener listener) throws JMSException
	{
		checkClosed();
		m_listener = listener;
		// If the msg consumer has a listener, fire the consumers session
		if(listener != null)
		{
			// Only setting a listener wakes the session. Clearing the listener with null sends no
			// notification.
			m_session.notifySession();
		}
	}


	/**
	 * Timed receive is not supported.
	 * 
	 * @param timeout The timeout value (in milliseconds).
	 * @throws JMSException Always, as this method is unsupported.
	 * @see com.ibm.norbevia.jsmcommon.jms.MessageConsumer#receive(long)
	 */
	public Message receive(long timeout) throws JMSException
	{
		throw new JMSException("MessageConsumer.receive(..) unsupported.");
	}


	/**
	 * Non-blocking receive is not supported.
	 * 
	 * @throws JMSException Always, as this method is unsupported.
	 * @see com.ibm.norbevia.jsmcommon.jms.MessageConsumer#receiveNoWait()
	 */
	public Message receiveNoWait() throws JMSException
	{
		throw new JMSException("MessageConsumer.receiveNoWait() unsupported.");
	}


	/**
	 * @return The session that created this consumer.
	 * @throws JMSException Thrown if this message consumer is closed
	 */
	public NCJMSSession getSession() throws JMSException
	{
		checkClosed();
		return m_session;
	}


	/**
	 * Compare this object to another object.
	 *
	 * Two consumers are identical if they bind to the same listener and are 
	 * either both open or both closed.
	 */
	public boolean equals(Object obj)
	{
		// The closed flag is part of equality, so closing a consumer changes what it equals. The
		// session is not compared.
		boolean equal = (obj instanceof NCJMSMessageConsumer);
		if(equal)
		{
			NCJMSMessageConsumer consumer = (NCJMSMessageConsumer) obj;
			equal = equal && (this.m_listener == null ? consumer.m_listener == null
					: this.m_listener.equals(consumer.m_listener));
			equal = equal && (this.m_closed == consumer.m_closed);
		}
		return equal;
	}

	/**
	 * @return A hash code consistent with equals, derived from the listener and the closed flag.
	 */
	public int hashCode()
	{
		int hash = (m_listener == null) ? 0 : m_listener.hashCode();
		return hash * 31 + (m_closed ? 1 : 0);
	}
	
	void checkClosed() throws JMSException
	{
		if(m_closed)
		{
			throw new JMSException("The message consumer is closed.");
		}
	}
	
	boolean isClosed()
	{
		return m_closed;
	}
	
	/**
	 * Subclass close() methods set this flag, for example NCJMSQueueReceiver. Once it is set,
	 * every call guarded by checkClosed fails.
	 */
	void setClosed(boolean closed)
	{
		m_closed = closed;
	}
}
