/*
 * Consumer handle whose only operation is close, which may throw JMSException.
 */
package com.ibm.norbevia.jsmcommon.jms;

public interface ConnectionConsumer
{
	public void close() throws JMSException;
}
