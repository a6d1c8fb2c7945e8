/*
 * Callback that receives a JMSException; it is registered on a Connection through
 * setExceptionListener.
 */
package com.ibm.norbevia.jsmcommon.jms;

public interface ExceptionListener
{
	public void onException(JMSException exception);
}
