/*
 * Destination identified by a name, which getQueueName returns; it also redeclares toString.
 */
package com.ibm.norbevia.jsmcommon.jms;

public interface Queue extends Destination
{
	public String getQueueName() throws JMSException;

	public String toString();
}
