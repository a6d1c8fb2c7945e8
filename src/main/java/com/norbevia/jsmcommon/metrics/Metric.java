package com.norbevia.jsmcommon.metrics;

import java.util.Date;

/**
 * Class that represents a generic metric with a name and value.
 */
public class Metric {
    /**
     * All fields are set once in the constructor. There are no setters, so a changed value needs a
     * new Metric.
     */
    private String m_name;
    private Date m_lastModTime;
    private long m_value;
    private boolean m_isActive;
    
    /**
     * Creates a new metric.
     * 
     * @param name
     *            The name of the metric.
     * @param lastModTime
     *            Last time the value of the metric was modified.
     * @param value
     *            The value of the metric.
     * @param isActive
     *            Whether or not the metric is active
     */
    public Metric(String name, Date lastModTime, long value, boolean isActive)
    {
        m_name = name;
        m_lastModTime = lastModTime;
        m_value = value;
        m_isActive = isActive;
    }
    
    /**
     * 
     * @return The name of the metric
     */
    public String getName()
    {
        return m_name;
    }
    
    /**
     * 
     * @return The last mod time of the metric
     */
    public Date getLastModTime()
    {
        return m_lastModTime;
    }
    
    /**
     * 
     * @return the value of the metric.
     */
    public long getValue()
    {
        return m_value;
    }
    
    /**
     * Read by GlobalQueueMetrics right after registration, to decide whether tide samples are
     * recorded.
     */
    public boolean isActive()
    {
        return m_isActive;
    }
}
