/*
 * Stand-in for the vendor's SOAP container (pogo): the container's message context, a
 * property map with the response name, the fault and the answered state; collectResponse
 * copies a finished response from another context (the async worker's) into this one.
 */
package com.norbevia.pogo.impl;

import com.norbevia.pogo.pdk.Fault;
import com.norbevia.pogo.pdk.MessageContext;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The message context the container builds for each incoming message.
 */
public class MessageContextImpl implements MessageContext
{
    /** Prefix of the properties that describe the response. */
    private static final String RESPONSE_PREFIX = "response.";
    private static final String ENVELOPE_SUFFIX = ".envelope";

    private final Map m_properties = new HashMap();
    private String m_responseName;
    private Fault m_fault;
    private boolean m_responded;

    /**
     * Builds an empty context.
     */
    public MessageContextImpl()
    {
    }

    /**
     * Builds a context holding the same properties as another, e.g. the context that an
     * asynchronous conversation works on, made from the request's.
     *
     * @param source the context to copy the properties of
     */
    public MessageContextImpl(MessageContextImpl source)
    {
        synchronized (source)
        {
            m_properties.putAll(source.m_properties);
        }
    }

    public synchronized Object getProperty(String name)
    {
        return m_properties.get(name);
    }

    public synchronized void setProperty(String name, Object value)
    {
        if (value == null)
        {
            m_properties.remove(name);
        }
        else
        {
            m_properties.put(name, value);
        }
    }

    public synchronized String getResponseName()
    {
        return m_responseName;
    }

    public synchronized void setResponseName(String name)
    {
        m_responseName = name;
    }

    /**
     * Marks the message as answered with the named response.
     *
     * @param name the response name; its envelope is the property <code>&lt;name&gt;.envelope</code>
     * @throws IOException if the message was already answered, or there is neither that
     *         envelope nor a fault to answer with
     */
    public synchronized void respond(String name) throws IOException
    {
        if (m_responded)
        {
            throw new IOException("The message was already answered with the response "
                                  + m_responseName);
        }
        if (m_properties.get(name + ENVELOPE_SUFFIX) == null && m_fault == null)
        {
            throw new IOException("No response to answer with: " + name + ENVELOPE_SUFFIX
                                  + " is not set");
        }
        m_responseName = name;
        m_responded = true;
    }

    /**
     * @return whether {@link #respond(String)} has answered the message
     */
    public synchronized boolean isResponded()
    {
        return m_responded;
    }

    public synchronized void setFault(Fault fault)
    {
        m_fault = fault;
    }

    /**
     * @return the fault set on this context, or null
     */
    public synchronized Fault getFault()
    {
        return m_fault;
    }

    /**
     * Copies the response that another context holds into this one: its response name,
     * the envelope of that response, every <code>response.*</code> property and its fault.
     *
     * @param from the context that produced the response
     */
    public void collectResponse(MessageContextImpl from)
    {
        if (from == null || from == this)
        {
            return;
        }
        Map collected = new HashMap();
        String responseName;
        Fault fault;
        synchronized (from)
        {
            responseName = from.m_responseName;
            fault = from.m_fault;
            for (Iterator it = from.m_properties.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry entry = (Map.Entry) it.next();
                String key = (String) entry.getKey();
                if (key.startsWith(RESPONSE_PREFIX)
                    || (responseName != null && key.equals(responseName + ENVELOPE_SUFFIX)))
                {
                    collected.put(key, entry.getValue());
                }
            }
        }
        synchronized (this)
        {
            if (responseName != null)
            {
                m_responseName = responseName;
            }
            if (fault != null)
            {
                m_fault = fault;
            }
            m_properties.putAll(collected);
        }
    }
}
