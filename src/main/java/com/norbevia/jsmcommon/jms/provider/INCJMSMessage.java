package com.norbevia.jsmcommon.jms.provider;

import com.ibm.norbevia.jsmcommon.jms.JMSException;
import com.ibm.norbevia.jsmcommon.jms.Message;

import java.io.Serializable;

/**
 * A Message that can be serialized and carries the NCJMSSession it is linked to while queued.
 */
public interface INCJMSMessage extends Message, Serializable
{

    /**
     * set the session linked to message in queue
     * 
     * @param session
     * @throws JMSException
     */
    public void setSession(NCJMSSession session) throws JMSException;

    /**
     * get the session linked to message in queue
     * 
     * @throws JMSException
     */
    public NCJMSSession getSession() throws JMSException;
}
