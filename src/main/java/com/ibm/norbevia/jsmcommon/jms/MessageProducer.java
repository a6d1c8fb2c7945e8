/*
 * Sending contract with producer-level settings: disabling message IDs and timestamps, delivery
 * mode, priority and time to live. Its send overloads come with or without an explicit
 * Destination, and with or without per-call delivery mode, priority and time to live.
 */
package com.ibm.norbevia.jsmcommon.jms;

public interface MessageProducer
{
	public void setDisableMessageID(boolean disableMessageId) throws JMSException;

	public boolean getDisableMessageID() throws JMSException;

	public void setDisableMessageTimestamp(boolean disableMessageTimestamp) throws JMSException;

	public boolean getDisableMessageTimestamp() throws JMSException;

	/**
	 * Takes a code from DeliveryMode, where NON_PERSISTENT is 1 and PERSISTENT is 2.
	 */
	public void setDeliveryMode(int deliveryMode) throws JMSException;

	public int getDeliveryMode() throws JMSException;

	public void setPriority(int priority) throws JMSException;

	public int getPriority() throws JMSException;

	public void setTimeToLive(long timeToLive) throws JMSException;

	public long getTimeToLive() throws JMSException;

	/**
	 * Returns the Destination this producer was made for, as passed to Session.createProducer.
	 */
	public Destination getDestination() throws JMSException;

	public void close() throws JMSException;

	public void send(Message message) throws JMSException;

	public void send(Message message, int deliveryMode, int priority, long timeToLive) throws JMSException;

	public void send(Destination destination, Message message) throws JMSException;

	public void send(Destination destination, Message message, int deliveryMode, int priority, long timeToLive) throws JMSException;
}
