/*
 * Session for queues: it creates a Queue from a name, then receivers, senders and browsers for
 * that Queue. Receivers and browsers may also take a message selector string.
 */
package com.ibm.norbevia.jsmcommon.jms;

public interface QueueSession extends Session
{
	public Queue createQueue(String queueName) throws JMSException;

	public QueueReceiver createReceiver(Queue queue) throws JMSException;

	public QueueReceiver createReceiver(Queue queue, java.lang.String messageSelector) throws JMSException;

	public QueueSender createSender(Queue queue) throws JMSException;

	public QueueBrowser createBrowser(Queue queue) throws JMSException;

	public QueueBrowser createBrowser(Queue queue, java.lang.String messageSelector) throws JMSException;
}
