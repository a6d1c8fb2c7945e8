/*
 * Keeps per-queue statistics in an IPersistedQueueMetrics store, under keys made of the queue
 * name, a dot and a metric name, for example "orders.timeInQueue". initPersistedMetrics must run
 * after construction and before any getter, update or reset, since it builds and registers those
 * keys. Subclasses supply getGlobalQueueLength, which reset() uses. Getters read values and
 * last-modified dates straight from the store, while update and increment calls write only while
 * tide metrics are active. That flag starts from the stored state of the high-water metric;
 * enableGlobalTideMetrics can change it, but configure takes precedence.
 */
package com.norbevia.jsmcommon.metrics;

import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.property.PropertiesException;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.util.Date;

/**
 * Abstract base class that provides persisted measurements for a global queue.
 */
public abstract class GlobalQueueMetrics implements GlobalQueueMetricsMBean 
{
    public static final String LAST_RESET_TIME = "lastResetTime";
    public static final String QUEUE_LENGTH_HIGH_WATER_MARK = "queueLengthHighWaterMark";
    public static final String QUEUE_LENGTH_LOW_WATER_MARK = "queueLengthLowWaterMark";
    public static final String TIME_IN_QUEUE_HIGH_WATER_MARK = "timeInQueueHighWaterMark";
    public static final String TIME_IN_QUEUE_LOW_WATER_MARK = "timeInQueueLowWaterMark";
    public static final String TIME_IN_QUEUE = "timeInQueue";
    public static final String NUMBER_OF_REQUESTS = "numberOfRequests";
    public static final String ENABLE_TIDE_METRICS_PREFIX = "enable.tide.metrics.";

    private String m_lastResetTime;
    private String m_queueLengthHighWaterMark;
    private String m_queueLengthLowWaterMark;
    private String m_timeInQueueHighWaterMark;
    private String m_timeInQueueLowWaterMark;
    private String m_timeInQueue;
    private String m_numberOfRequests;
    private boolean m_tideMetricsActive = false;
    /**
     * True while a configuration property decides the tide setting; manual enable calls are
     * ignored during that time.
     */
    private boolean m_tideMetricsActiveConfigOverride = false;
    private IPersistedQueueMetrics m_pqm;
    private String m_queueName;

    public GlobalQueueMetrics(String queueName, IPersistedQueueMetrics pqm)
    {
        m_queueName = queueName;
        m_pqm = pqm;
    }
    public void initPersistedMetrics()
    {
        m_lastResetTime = m_queueName + "." +LAST_RESET_TIME;
        m_queueLengthHighWaterMark = m_queueName + "." +QUEUE_LENGTH_HIGH_WATER_MARK;
        m_queueLengthLowWaterMark = m_queueName + "." +QUEUE_LENGTH_LOW_WATER_MARK;
        m_timeInQueueHighWaterMark = m_queueName + "." +TIME_IN_QUEUE_HIGH_WATER_MARK;
        m_timeInQueueLowWaterMark = m_queueName + "." +TIME_IN_QUEUE_LOW_WATER_MARK;
        m_timeInQueue = m_queueName + "." +TIME_IN_QUEUE;
        m_numberOfRequests = m_queueName + "." +NUMBER_OF_REQUESTS;
        // Only this registration sets the initial active flag; if the store returns null, the flag
        // stays false and every update is skipped until tide metrics are enabled.
        Metric metric = m_pqm.registerMetric(m_queueLengthHighWaterMark, 0);
        if(metric != null)
        {
            m_tideMetricsActive = metric.isActive();
        }
        else
        {
            SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("Unable to register tide metrics");
        }
        // Low water marks start at Long.MAX_VALUE, meaning no sample yet, which the getters report
        // as 0.
        m_pqm.registerMetric(m_queueLengthLowWaterMark, Long.MAX_VALUE);
        m_pqm.registerMetric(m_timeInQueueHighWaterMark, 0);
        m_pqm.registerMetric(m_timeInQueueLowWaterMark, Long.MAX_VALUE);
        m_pqm.registerMetric(m_timeInQueue, 0);
        m_pqm.registerMetric(m_numberOfRequests, 0);
        m_pqm.registerMetric(m_lastResetTime,new Date().getTime());
        // Registration supplies starting values, but reset() then overwrites them and starts the
        // high water mark at the current queue length.
        reset();
    }

    public Date getGlobalLastResetTime()
    {
        long timeLong = m_pqm.getMetricValue(m_lastResetTime);
        return new Date(timeLong);
    }

    public long getGlobalQueueLengthHighWaterMark()
    {
        return m_pqm.getMetricValue(m_queueLengthHighWaterMark);
    }

    public Date getGlobalQueueLengthHighWaterMarkLastUpdateTime()
    {
        return m_pqm.getMetricLastModTime(m_queueLengthHighWaterMark);
    }

    public long getGlobalQueueLengthLowWaterMark()
    {
        long time = m_pqm.getMetricValue(m_queueLengthLowWaterMark);
        // Straight after reset() the store holds Long.MAX_VALUE and this returns 0; once the store
        // holds 3, it returns 3.
        if ( time == Long.MAX_VALUE )
        {
            return 0;
        }
        return time;
    }

    public Date getGlobalQueueLengthLowWaterMarkLastUpdateTime()
    {
        return m_pqm.getMetricLastModTime(m_queueLengthLowWaterMark);
    }

    public long getTimeInGlobalQueueHighWaterMark()
    {
        return m_pqm.getMetricValue(m_timeInQueueHighWaterMark);
    }

    public Date getTimeInGlobalQueueHighWaterMarkLastUpdateTime()
    {
        return m_pqm.getMetricLastModTime(m_timeInQueueHighWaterMark);
    }

    public long getTimeInGlobalQueueLowWaterMark()
    {
        long time = m_pqm.getMetricValue(m_timeInQueueLowWaterMark);
        if ( time == Long.MAX_VALUE )
        {
            return 0;
        }
        return time;
    }

    public Date getTimeInGlobalQueueLowWaterMarkLastUpdateTime()
    {
        return m_pqm.getMetricLastModTime(m_timeInQueueLowWaterMark);
    }

    /**
     * Synchronized with configure, so the override check and the change it gates take effect
     * together.
     */
    public synchronized void enableGlobalTideMetrics(boolean enable)
    {
        // Don't apply the setting while the configuration overrides it
        if (!m_tideMetricsActiveConfigOverride)
        enableGlobalTideMetricsImpl(enable);
    }

    public long getTimeInGlobalQueue()
    {
        return m_pqm.getMetricValue(m_timeInQueue);
    }

    public Date getTimeInGlobalQueueLastUpdateTime()
    {
        return m_pqm.getMetricLastModTime(m_timeInQueue);
    }

    public long getNumberOfGlobalRequests()
    {
        return m_pqm.getMetricValue(m_numberOfRequests);
    }

    public Date getNumberOfGlobalRequestsLastUpdateTime()
    {
        return m_pqm.getMetricLastModTime(m_numberOfRequests);
    }

    public void reset()
    {
        // The queue length is read before anything is reset, so the subclass's
        // getGlobalQueueLength runs on every reset, including the one at the end of
        // initPersistedMetrics.
        long currentQueueLength = getGlobalQueueLength();
        m_pqm.resetMetricValue(m_lastResetTime, new Date().getTime());
        //When we reset, start the high water at the current queue length.
        m_pqm.resetMetricValue(m_queueLengthHighWaterMark, currentQueueLength);
        // Low water marks go back to the Long.MAX_VALUE no-sample marker, the totals to 0, and the
        // reset time to now.
        m_pqm.resetMetricValue(m_queueLengthLowWaterMark, Long.MAX_VALUE);
        m_pqm.resetMetricValue(m_timeInQueueHighWaterMark, 0);
        m_pqm.resetMetricValue(m_timeInQueueLowWaterMark, Long.MAX_VALUE);
        m_pqm.resetMetricValue(m_timeInQueue, 0);
        m_pqm.resetMetricValue(m_numberOfRequests, 0);
    }

    public void updateQueueLengthHighWaterMark(long metricValue)
    {
        // Skipped while tide metrics are inactive, so samples offered while disabled are dropped,
        // not kept for later.
        if ( m_tideMetricsActive )
        {
            m_pqm.updateMetricHighWaterMark(m_queueLengthHighWaterMark, metricValue);
        }
    }

    public void updateQueueLengthLowWaterMark(long metricValue)
    {
        if ( m_tideMetricsActive )
        {
            m_pqm.updateMetricLowWaterMark(m_queueLengthLowWaterMark, metricValue);
        }
    }

    public void updateTimeInQueueHighWaterMark(long metricValue)
    {
        if ( m_tideMetricsActive )
        {
            m_pqm.updateMetricHighWaterMark(m_timeInQueueHighWaterMark, metricValue);
        }
    }

    public void updateTimeInQueueLowWaterMark(long metricValue)
    {
        if ( m_tideMetricsActive )
        {
            m_pqm.updateMetricLowWaterMark(m_timeInQueueLowWaterMark, metricValue);
        }
    }
    public void incrementTimeInQueue(long metricValue)
    {
        // The running total and the request count are gated by the same flag as the water marks.
        if ( m_tideMetricsActive )
        {
            m_pqm.incrementMetricValue(m_timeInQueue, metricValue);
        }
    }
    public void incrementNumberOfRequests(long metricValue)
    {
        if ( m_tideMetricsActive )
        {
            m_pqm.incrementMetricValue(m_numberOfRequests, metricValue);
        }
    }

    public boolean tideMetricsActive()
    {
        return m_tideMetricsActive;
    }

    public synchronized void configure(CRNProperties props)
    {
        try
        {
            // For queue "Orders" the key is "enable.tide.metrics.orders". A present value takes
            // over the setting, and Boolean.valueOf turns anything but "true" in any case into
            // false. If the key disappears after an earlier override, the override ends and
            // metrics are disabled; otherwise nothing changes.
            String enableTideMetricsString = props.getProperty(ENABLE_TIDE_METRICS_PREFIX + m_queueName.toLowerCase());
            if (enableTideMetricsString != null)
            {
                boolean tideMetricsActive = Boolean.valueOf(enableTideMetricsString);
                m_tideMetricsActiveConfigOverride = true;
                enableGlobalTideMetricsImpl(tideMetricsActive);
            }
            else if (m_tideMetricsActiveConfigOverride)
            {
                // Only disable if the configuration had previously overridden the setting
                m_tideMetricsActiveConfigOverride = false;
                enableGlobalTideMetricsImpl(false);
            }
        }
        catch (PropertiesException e)
        {
            // A property read failure is only logged at debug level, and the current setting
            // stays.
            SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("Error configuring metrics: "+e);
        }
    }


    /**
     * The store is told only when the flag actually changes, and the last-reset-time metric is
     * never toggled; the flag is assigned either way.
     */
    private void enableGlobalTideMetricsImpl(boolean enable)
    {
        if ( enable != m_tideMetricsActive )
        {
            m_pqm.enableMetric(m_queueLengthHighWaterMark, enable);
            m_pqm.enableMetric(m_queueLengthLowWaterMark, enable);
            m_pqm.enableMetric(m_timeInQueueHighWaterMark, enable);
            m_pqm.enableMetric(m_timeInQueueLowWaterMark, enable);
            m_pqm.enableMetric(m_timeInQueue, enable);
            m_pqm.enableMetric(m_numberOfRequests, enable);
        }
        m_tideMetricsActive = enable;
    }


}
