/*
 * Message that wraps a single Serializable payload, written with setObject and read back with
 * getObject.
 */
package com.ibm.norbevia.jsmcommon.jms;

import java.io.Serializable;

public interface ObjectMessage extends Message
{
	public void setObject(Serializable noop) throws JMSException;
	public Serializable getObject() throws JMSException;
}
