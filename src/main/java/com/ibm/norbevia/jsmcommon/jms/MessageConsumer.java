/*
 * Consumer contract with three receive variants (no argument, a long timeout, and no-wait), a
 * message selector getter and an optional MessageListener. Every call may throw JMSException.
 */
package com.ibm.norbevia.jsmcommon.jms;

public interface MessageConsumer
{
	public java.lang.String getMessageSelector() throws JMSException;

	public MessageListener getMessageListener() throws JMSException;

	public void setMessageListener(MessageListener listener) throws JMSException;

	public Message receive() throws JMSException;

	public Message receive(long timeout) throws JMSException;

	public Message receiveNoWait() throws JMSException;

	public void close() throws JMSException;
}
