package com.norbevia.jsmcommon.jms;

import java.io.Serializable;

/**
 * This interface defines the deliverable message which sent by the delivery channel.
 */
public interface IDeliverable extends Serializable {

	/**
	 * This method is told whether the message was correctly delivered to the destination.
	 */
	public void wasSent(boolean wasSent);
}
