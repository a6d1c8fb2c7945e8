/*
 * Stand-in for the vendor's SOAP container's Zipi request timers: a timer records the
 * source and target service, the action and the object path of a piece of work and, when
 * stopped, its elapsed time, which it writes as one FINE record to the java.util.logging
 * logger "com.ibm.norbevia.pogo.zipi".
 */
package com.ibm.norbevia.pogo.zipi;

import java.util.Deque;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A running timer, started by {@link ZipiFactory}.
 */
public class ZipiTimer
{
    private static final Logger LOG = Logger.getLogger("com.ibm.norbevia.pogo.zipi");

    private final Deque m_threadTimers;
    private final long m_start;
    private String m_sourceService;
    private String m_targetService;
    private String m_action;
    private String m_objectPath;
    private long m_elapsedNanos = -1;

    /**
     * @param threadTimers  the running timers of the starting thread, this one on top
     * @param targetService the target service of the enclosing request, or null
     */
    ZipiTimer(Deque threadTimers, String targetService)
    {
        m_threadTimers = threadTimers;
        m_targetService = targetService;
        m_start = System.nanoTime();
    }

    /**
     * @return the service the timed work is done for, or null if none is known
     */
    public synchronized String getTargetService()
    {
        return m_targetService;
    }

    /**
     * @param targetService the service the timed work is done for
     */
    public synchronized void setTargetService(String targetService)
    {
        m_targetService = targetService;
    }

    /**
     * @param sourceService the service doing the timed work
     */
    public synchronized void setSourceService(String sourceService)
    {
        m_sourceService = sourceService;
    }

    /**
     * @param action the name of the timed work
     */
    public synchronized void setAction(String action)
    {
        m_action = action;
    }

    /**
     * @param objectPath the object the timed work is about, e.g. an SQL statement
     */
    public synchronized void setObjectPath(String objectPath)
    {
        m_objectPath = objectPath;
    }

    /**
     * Stops the timer and records its elapsed time. Stopping again does nothing.
     */
    public void stop()
    {
        String record;
        synchronized (this)
        {
            if (m_elapsedNanos >= 0)
            {
                return;
            }
            m_elapsedNanos = System.nanoTime() - m_start;
            record = "source=" + m_sourceService + " target=" + m_targetService
                     + " action=" + m_action + " objectPath=" + m_objectPath
                     + " elapsedMs=" + (m_elapsedNanos / 1000000.0);
        }
        synchronized (m_threadTimers)
        {
            m_threadTimers.remove(this);
        }
        LOG.log(Level.FINE, record);
    }

    /**
     * Stops the timer and clears the request timing state of the thread that started it,
     * so that timers started there later inherit nothing.
     */
    public void stopAndClear()
    {
        stop();
        synchronized (m_threadTimers)
        {
            m_threadTimers.clear();
        }
    }

    /**
     * @return the target service inherited by timers started inside this one
     */
    synchronized String inheritedTargetService()
    {
        return m_targetService;
    }
}
