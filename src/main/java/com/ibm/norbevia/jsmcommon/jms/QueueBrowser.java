package com.ibm.norbevia.jsmcommon.jms;

import java.util.Enumeration;

/**
 * Looks at the messages of a queue without removing them.
 */
public interface QueueBrowser
{
	public Queue getQueue() throws JMSException;

	public java.lang.String getMessageSelector() throws JMSException;

	/**
	 * The messages of the queue, in the order they would be received.
	 */
	public Enumeration getEnumeration() throws JMSException;

	public void close() throws JMSException;
}
