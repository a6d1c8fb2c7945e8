/*
 * Wrapper around one Session with a start call; these are handed out by ServerSessionPool.
 */
package com.ibm.norbevia.jsmcommon.jms;

public interface ServerSession
{
	public Session getSession() throws JMSException;

	public void start() throws JMSException;
}
