/*
 * Stand-in for the vendor's SOAP container (pogo): the state of one asynchronous
 * conversation: its id, the message context the work runs on and an object the service
 * keeps between the requests of the conversation.
 */
package com.norbevia.pogo.async;

import com.norbevia.pogo.pdk.MessageContext;

/**
 * One asynchronous conversation, as seen by the service that serves it.
 */
public class AsyncContext
{
    private final String m_conversationID;
    private final MessageContext m_messageContext;
    private volatile Object m_contextObj;

    /**
     * @param conversationID the id of the conversation
     * @param messageContext the context the primary request is processed on
     */
    AsyncContext(String conversationID, MessageContext messageContext)
    {
        m_conversationID = conversationID;
        m_messageContext = messageContext;
    }

    /**
     * @return the id of the conversation
     */
    public String getConversationID()
    {
        return m_conversationID;
    }

    /**
     * @return the message context the primary request is processed on; the response of the
     *         work is left there
     */
    public MessageContext getMessageContext()
    {
        return m_messageContext;
    }

    /**
     * @return the object the service stored, or null
     */
    public Object getContextObj()
    {
        return m_contextObj;
    }

    /**
     * @param contextObj an object to keep for the later requests of the conversation
     */
    public void setContextObj(Object contextObj)
    {
        m_contextObj = contextObj;
    }
}
