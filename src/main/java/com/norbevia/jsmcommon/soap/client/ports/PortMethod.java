package com.norbevia.jsmcommon.soap.client.ports;

import java.rmi.RemoteException;

/**
 * Method that can be executed on a port.
 */
public interface PortMethod
{
	/**
	 * One remote call; returns its reply, or null for a void call.
	 */
	public Object execute() throws RemoteException;
}
