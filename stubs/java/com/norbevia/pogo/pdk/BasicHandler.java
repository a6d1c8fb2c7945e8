/*
 * Stand-in for the vendor's SOAP container (pogo): the base class of the handlers that the
 * container loads, initializes once and then invokes for each message.
 */
package com.norbevia.pogo.pdk;

import org.apache.log.Hierarchy;
import org.apache.log.Logger;

/**
 * A handler in the container's chain. The container calls {@link #initialize()} once
 * before the first message and {@link #invoke(MessageContext)} for every message.
 */
public abstract class BasicHandler
{
    /**
     * When true, a failure of this handler does not stop the chain: the message goes on
     * to the next handler as it is.
     */
    protected boolean skipOnFault = false;

    private final Logger m_logger;
    private boolean m_initialized = false;

    /**
     * @param logger the logger for this handler, or null for one named after the class
     */
    public BasicHandler(Logger logger)
    {
        m_logger = logger != null
                   ? logger
                   : Hierarchy.getDefaultHierarchy().getLoggerFor(getClass().getName());
    }

    /**
     * Called once before the first message; subclasses that override it call it first.
     */
    public void initialize()
    {
        m_initialized = true;
    }

    /**
     * Processes one message by calling {@link #invokeImpl(MessageContext)}, after
     * initializing the handler if that has not happened yet. With {@link #skipOnFault}
     * set, a failure is logged and the message passes on unchanged.
     *
     * @param mc the message context
     * @throws PogoException if the handler fails and skipOnFault is not set
     */
    public void invoke(MessageContext mc) throws PogoException
    {
        synchronized (this)
        {
            if (!m_initialized)
            {
                initialize();
                m_initialized = true;
            }
        }

        try
        {
            invokeImpl(mc);
        }
        catch (PogoException e)
        {
            if (!skipOnFault)
            {
                throw e;
            }
            m_logger.warn(getClass().getName() + " failed, message passed on: " + e.getMessage(), e);
        }
    }

    /**
     * Does the handler's work on one message.
     *
     * @param mc the message context
     * @throws PogoException if the message cannot be processed
     */
    public abstract void invokeImpl(MessageContext mc) throws PogoException;
}
