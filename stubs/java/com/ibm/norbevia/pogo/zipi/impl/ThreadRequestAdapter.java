/*
 * Stand-in for the vendor's SOAP container's Zipi request timers: captures the request
 * timing state (the target service) of the thread that creates it, so that a timer started
 * in another thread for the same request inherits it.
 */
package com.ibm.norbevia.pogo.zipi.impl;

import com.ibm.norbevia.pogo.zipi.ZipiFactory;

/**
 * The request timing state of the creating thread, to hand to a worker thread.
 */
public class ThreadRequestAdapter
{
    private final String m_targetService;

    /**
     * Captures the target service of the innermost running timer of the current thread.
     */
    public ThreadRequestAdapter()
    {
        m_targetService = ZipiFactory.currentTargetService();
    }

    /**
     * @return the captured target service, or null
     */
    public String getTargetService()
    {
        return m_targetService;
    }
}
