/*
 * Gives callers of the monitor service a client port whose add, background and notify calls each
 * run through the inherited execute method. Each public method logs its call, wraps the matching
 * call on the typed binding in an anonymous PortMethod, and hands that to execute, whose Object
 * result is cast back to the declared return type. One binding object is held twice: as a Stub and
 * an IServiceAPI in the base class, and as a MonitorService_PortType here.
 */
package com.norbevia.jsmcommon.soap.client.ports;

import com.norbevia.developer.schemas.bibus._3.AsynchReply;
import com.norbevia.developer.schemas.bibus._3.AsynchRequest;
import com.norbevia.developer.schemas.bibus._3.BaseClass;
import com.norbevia.developer.schemas.bibus._3.MonitorServiceEventID;
import com.norbevia.developer.schemas.bibus._3.MonitorService_PortType;
import com.norbevia.developer.schemas.bibus._3.Option;
import com.norbevia.developer.schemas.bibus._3.ParameterValue;
import com.norbevia.jsmcommon.security.EMFSecurityException;
import com.norbevia.jsmcommon.soap.client.SDKClientException;
import com.norbevia.jsmcommon.soap.util.JobBiBusHeaders;

import java.rmi.RemoteException;

import org.apache.axis.client.Stub;

/**
 * Monitor Service Client Port.
 */
public class MonitorServiceClientPortImpl extends ServiceAPIImpl implements MonitorServiceClientPort
{

	// ------------------------------------------------------------------------
	// Private Data Members.
	// ------------------------------------------------------------------------

	private MonitorService_PortType m_stubBinding;

	// ------------------------------------------------------------------------
	// Constructors
	// ------------------------------------------------------------------------

	/**
	 * Constructor.
	 * 
	 * @param headers
	 * @param stubBinding
	 */
	public MonitorServiceClientPortImpl(JobBiBusHeaders headers, MonitorService_PortType stubBinding)
	{
		// The binding must be an Axis Stub that also implements IServiceAPI, as
		// MonitorServiceClientStub does; otherwise this cast or the one in ServiceAPIImpl throws
		// ClassCastException.
		super(headers, (Stub) stubBinding);
		// Kept with its generated port type so the calls below compile against the monitor service
		// methods.
		m_stubBinding = stubBinding;
	}

	// ------------------------------------------------------------------------
	// Public API
	// ------------------------------------------------------------------------

	/**
	 * @see MonitorService_PortType#add(String, BaseClass[], ParameterValue[],
	 *      Option[])
	 */
	public AsynchReply add(String eventID, BaseClass[] details, ParameterValue[] params, Option[] options) throws SDKClientException, EMFSecurityException
	{
		logMethodCall("add(eventID, details, params, options)");
		return (AsynchReply) execute(new PortMethod()
		{

			public Object execute() throws RemoteException
			{
				// The anonymous class reads the method parameters, so they must stay unassigned in
				// the method body to remain effectively final.
				return m_stubBinding.add(eventID, details, params, options);
			}

		});
	}

	/**
	 * @see MonitorService_PortType#background(AsynchRequest)
	 */
	public AsynchReply background(AsynchRequest conversation) throws SDKClientException, EMFSecurityException
	{
		logMethodCall("background(AsynchRequest");
		return (AsynchReply) execute(new PortMethod()
		{

			public Object execute() throws RemoteException
			{
				return m_stubBinding.background(conversation);
			}

		});
	}

	/**
	 * @see MonitorService_PortType#notify(MonitorServiceEventID, String)
	 */
	public void notify(MonitorServiceEventID eventID, String status) throws SDKClientException, EMFSecurityException
	{
		// With two parameters this overloads, rather than overrides, Object's final notify(),
		// which takes none.
		logMethodCall("notify(MonitorServiceEventID,String)");
		execute(new PortMethod()
		{

			public Object execute() throws RemoteException
			{
				m_stubBinding.notify(eventID, status);
				// PortMethod must return an Object, so the void notify yields null, which the
				// caller discards.
				return null;
			}

		});
	}

}
