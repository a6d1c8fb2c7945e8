package com.norbevia.jsmcommon.util;

/**
 * <code>Controller</code> is the lifecycle interface of a service.
 */
public interface Controller
{
	/**
	 * Start the service
	 */
	public void start();
	
	/**
	 * Stop the service.
	 * This method should dispose of whatever resources are allocated to the service
	 * (e.g.: memory, threads, queues, etc...).
	 */
	public void stop();	
}
