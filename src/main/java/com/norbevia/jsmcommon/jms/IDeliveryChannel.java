package com.norbevia.jsmcommon.jms;

import com.norbevia.jsmcommon.i18n.LocalizableException;
import com.norbevia.jsmcommon.jms.event.DeliverEventListener;
import com.norbevia.jsmcommon.jms.event.DeliverEventType;

/**
 * This interface define the channel object. 
 * The channel will handle the dispatch of the different delivery method. According to the delivery schedule option, the method was separated into two,
 * one is the immediate send method and the other is the store and forward method. For PORE, the message delivery will run on two mode, online and backup. If you
 * want to choose which method, you can set the Schedulable label in the message. 
 * When the delivery channel delivering the message , there is a channel event sent back through the event queue. In order to make all the 
 * channel implement all the possible channel event, 
 * there is possible channel event definition list in DeliverEventType. You can refer for the detail.
 */
public interface IDeliveryChannel{

	/**
	 * Return the channel type of the delivery channel.
	 */
	public ChannelType getType();

	/**
	 * Send the immediate message to the pore through the delivery channel. 
	 * This message will not be set to backup mode because the Schedulable is true.
	 */
	public void dispatch(IDeliverable message) throws LocalizableException;

	/**
	 * Send the message synchronously or asynchronously.
	 */
	public void dispatch(IDeliverable message, boolean synchronously) throws LocalizableException;

	/**
	 * Register the listener for handle of the deliver event .
	 */
	public void registerListener (DeliverEventListener listener);

	/**
	 * Return the session counter in order to save the number of message sent through this delivery channel.
	 */
	public int getSessionCount();

	/**
	 * Send the deliver channel event back to the event queue.
	 */
	public void fireChannelEvent (DeliverEventType type, IDeliverable message);

	/**
	 * Determine the availability according to the channel specific status, such as the delivery flag, or send success status.
	 * The determine logic is implemented by the specific channel. This will return a channel status object, which is defined in 
	 * ChannelStatus class.
	 */
	public ChannelStatus isChannelAvailable ();

	/**
	 * Determine the event type based on the number of intented recipients and the actual number of recipients reachable.
	 * This assumes a directly connected channel where it knows which recipients are connected and which ones are not.
	 * For a more abstract channel such as Email, the method {@link IDeliveryChannel#fireChannelEvent(DeliverEventType, IDeliverable)}
	 * should be used directly by the send mechanism
	 */
	public DeliverEventType determineChannelEvent (int expected_count, int actual_count);
	
	/**
	 * Returns if delivery failed.
	 * This is an assumtion that determineChannelEvent was called and the determination of a failure has already been did
	 */
	public boolean deliveryFailed();
	
	
}
