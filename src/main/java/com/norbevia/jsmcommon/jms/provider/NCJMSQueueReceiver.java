package com.norbevia.jsmcommon.jms.provider;

import com.norbevia.jsmcommon.jms.IDeliveryChannel;
import com.norbevia.jsmcommon.jms.client.JMSMessageListener;
import com.ibm.norbevia.jsmcommon.jms.JMSException;
import com.ibm.norbevia.jsmcommon.jms.Message;
import com.ibm.norbevia.jsmcommon.jms.MessageListener;
import com.ibm.norbevia.jsmcommon.jms.Queue;
import com.ibm.norbevia.jsmcommon.jms.QueueReceiver;
import com.ibm.norbevia.jsmcommon.jms.Session;

/**
 * Queue Receiver message consumer reading from a single queue.
 */
public class NCJMSQueueReceiver extends NCJMSMessageConsumer implements QueueReceiver
{
	// Delegation for sole queue in this queue receiver.
	NCJMSQueue m_queue;


	/**
	 * Initializes the Queue supported by this queue receiver.
	 * 
	 * @param session The Queue Session used as the basis for this queue receiver.
	 * @param queue The Queue object supported by this receiver.
	 */
	public NCJMSQueueReceiver(Session session, Queue queue)
	{
		super(session);
		// The queue must be an NCJMSQueue. Any other Queue fails here with ClassCastException.
		m_queue = (NCJMSQueue) queue;
	}


	/**
	 * Obtain this queue receiver's destination.
	 * 
	 * @see com.ibm.norbevia.jsmcommon.jms.QueueReceiver#getQueue()
	 */
	public Queue getQueue() throws JMSException
	{
		checkClosed();
		return m_queue;
	}


	/**
	 * Gets the next message from the queue. This call blocks until a message
	 * is available or this receiver is closed, in which case it returns null.
	 * A received message is attached to the session and recorded as
	 * unacknowledged.
	 * 
	 * @see com.ibm.norbevia.jsmcommon.jms.QueueReceiver#receive()
	 */
	public Message receive() throws JMSException
	{
		checkClosed();
		MessageListener listener = getMessageListener();
		IDeliveryChannel dc = null;
		if ( listener != null && listener instanceof JMSMessageListener ) {
			dc = (( JMSMessageListener )listener).getDeliveryChannel();
		}
		Message message = null;
		// Each pass tries remove, waits up to 30 seconds, tries again, and then waits until
		// notified. This repeats until a message arrives or the receiver is closed. An interrupt
		// only ends the current wait; the loop then checks again.
		while( message == null && ! isClosed() ) {
			// Take the next message from the queue.
			if ( message == null ) {
				message = m_queue.remove();
			}
			//If not found, wait for a while and check again.
			if ( message == null ) {
				try {
					m_queue.waitForMessage( 30000 );
				} catch ( InterruptedException e ) {}
				// A close during the timed wait ends the loop with null before another remove is
				// attempted.
				if ( isClosed() ) {
					break;
				}
				message = m_queue.remove();
			}
			//If still not found, wait forever (or until notified).
			if ( message == null ) {
				try {
					m_queue.waitForMessage( 0 );
				} catch ( InterruptedException e ) {}		
			}
		}
		if ( message != null ) {
			((INCJMSMessage)message).setSession( getSession() );
			// The session is attached first so that acknowledge() on the message reaches it. The
			// message stays recorded as unacknowledged until then.
			getSession().addUnacknowledged( message );
		}
		return message;
	}


	/**
	 * Releases the queue and marks this receiver closed. Does nothing if it
	 * is already closed.
	 * 
	 * @see com.norbevia.jsmcommon.jms.provider.NCJMSMessageConsumer
	 */
	public void close() throws JMSException
	{
		// A second close returns here, so release runs only once.
		if(isClosed())
		{
			return;
		}
		((NCJMSQueue) getQueue()).release();
		// The flag is set only after release, because the getQueue call above runs checkClosed and
		// would throw if the flag were already set.
		setClosed(true);
	}
}
