package com.norbevia.jsmcommon.soap.service;

import com.norbevia.pogo.async.AsyncContext;
import com.norbevia.pogo.pdk.BIBusEnvelope;

import java.util.HashMap;
import java.util.Map;

/** 
 * This class holds all the context information that is passed to the 
 * service calls.
 */
public class ServiceContext
{

    private Map m_properties = new HashMap();

    /**
     * Set a property on the parameter context.  
     */
    public void setProperty(String key, Object value)
    {
        m_properties.put(key, value);
    }

    /**
     * Get a property from the context
     */
    public Object getProperty(String key)
    {
        return m_properties.get(key);
    }
    
    /**
     * Convenience method for getting at the async context
     * @return AsyncContext if there is one or null
     */
    public AsyncContext getAsyncContext()
    {
        return (AsyncContext)m_properties.get(ServiceConstants.ASYNC_CONTEXT);
    }
    
    /**
     * Convenience method for setting the async context.
     */
    public void setAsyncContext( AsyncContext context )
    {
        m_properties.put(ServiceConstants.ASYNC_CONTEXT, context);
    }
    
    public BIBusEnvelope getBIBusEnvelope()
    {
    	return (BIBusEnvelope)m_properties.get(ServiceConstants.ENVELOPE_KEY);
    }
    
    public void setBiBusEnvelope(BIBusEnvelope env)
    {
    	m_properties.put(ServiceConstants.ENVELOPE_KEY,env);
    }

    public String getConversationId()
    {
    	return (String)m_properties.get(ServiceConstants.CONVERSATION_ID);
    }

    public void setConversationId(String conversationId)
    {
    	m_properties.put(ServiceConstants.CONVERSATION_ID, conversationId);
    }

    
    public String getSessionUser()
    {
    	return (String)m_properties.get(ServiceConstants.SESSION_KEY);
    }
    
    public void setSessionUser(String sessionUser)
    {
    	m_properties.put(ServiceConstants.SESSION_KEY,sessionUser);
    }

}
