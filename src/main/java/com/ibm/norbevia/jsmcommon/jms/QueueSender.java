/*
 * MessageProducer bound to a Queue, returned by getQueue. It redeclares the send overloads that
 * take no destination. It also adds overloads that take a Queue alongside the inherited ones that
 * take a Destination.
 */
package com.ibm.norbevia.jsmcommon.jms;

public interface QueueSender extends MessageProducer 
{
	public Queue getQueue() throws JMSException;

	public void send(Message message) throws JMSException;

	public void send(Message message, int deliveryMode, int priority, long timeToLive) throws JMSException;

	public void send(Queue queue, Message message) throws JMSException;

	public void send(Queue queue, Message message, int deliveryMode, int priority, long timeToLive) throws JMSException;
}
