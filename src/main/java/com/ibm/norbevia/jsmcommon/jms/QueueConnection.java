/*
 * Connection for queues that adds a QueueSession factory taking the same transacted and
 * acknowledge mode arguments as createSession.
 */
package com.ibm.norbevia.jsmcommon.jms;

public interface QueueConnection extends Connection
{
	public QueueSession createQueueSession(boolean transacted, int acknowledgeMode) throws JMSException;
}
