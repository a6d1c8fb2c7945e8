package com.norbevia.jsmcommon.logging;

/**
 * Performance log handle. The method {@link #stop} must be called
 * when the event being tracked has ended.
 */
public interface IPerfLog
{
    /**
     * Stops the internal timer and creates the log entry.
     */
    public void stop();

    /**
     * Sets data that can be used to add information to the performance traces.
     * @param logData free format data that can be used to trace.
     */
    public void setLogData(String logData);

}
