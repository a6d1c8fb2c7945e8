/*
 * MessageConsumer bound to a Queue, which getQueue returns.
 */
package com.ibm.norbevia.jsmcommon.jms;

public interface QueueReceiver extends MessageConsumer 
{
	public Queue getQueue() throws JMSException;
}
