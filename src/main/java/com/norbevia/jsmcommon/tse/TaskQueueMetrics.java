/*
 * Publishes task queue metrics as one instance registered under the name TaskQueue and backed by
 * PersistedQueueMetrics. The queue length is read live from the task database on each call.
 */
package com.norbevia.jsmcommon.tse;

import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.metrics.GlobalQueueMetrics;
import com.norbevia.jsmcommon.metrics.GlobalQueueMetricsMBean;
import com.norbevia.jsmcommon.metrics.MetricsManager;
import com.norbevia.jsmcommon.metrics.PersistedQueueMetrics;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

public final class TaskQueueMetrics
    extends GlobalQueueMetrics
    implements GlobalQueueMetricsMBean
{
    /**
     * Built when the class loads, so the MBean registration in the constructor runs once.
     */
    static TaskQueueMetrics instance = new TaskQueueMetrics();

    TaskQueueMetrics()
    {
        super("TaskQueue", new PersistedQueueMetrics());
        MetricsManager.getInstance().registerMBean(this, "TaskQueue", "queue");
    }

    public static TaskQueueMetrics getInstance()
    {
        return instance;
    }

    public void configure()
    {
        // Configuration comes from the shared CRNProperties instance.
        configure(CRNProperties.getInstance());
    }

    public long getGlobalQueueLength()
    {
        long pendingCount = 0;
        try
        {
            // Counts the queued and ready tasks stored by TaskPersistLayer on every call; nothing
            // is cached here.
            pendingCount = TaskPersistLayer.getInstance().getCountQueuedAndReadyTasks();
        }
        catch (TaskPersistLayerException e)
        {
            // On failure the error is logged and rethrown, so a database error is reported as a
            // failure rather than as an empty queue.
            SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(e);
            throw new IllegalStateException("Unable to read the task queue length", e);
        }
        return pendingCount;
    }
}
