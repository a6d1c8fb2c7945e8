package com.norbevia.jsmcommon.soap.client.ports;

import com.norbevia.developer.schemas.bibus._3.SaCAMServiceStub;
import com.norbevia.developer.schemas.bibus._3.SaCAMService_PortType;
import com.norbevia.jsmcommon.soap.client.ITypeMappingLoader;

import java.net.URL;

import javax.xml.rpc.Service;

import org.apache.axis.AxisFault;

/**
 * Interceptor for the generated SaCAMServiceStub.
 */
public class SaCAMServiceClientStub extends SaCAMServiceStub implements SaCAMService_PortType, IServiceAPI, ITypeMappingLoader
{

	/**
	 * These constructors pass straight to the generated stub; the added interfaces let the port
	 * cast this stub to IServiceAPI and skip its type mapping load.
	 */
	public SaCAMServiceClientStub() throws AxisFault
	{
		super();
	}

	public SaCAMServiceClientStub(URL endpointURL, Service service) throws AxisFault
	{
		super(endpointURL, service);
	}

	public SaCAMServiceClientStub(Service service) throws AxisFault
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
