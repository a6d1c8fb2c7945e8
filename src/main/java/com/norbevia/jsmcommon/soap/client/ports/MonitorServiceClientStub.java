package com.norbevia.jsmcommon.soap.client.ports;

import com.norbevia.developer.schemas.bibus._3.MonitorServiceStub;
import com.norbevia.developer.schemas.bibus._3.MonitorService_PortType;
import com.norbevia.jsmcommon.soap.client.ITypeMappingLoader;

import java.net.URL;

import javax.xml.rpc.Service;

import org.apache.axis.AxisFault;

/**
 * Interceptor for the generated MonitorServiceStub.
 */
public class MonitorServiceClientStub extends MonitorServiceStub implements MonitorService_PortType, IServiceAPI, ITypeMappingLoader
{	
	// ------------------------------------------------------------------------
	// Constructors
	// ------------------------------------------------------------------------

	public MonitorServiceClientStub() throws AxisFault
	{
	}

	/**
	 * Both constructors pass straight to the generated stub. This class adds the IServiceAPI and
	 * ITypeMappingLoader interfaces, which ServiceAPIImpl needs in order to cast the binding to
	 * IServiceAPI.
	 */
	public MonitorServiceClientStub(URL endpointURL, Service service) throws AxisFault
	{
		super(endpointURL, service);
	}

	public MonitorServiceClientStub(Service service) throws AxisFault
	{
		super(service);
	}

	// ------------------------------------------------------------------------
	// ITypeMappingLoader interface
	// ------------------------------------------------------------------------

	/**
	 * @see ITypeMappingLoader#disableLoadTypeMapping()
	 */
	public void disableLoadTypeMapping()
	{
		// calling this method disables the initializing logic that generally
		// runs the first time a Stub is used.
		firstCall();
	}

}
