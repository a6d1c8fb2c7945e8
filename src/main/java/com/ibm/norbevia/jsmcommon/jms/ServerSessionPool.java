/*
 * Pool contract that returns a ServerSession on each getServerSession call.
 */
package com.ibm.norbevia.jsmcommon.jms;

public interface ServerSessionPool
{
	public ServerSession getServerSession() throws JMSException;
}
