/*
 * Context that creates messages, producers, consumers, queues and browsers, and also offers
 * commit, rollback and recover calls. It extends Runnable and redeclares run. The int constants at
 * the end are the acknowledgeMode values taken by Connection.createSession and
 * QueueConnection.createQueueSession.
 */
package com.ibm.norbevia.jsmcommon.jms;

import java.io.Serializable;

public interface Session extends Runnable
{
	public Message createMessage() throws JMSException;

	public ObjectMessage createObjectMessage() throws JMSException;

	/**
	 * The argument becomes the payload of the new ObjectMessage, where the no-argument overload
	 * above gives a message with no payload set.
	 */
	public ObjectMessage createObjectMessage(Serializable message) throws JMSException;

	public boolean getTransacted() throws JMSException;

	public int getAcknowledgeMode() throws JMSException;

	public void commit() throws JMSException;

	public void rollback() throws JMSException;

	public void close() throws JMSException;

	public void recover() throws JMSException;

	public MessageListener getMessageListener() throws JMSException;

	public void setMessageListener(MessageListener listener) throws JMSException;

	public void run();

	public MessageProducer createProducer(Destination destination) throws JMSException;

	/**
	 * The three overloads add a message selector string and then a noLocal flag, in that order.
	 */
	public MessageConsumer createConsumer(Destination destination) throws JMSException;
	public MessageConsumer createConsumer(Destination destination, java.lang.String messageSelector) throws JMSException;
	public MessageConsumer createConsumer(Destination destination, java.lang.String messageSelector, boolean noLocal) throws JMSException;

	public Queue createQueue(String queueName) throws JMSException;

	public QueueBrowser createBrowser(Queue queue) throws JMSException;

	public QueueBrowser createBrowser(Queue queue, java.lang.String messageSelector) throws JMSException;

	/**
	 * Takes a subscription name as a plain string, not a Destination.
	 */
	public void unsubscribe(java.lang.String name) throws JMSException;

	/**
	 * Acknowledge mode codes are AUTO_ACKNOWLEDGE 1, CLIENT_ACKNOWLEDGE 2 and DUPS_OK_ACKNOWLEDGE
	 * 3.
	 */
	public static final int AUTO_ACKNOWLEDGE = 1;

	public static final int CLIENT_ACKNOWLEDGE = 2;

	public static final int DUPS_OK_ACKNOWLEDGE = 3;

	/**
	 * SESSION_TRANSACTED is 0, apart from the three acknowledge codes above.
	 */
	public static final int SESSION_TRANSACTED = 0;
}
