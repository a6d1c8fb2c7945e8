package com.norbevia.jsmcommon.jms.provider.metrics;

import com.norbevia.jsmcommon.jms.provider.NCJMSQueue;
import com.norbevia.jsmcommon.jms.provider.PersistedJMSQueue;
import com.norbevia.jsmcommon.metrics.GlobalQueueMetrics;
import com.norbevia.jsmcommon.metrics.PersistedQueueMetrics;
import com.ibm.norbevia.jsmcommon.jms.JMSException;
import com.ibm.norbevia.jsmcommon.jms.Queue;

/**
 * Metrics of one NC-JMS queue, persisted under the queue's name. NCJMSServer registers it as an
 * MBean when it binds the queue.
 */
public class JmsQueueMetrics extends GlobalQueueMetrics
{
    private NCJMSQueue m_queue;

    public JmsQueueMetrics(NCJMSQueue queue) throws JMSException
    {
        super(((Queue) queue).getQueueName(), new PersistedQueueMetrics());
        m_queue = queue;
    }

    /**
     * The number of unclaimed rows of the queue, counted on every call. A failed count reads as
     * an empty queue.
     */
    public long getGlobalQueueLength()
    {
        int pendingCount = PersistedJMSQueue.instance(m_queue).getCountPending();
        return pendingCount < 0 ? 0 : pendingCount;
    }
}
