/*
 * Connection contract for this package's messaging layer: it creates Sessions from a transacted
 * flag and an acknowledge mode, and it holds a client ID and an ExceptionListener. Its start, stop
 * and close calls may all throw JMSException.
 */
package com.ibm.norbevia.jsmcommon.jms;

public interface Connection
{
	public Session createSession(boolean transacted, int acknowledgeMode) throws JMSException;

	public java.lang.String getClientID() throws JMSException;

	public void setClientID(java.lang.String clientID) throws JMSException;

	public ExceptionListener getExceptionListener() throws JMSException;

	public void setExceptionListener(ExceptionListener listener) throws JMSException;

	public void start() throws JMSException;

	public void stop() throws JMSException;

	public void close() throws JMSException;
}
