package com.norbevia.jsmcommon.jms;

import com.norbevia.jsmcommon.jms.event.DeliverEvent;
import com.norbevia.jsmcommon.jms.event.DeliverEventListener;
import com.norbevia.jsmcommon.jms.event.DeliverEventType;

/**
 * This class is the base implementation for the delivery channel.
 */

public abstract class AbstractDeliveryChannel implements IDeliveryChannel {

	/** This is a member variable that holds the next session number */
	int 	 	m_counter = 1;

	/** This is a member variable save the deliver event listener */
	DeliverEventListener m_listener = null;
	
	/**
	 * Register the listener for the event queue.
	 */
	public void registerListener(DeliverEventListener listener) {

		m_listener = listener;

	}

	/**
	 * Return the sequential number of the delivered message. 
	 */
	public synchronized int getSessionCount() {

		// Post-increment: the first call returns 1 and the next returns 2. It is synchronized, so
		// concurrent callers never receive the same number.
		return m_counter++;

	}

	/**
	 * This method will fire a channel event to the delivery listener. This is an utility method, so 
	 * all the delivery channels could understand what happened in each delivery channel. 
	 */
	public void fireChannelEvent (DeliverEventType type, IDeliverable message)
	{
		// Keep track of whether the delivery channel had issues
		deliveryFailedFlag = (type == DeliverEventType.CHANNEL_NOT_WORKING);
		
		// With no listener registered the event is dropped, but the failure flag above has already
		// been updated.
		if (getListener() != null) {
			DeliverEvent event = new DeliverEvent(this, type, message);
			getListener().onMessageDelivery(event);
		}
	}

	/**
	 * This method will determine the channel event type, to help the channel to unify all the channel event. The default implementation is provided
	 * which relies on the expected number of recipients to determine which event to throw.
	 */
	public DeliverEventType determineChannelEvent(int expected_count, int actual_count) {

		// The branches are tested in order. An expected count of 0 gives MESSAGE_NO_TARGETS
		// whatever the actual count is. For example, 5 expected and 3 actual gives partial. An
		// actual count above a non-zero expected count matches no branch and returns null.
		DeliverEventType type = null;
		
		if (expected_count == 0) {

			// There was no specified delivery target. 
			type = DeliverEventType.MESSAGE_NO_TARGETS;
		} 
		else if (expected_count == actual_count) 
		{
			type = DeliverEventType.MESSAGE_DELIVERED;
		} 
		else if ((expected_count > actual_count) && (actual_count != 0)) 
		{
			type = DeliverEventType.MESSAGE_PARTIALLY_DELIVERED;
		} 
		else if (actual_count == 0) 
		{
			type = DeliverEventType.MESSAGE_NOT_DELIVERED;
		}
		
		return type;
	}
	
	/**
	 * Get the deliver event listener.
	 */
	protected DeliverEventListener	getListener(){

		return m_listener;

	}

	/**
	 * Every fireChannelEvent call rewrites this flag, so it reflects only the most recent event. A
	 * later event clears an earlier failure.
	 */
	volatile boolean deliveryFailedFlag;
	
	/**
	 * Returns if delivery failed 
	 */
	public synchronized boolean deliveryFailed()
	{
		return deliveryFailedFlag;
	}
}
