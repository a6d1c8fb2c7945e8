/*
 * Stand-in for the vendor's logging indications: a named set of resource counters that
 * measures, between enableResourceCounter() and disableResourceCounter(), the elapsed time
 * and the CPU time of a thread.
 */
package com.norbevia.indications;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;

/**
 * Elapsed and CPU time of one thread over a measured interval.
 */
public class LogResourceCounterSet
{
    private final String m_name;
    private final Thread m_thread;
    private Thread m_counted;
    private long m_startNanos;
    private long m_startCpuNanos;
    private long m_elapsedNanos = -1;
    private long m_cpuNanos = -1;
    private boolean m_enabled;

    /**
     * @param name   the name of the set, written before its counters
     * @param thread the thread whose CPU time is counted, or null for the thread that
     *               enables the counters
     */
    public LogResourceCounterSet(String name, Thread thread)
    {
        m_name = name;
        m_thread = thread;
    }

    /**
     * Starts measuring.
     */
    public synchronized void enableResourceCounter()
    {
        m_counted = m_thread != null ? m_thread : Thread.currentThread();
        m_startNanos = System.nanoTime();
        m_startCpuNanos = cpuNanos();
        m_elapsedNanos = -1;
        m_cpuNanos = -1;
        m_enabled = true;
    }

    /**
     * Stops measuring and keeps the measured values. Does nothing if not measuring.
     */
    public synchronized void disableResourceCounter()
    {
        if (!m_enabled)
        {
            return;
        }
        m_elapsedNanos = System.nanoTime() - m_startNanos;
        long cpu = cpuNanos();
        m_cpuNanos = (cpu >= 0 && m_startCpuNanos >= 0) ? cpu - m_startCpuNanos : -1;
        m_enabled = false;
    }

    /**
     * @return the CPU time of the counted thread in nanoseconds, or -1 if the JVM does
     *         not measure it or the thread has ended
     */
    private long cpuNanos()
    {
        ThreadMXBean mx = ManagementFactory.getThreadMXBean();
        if (!mx.isThreadCpuTimeSupported() || !mx.isThreadCpuTimeEnabled())
        {
            return -1;
        }
        return mx.getThreadCpuTime(m_counted.getId());
    }

    /**
     * Writes the measured values, once the measurement has ended.
     *
     * @param line the line to append to
     */
    synchronized void appendTo(StringBuilder line)
    {
        if (m_elapsedNanos < 0)
        {
            return;
        }
        LogIndication.append(line, m_name + ".elapsedMs",
                             Double.toString(m_elapsedNanos / 1000000.0));
        if (m_cpuNanos >= 0)
        {
            LogIndication.append(line, m_name + ".cpuMs",
                                 Double.toString(m_cpuNanos / 1000000.0));
        }
    }
}
