/*
 * Stores named long-valued metrics, each with a last-modified time and an active state.
 * GlobalQueueMetrics registers each name with a starting value, then by that name reads, resets,
 * increments, enables it or offers high and low water mark samples.
 */
package com.norbevia.jsmcommon.metrics;

import java.util.Date;

/**
 * Interface which abstracts away the details of how metrics are persisted.
 */
public interface IPersistedQueueMetrics {
    public long getMetricValue(String metricName);

    public Date getMetricLastModTime(String metricName);

    public Metric getMetric(String metricName);

    public void incrementMetricValue(String metricName, long metricValue);

    public void resetMetricValue(String metricName, long metricValue);

    public void enableMetric(String metricName, boolean enable);

    public void updateMetricHighWaterMark(String metricName, long metricValue);

    public void updateMetricLowWaterMark(String metricName, long metricValue);

    public Metric registerMetric(String metricName, long initialValue);

}
