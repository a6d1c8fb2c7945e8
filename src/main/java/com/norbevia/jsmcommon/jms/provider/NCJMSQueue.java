package com.norbevia.jsmcommon.jms.provider;

import com.norbevia.jsmcommon.jms.provider.metrics.JmsQueueMetrics;
import com.norbevia.jsmcommon.metrics.GlobalQueueMetricsMBean;
import com.ibm.norbevia.jsmcommon.jms.DeliveryMode;
import com.ibm.norbevia.jsmcommon.jms.JMSException;
import com.ibm.norbevia.jsmcommon.jms.Message;
import com.ibm.norbevia.jsmcommon.jms.Queue;

import java.util.Enumeration;

/**
 * Abstract base of the queue implementations; new queues are database queues.
 */
public abstract class NCJMSQueue extends NCJMSDestination implements Queue
{
	/**
	 * The name is fixed at construction and drives equals, hashCode and toString. It must be
	 * non-null, or those methods throw NullPointerException.
	 */
	private final String M_NAME;
	private static final boolean m_use_db_queue = true;


	public static NCJMSDestination createNewQueue(String name)
	{
		// Every queue created here is a database queue, whatever its name.
		return new NCJMSDatabaseQueue(name);
	}


	public NCJMSQueue(String name)
	{
		M_NAME = name;
	}


	/**
	 * Returns the queue name.
	 * 
	 * @see com.ibm.norbevia.jsmcommon.jms.Queue#getQueueName()
	 */
	public String getQueueName()
	{
		return M_NAME;
	}


	/**
	 * Returns the queue name.
	 *
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		return M_NAME;
	}


	/**
	 * Determines if queues are the same based on class and name.
	 *
	 * @see java.lang.Object#equals(Object)
	 */
	public boolean equals(Object obj)
	{
		// The classes must match exactly, so two different queue subclasses with the same name are
		// never equal.
		boolean equal = false;
		// Equal if both are same class
		if ((obj != null) && (obj.getClass().equals(this.getClass())))
		{
			// If both have the same name.
			equal = ((NCJMSQueue) obj).M_NAME.equals(M_NAME);
		}
		return equal;
	}


	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		return M_NAME.hashCode();
	}


	/**
	 * Deletes the message from the queue if it is persistent.
	 *
	 * @throws JMSException
	 * @see com.norbevia.jsmcommon.jms.provider.NCJMSDestination#acknowledge(Message)
	 */
	public synchronized void acknowledge(Message message) throws JMSException
	{
		if ( message.getJMSDeliveryMode() == DeliveryMode.PERSISTENT ) {
			// Only persistent messages, with delivery mode 2, are deleted on acknowledgement.
			// Non-persistent ones are left untouched. Because the method is synchronized, deletion
			// is serialized with other synchronized calls on the same queue.
			this.deleteMessage( message );
		}
	}


	/**
	 * Releases the queue; called when its receiver is closed.
	 */
    public abstract void release();
	public abstract Message remove() throws JMSException;
	protected abstract void deleteMessage( Message message );
	public abstract void add( Message message ) throws JMSException;
	/**
	 * NCJMSQueueReceiver first passes 30000 and then 0, which it treats as waiting until notified.
	 */
	public abstract void waitForMessage( int lock_time ) throws InterruptedException;
	public abstract Enumeration getEnumeration() throws JMSException;
	public abstract JmsQueueMetrics getMetrics() throws JMSException;
    public abstract GlobalQueueMetricsMBean getMetricsBean() throws JMSException;
}
