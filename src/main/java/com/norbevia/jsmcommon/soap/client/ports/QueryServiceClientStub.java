package com.norbevia.jsmcommon.soap.client.ports;

import com.norbevia.developer.schemas.bibus._3.QueryServiceStub;
import com.norbevia.developer.schemas.bibus._3.QueryService_PortType;
import com.norbevia.jsmcommon.soap.client.ITypeMappingLoader;

import java.net.URL;

import javax.xml.rpc.Service;

import org.apache.axis.AxisFault;

/**
 * Interceptor for the generated QueryServiceStub.
 */
public class QueryServiceClientStub extends QueryServiceStub implements QueryService_PortType, IServiceAPI, ITypeMappingLoader
{	
	// ------------------------------------------------------------------------
	// Constructors
	// ------------------------------------------------------------------------

	public QueryServiceClientStub() throws AxisFault
	{
	}

	/**
	 * Both constructors pass straight to the generated stub. The added interfaces let the port
	 * treat this stub as an IServiceAPI and let its type mapping load be skipped.
	 */
	public QueryServiceClientStub(URL endpointURL, Service service) throws AxisFault
	{
		super(endpointURL, service);
	}

	public QueryServiceClientStub(Service service) throws AxisFault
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
