/*
 * In-memory queue whose messages are also written to temp files so they survive a restart. The
 * constructor reloads every readable file for the queue name through add, with a loading flag that
 * stops those messages from being written again. Each later add saves the message through its
 * INCJMSMessageProxy, drops its in-memory data, appends it and wakes one consumer, and remove
 * blocks on the same monitor when the queue is empty. Recovery, enumeration and metrics are not
 * supported.
 */
package com.norbevia.jsmcommon.jms.provider;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.jms.provider.metrics.JmsQueueMetrics;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.metrics.GlobalQueueMetricsMBean;
import com.norbevia.jsmcommon.util.JSMCommonCategory;
import com.norbevia.jsmcommon.util.TempFilesUtil;
import com.ibm.norbevia.jsmcommon.jms.JMSException;
import com.ibm.norbevia.jsmcommon.jms.Message;

import java.io.File;
import java.util.Enumeration;
import java.util.LinkedList;

public class NCJMSFileQueue extends NCJMSQueue
{
	/**
	 * True only while loadQueue runs; persistMessage checks it to skip saving.
	 */
	boolean m_is_loading;
    public NCJMSFileQueue(String name)
    {
        super(name);

        loadQueue();
    }

    /**
     * Delete a message
     */
    @Override
    protected void deleteMessage(Message message)
    {
        try
        {
            // Messages in this queue must implement INCJMSMessageProxy; a failed cast or a failed
            // delete is swallowed.
            INCJMSMessageProxy proxy = (INCJMSMessageProxy) message;
            proxy.deleteProxy();
        }
        catch (Exception e)
        {
            // ignore
        }
    }

    /**
     * Rebuild the queue from temp files.
     */
    protected void loadQueue()
    {
		setIsLoading(true);
        File[] files = TempFilesUtil.getTempFiles(getQueueName());
        // A null file array counts as no files, and a file that cannot be read or holds null is
        // skipped without stopping the load.
        for (int i = 0; files != null && (i < files.length); i++)
        {
            try
            {
                Message message = (Message) TempFilesUtil.readObjectFromFile(files[i]);
	            if (message != null) {
	            	
	            	add(message);
	            }
            }
            catch (Exception e)
            {
                // Unreadable files are skipped.
            }
        }
		setIsLoading(false);
    }

    /**
     * Persist the message to a file, unless the queue is being loaded from its files.
     * 
     * @param message the message to persist
     */
    protected void persistMessage(Message message)
    {
		if (isLoading()) {
	        return;
        }

        try
        {
            // If saving fails, the error is logged with the storage directory, and add still
            // queues the message in memory only.
            INCJMSMessageProxy proxy = (INCJMSMessageProxy) message;
            proxy.saveProxy();

            // Message does not need the data carried in memory anymore as they are persisted in the file.
            proxy.clearMemory();
        }
        catch (Exception e)
        {
            File dir = TempFilesUtil.getStorageRootDir(this.toString());
            SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(e);
            SDSLogger.getLogger(JSMCommonCategory.RUNTIME).log(SDSLevel.ERROR, I18NCode.MSG_UNABLE_PERSIST_FILE,
                new Object[]
                { dir });
        }
    }

    public synchronized void add(Message message) throws JMSException
    {
        persistMessage(message);
        
        m_queue.add(message);

        notify();
    }

    public synchronized Message remove() throws JMSException
    {
        getQueueName();

        // Waits at most once. After a notify the queue is checked again, and null is returned if
        // it is still empty, as happens when release wakes all waiters; an interrupt also yields
        // null.
        if (m_queue.isEmpty())
        {
            try
            {
                wait();
            }
            catch (InterruptedException e)
            {
                return null;
            }
        }

        return m_queue.isEmpty() ? null : (Message) m_queue.removeFirst();
    }

    /**
     * Recovering a message is unsupported for file based queues.
     */
    public void recover(Message message) throws JMSException
    {
        throw new UnsupportedOperationException("NCJMSFileQueue.recover is unsupported");
    }

    protected boolean isLoading()
    {
        return m_is_loading;
    }

    protected void setIsLoading(boolean is_loading)
    {
        m_is_loading = is_loading;
    }


    public void waitForMessage(int timeout) throws InterruptedException
    {
        synchronized (this)
        {
            // Unlike the database queue, no count of waiting threads is kept; a timeout of 0 waits
            // until notified.
            wait(timeout);
        }
    }

    public void release()
    {
        getQueueName();

        synchronized (this)
        {
            // Wakes every thread waiting on this queue, including those blocked in remove, which
            // then return null if nothing arrived.
            notifyAll();
        }
    }

    private LinkedList m_queue = new LinkedList();
    private static final boolean m_persist_messages = true;

	@Override
    public Enumeration getEnumeration() throws JMSException {
	    throw new UnsupportedOperationException();
    }

	@Override
    public JmsQueueMetrics getMetrics() throws JMSException {
	    throw new UnsupportedOperationException("Mterics not implemented for a file queue");
    }

	@Override
    public GlobalQueueMetricsMBean getMetricsBean() throws JMSException {
	    throw new UnsupportedOperationException("Mterics not implemented for a file queue");
    }
}
