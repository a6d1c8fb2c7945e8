/*
 * Callback handed one Message at a time; this is the type set on MessageConsumer and Session.
 */
package com.ibm.norbevia.jsmcommon.jms;

public interface MessageListener
{
	public void onMessage(Message message);
}
