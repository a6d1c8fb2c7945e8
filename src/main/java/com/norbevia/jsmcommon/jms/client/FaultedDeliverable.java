package com.norbevia.jsmcommon.jms.client;

import com.norbevia.jsmcommon.jms.IDeliverable;

/**
 * A class representing a failed message.
 * 
 * This is so that a listener is notified in case of failure.
 *
 */
public class FaultedDeliverable implements IDeliverable {

	/**
	 * No-op: the outcome is not recorded, and the object stays unchanged.
	 */
	public void wasSent(boolean wasSent) {

	}
}
