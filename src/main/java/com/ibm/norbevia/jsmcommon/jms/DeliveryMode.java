/*
 * Integer delivery mode codes for MessageProducer, 1 for non-persistent and 2 for persistent.
 */
package com.ibm.norbevia.jsmcommon.jms;

public interface DeliveryMode
{
	public static final int NON_PERSISTENT = 1;

	public static final int PERSISTENT = 2;
}
