package com.norbevia.jsmcommon.metrics;

import java.util.Date;

/**
 * Interface that provides measurements for a global queue.
 */
public interface GlobalQueueMetricsMBean
{

    /**
     * Returns the time the metrics were last reset.
     *
     * @return last reset time.
     */
    Date getGlobalLastResetTime();

    
    /**
     * Returns the current length of the global work queue. GlobalQueueMetrics.reset uses it as the
     * new queue length high water mark, and initPersistedMetrics calls reset, so an implementation
     * must answer before its metrics are initialised. Unlike the other values, this one is not
     * persisted by GlobalQueueMetrics.
     */
    long getGlobalQueueLength();

    /**
     * Returns the high water mark for the length of the global work queue.
     * 
     * @return the high water mark.
     */
    long getGlobalQueueLengthHighWaterMark();

    /**
     * Returns the date the high water mark was last updated.
     * 
     * @return date the high water mark for the length of the global work queue
     *         was last updated.
     */
    Date getGlobalQueueLengthHighWaterMarkLastUpdateTime();

    /**
     * Returns the low water mark for the length of the global work queue.
     * 
     * @return the low water mark.
     */
    long getGlobalQueueLengthLowWaterMark();

    /**
     * Returns the date the low water mark was last updated.
     * 
     * @return the date the low water mark for the length of the global work
     *         queue was last updated.
     */
    Date getGlobalQueueLengthLowWaterMarkLastUpdateTime();

    /**
     * Returns the high water mark for the length of time an item has stayed in
     * the global work queue.
     * 
     * @return the longest time an item has stayed in the queue.
     */
    long getTimeInGlobalQueueHighWaterMark();

    /**
     * Returns the date the high water mark was last updated.
     * 
     * @return the date the high water mark for the length of time an item has
     *         stayed in the global work queue was last updated.
     */
    Date getTimeInGlobalQueueHighWaterMarkLastUpdateTime();

    /**
     * Returns the low water mark for the length of time an item has stayed in
     * the global work queue.
     * 
     * @return the shortest time an item has stayed in the queue.
     */
    long getTimeInGlobalQueueLowWaterMark();

    /**
     * Returns the date the low water mark was last updated.
     * 
     * @return the date the low water mark for the length of time an item has
     *         stayed in the global work queue was last updated.
     */
    Date getTimeInGlobalQueueLowWaterMarkLastUpdateTime();

    /**
     * Enables or disables the tide (high and low water mark) metrics.
     * 
     * To enable these metrics set this value to true; to disable set it to false.
     * 
     * @param enable true will enable them, false will disable them.
     */
    void enableGlobalTideMetrics(boolean enable);

    /**
     * The total time for all items in the queue.  Each time a job is processed its time in 
     * queue is added to this global count.
     * 
     * @return long value representing the total time in the queue for all
     *          queue items to date. 
     */
    long getTimeInGlobalQueue();

    /**
     * Returns the date the TimeInGlobalQueue was last updated.
     * 
     * @return the date.
     */
    Date getTimeInGlobalQueueLastUpdateTime();

    /**
     * 
     * @return the number of items completed in the global queue
     */
    long getNumberOfGlobalRequests();

    /**
     * Returns the date that the GlobalRequests was last updated.
     * 
     * @return the date.
     */
    Date getNumberOfGlobalRequestsLastUpdateTime();

    /**
     * Resets the metrics. The queue length high water mark starts at the
     * current queue length, the low water marks are cleared, the time in queue
     * and the number of global requests become 0, and the last reset time is
     * set to now.
     * 
     */
    void reset();

}
