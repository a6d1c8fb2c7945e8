package com.norbevia.jsmcommon.jms.provider;

import com.ibm.norbevia.jsmcommon.jms.ConnectionConsumer;
import com.ibm.norbevia.jsmcommon.jms.Destination;
import com.ibm.norbevia.jsmcommon.jms.JMSException;
import com.ibm.norbevia.jsmcommon.jms.Queue;
import com.ibm.norbevia.jsmcommon.jms.QueueConnection;
import com.ibm.norbevia.jsmcommon.jms.QueueSession;
import com.ibm.norbevia.jsmcommon.jms.ServerSessionPool;
import com.ibm.norbevia.jsmcommon.jms.Session;

/**
 * Implements com.ibm.norbevia.jsmcommon.jms.QueueConnection
 */
public class NCJMSQueueConnection extends NCJMSConnection implements QueueConnection
{
	/**
	 * Single parameter constructor.
	 * @see com.norbevia.jsmcommon.jms.provider.NCJMSConnection#NCJMSConnection(String)
	 * 
	 * @param client_id The ID associated with the connection.
	 */
	public NCJMSQueueConnection(String client_id)
	{
		super(client_id);
	}


	/**
	 * Connection consumers are not supported.
	 * 
	 * @exception JMSException Always.
	 */
	public ConnectionConsumer createConnectionConsumer(Queue queue, String message_selector,
		ServerSessionPool session_pool, int max_messages) throws JMSException
	{
		// This Queue overload throws a checked JMSException, while the Destination overload below
		// throws the unchecked UnsupportedOperationException. Callers must expect both.
		throw new JMSException("QueueConnection.createConnectionConsumer(..) unsupported.");
	}


	/**
	 * Constructs a queue-session that callers can send and receive messages 
	 * through.  The session is also registered in the connection.
	 * 
	 * @see com.ibm.norbevia.jsmcommon.jms.QueueConnection#createQueueSession(boolean, int)
	 */
	public QueueSession createQueueSession(boolean transacted, int ack_mode) throws JMSException
	{
		// transacted and ack_mode are passed through unchanged. The session is registered before
		// it is returned.
		QueueSession qs = new NCJMSQueueSession(this, transacted, ack_mode);
		registerSession((NCJMSSession) qs);
		return qs;
	}


	/**
	 * Method is not supported on the Queue Connection.
	 */
	public ConnectionConsumer createConnectionConsumer(Destination destination, String message_selector,
		ServerSessionPool session_pool, int max_messages) throws JMSException
	{
		throw new UnsupportedOperationException();
	}


	/**
	 * Method is not supported on the Queue Connection.
	 */
	public Session createSession(boolean transacted, int acknowledge_mode) throws JMSException
	{
		// Only queue sessions are available on this connection. Use createQueueSession instead.
		throw new UnsupportedOperationException();
	}
}
