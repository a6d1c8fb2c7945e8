/*
 * Client port for the SaCAM service; getIdentity runs through the inherited execute method and
 * reads the binding from the base class at call time.
 */
package com.norbevia.jsmcommon.soap.client.ports;

import com.norbevia.developer.schemas.bibus._3.Identity;
import com.norbevia.developer.schemas.bibus._3.SaCAMService_PortType;
import com.norbevia.jsmcommon.security.EMFSecurityException;
import com.norbevia.jsmcommon.soap.client.Client;
import com.norbevia.jsmcommon.soap.client.SDKClientException;
import com.norbevia.jsmcommon.soap.util.JobBiBusHeaders;

import java.rmi.RemoteException;

import org.apache.axis.client.Stub;

/**
 * SaCAM Service Client Port.
 */
public class SaCAMServiceClientPortImpl extends ServiceAPIImpl implements SaCAMServiceClientPort
{
	/**
	 * Constructor
	 */
	protected SaCAMServiceClientPortImpl()
	{
		// Passes null headers and a null stub, so the inherited port field is null as well;
		// casting null to IServiceAPI does not throw.
		super(null, null);
	}

	public SaCAMServiceClientPortImpl(JobBiBusHeaders headers, SaCAMService_PortType saCAMBinding)
	{
		super(headers, (Stub) saCAMBinding);
		setReconnecting(true, Client.DISPATCHER_ENDPOINT);
	}

	/**
	 * @see SaCAMService_PortType#getIdentity()
	 */
	public Identity getIdentity() throws SDKClientException, EMFSecurityException
	{
		logMethodCall("getIdentity()");
		return (Identity) execute(new PortMethod()
		{
			public Object execute() throws RemoteException
			{
				// Takes the binding the base class holds when the call runs; it must implement
				// SaCAMService_PortType or this cast throws ClassCastException.
				SaCAMService_PortType saCAMPort = (SaCAMService_PortType) getBinding();
				return saCAMPort.getIdentity();
			}
		});
	}

}
