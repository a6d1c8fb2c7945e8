package com.norbevia.jsmcommon.jms.provider;

import com.ibm.norbevia.jsmcommon.jms.JMSException;
import com.ibm.norbevia.jsmcommon.jms.Queue;
import com.ibm.norbevia.jsmcommon.jms.QueueBrowser;

import java.util.Enumeration;

/**
 * Simple class to give public access to this database queues enumeration.
 */
public class NCJMSQueueBrowser implements QueueBrowser
{
	// Database queue we are browsing.
	private NCJMSDatabaseQueue m_ncDbQueue;


	/**
	 * Only database queues can be browsed, because the browser needs their enumeration.
	 */
	public NCJMSQueueBrowser(NCJMSDatabaseQueue ncDbQueue)
	{
		this.m_ncDbQueue = ncDbQueue;
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.QueueBrowser#close()
	 */
	public void close() throws JMSException
	{
		// nothing to close
	}


	/**
	 * @see com.ibm.norbevia.jsmcommon.jms.QueueBrowser#getEnumeration()
	 */
	public Enumeration getEnumeration() throws JMSException
	{
		// Each call asks the queue for a new enumeration. Nothing is cached in the browser.
		return m_ncDbQueue.getEnumeration();
	}


	/**
	 * The NCJMS implementation does not support message selectors. This method
	 * always throws runtime exception UnsupportedOperationException. 
	 * @see com.ibm.norbevia.jsmcommon.jms.QueueBrowser#getMessageSelector()
	 */
	public String getMessageSelector() throws JMSException
	{
		// This throws the unchecked UnsupportedOperationException, not a JMSException.
		throw new UnsupportedOperationException();
	}


	/**
	 * Provides access to the underlying queue.
	 * @return Queue reference.
	 * @see com.ibm.norbevia.jsmcommon.jms.QueueBrowser#getQueue()
	 */
	public Queue getQueue() throws JMSException
	{
		return m_ncDbQueue;
	}
}
