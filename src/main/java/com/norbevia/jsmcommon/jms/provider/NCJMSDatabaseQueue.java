/*
 * Queue backed by a PersistedJMSQueue store: messages are added and removed through that store,
 * while this object's monitor blocks consumers until add notifies them. The store also counts the
 * threads that are waiting, and waitForMessage keeps that count up to date. Metrics are built in
 * the constructor and are absent if their setup failed.
 */
package com.norbevia.jsmcommon.jms.provider;

import com.norbevia.jsmcommon.jms.provider.metrics.JmsQueueMetrics;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.metrics.GlobalQueueMetricsMBean;
import com.norbevia.jsmcommon.util.JSMCommonCategory;
import com.ibm.norbevia.jsmcommon.jms.JMSException;
import com.ibm.norbevia.jsmcommon.jms.Message;

import java.util.Enumeration;

public class NCJMSDatabaseQueue extends NCJMSQueue
{
	private PersistedJMSQueue m_queue;
	private JmsQueueMetrics m_jmsQueueMetrics;

	/**
	 * The constructor initializes the queue
	 */
    public NCJMSDatabaseQueue(String name)
    {
        super(name);

        // The store is obtained before metrics setup but only started after that setup has been
        // tried.
        m_queue = PersistedJMSQueue.instance(this);
		try {
			m_jmsQueueMetrics = new JmsQueueMetrics(this);
			m_jmsQueueMetrics.initPersistedMetrics();
		} catch (JMSException e) {
			// A metrics failure is logged at debug level and leaves m_jmsQueueMetrics null, so the
			// queue still works but getMetrics and getMetricsBean throw.
			SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("Exception initialising queue metrics");
			SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(e);
		}
        m_queue.start(this);
    }

    public void add(Message message) throws JMSException
    {
        // Storage failures are logged and reported to the caller as a JMSException; no waiter
        // is notified.
        try {
	        m_queue.add(message);
        } catch (Exception e) {
        	SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(e);
        	throw new JMSException("Failed to store message: " + e);
        }

        synchronized (this)
        {
            // One waiting consumer is woken for each stored message; the store call itself runs
            // outside the lock.
            notify();
        }
    }

    public synchronized Message remove() throws JMSException
    {
        // Does not block; waiting is done separately through waitForMessage.
        return m_queue.removeFirst();
    }

    public void recover(Message message) throws JMSException
    {
        m_queue.recover(message);
    }

    public synchronized void release()
    {
        notifyAll();
    }

    public void waitForMessage(int timeout) throws InterruptedException
    {
        synchronized (this)
        {
            m_queue.addWaitingThread();

            try
            {
                // The waiting count is raised before the wait and lowered in finally, so it is
                // corrected even on timeout or interrupt. A timeout of 0 waits until notified.
                wait(timeout);
            }
            finally
            {
                m_queue.removeWaitingThread();
            }
        }
    }

    /**
     * Read operation on the queue.
     */
    public Enumeration getEnumeration() throws JMSException
    {
        return m_queue.getEnumeration();
    }

	@Override
    public JmsQueueMetrics getMetrics() throws JMSException {
		if (null == m_jmsQueueMetrics)
			throw new JMSException("Metrics were not initialized");
	    return m_jmsQueueMetrics;
    }

	@Override
    public GlobalQueueMetricsMBean getMetricsBean() throws JMSException {
		if (null == m_jmsQueueMetrics)
			throw new JMSException("Metrics were not initialized");
		return m_jmsQueueMetrics;
	}

	
	/**
	 * Delete a message from the storage
	 */
	@Override
	protected void deleteMessage(Message message) {
		try
		{
			m_queue.delete(message);
		}
		catch (Exception e)
		{
			// ignore
		}
	}	

}
