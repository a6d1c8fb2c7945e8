package com.norbevia.jsmcommon.jms.provider;

import com.ibm.norbevia.jsmcommon.jms.JMSException;
import com.ibm.norbevia.jsmcommon.jms.QueueConnection;
import com.ibm.norbevia.jsmcommon.jms.QueueConnectionFactory;

/**
 * Implementation of the com.ibm.norbevia.jsmcommon.jms.QueueConnectionFactory
 * interface.
 */
public class NCJMSQueueConnectionFactory extends NCJMSConnectionFactory implements QueueConnectionFactory
{
	/**
	 * Zero parameter constructor.  Currently performs no action.
	 */
	public NCJMSQueueConnectionFactory()
	{
		super();
	}


	/**
	 * Create a queue connection with a fixed client ID.
	 * 
	 * @return NCJMSQueueConnection object created by this connection factory.
	 */
	public QueueConnection createQueueConnection() throws JMSException
	{
		// Every connection made by this method gets the same fixed client ID.
		return new NCJMSQueueConnection("ClientQueueConnection");
	}


	/**
	 * Creates a Queue Connection whose client ID is the user name; the
	 * password is not used.
	 * @see com.ibm.norbevia.jsmcommon.jms.QueueConnectionFactory#createQueueConnection(String, String)
	 */
	public QueueConnection createQueueConnection(String user_name, String password) throws JMSException
	{
		// The password is ignored and no check happens here. The user name, null included, becomes
		// the client ID as given.
		return new NCJMSQueueConnection(user_name);
	}
}
