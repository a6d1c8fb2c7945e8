/*
 * ConnectionFactory for queues that returns QueueConnection objects, created with or without a
 * user name and password.
 */
package com.ibm.norbevia.jsmcommon.jms;

public interface QueueConnectionFactory extends ConnectionFactory
{
	public QueueConnection createQueueConnection() throws JMSException;

	public QueueConnection createQueueConnection(java.lang.String userName, java.lang.String password) throws JMSException;
}
