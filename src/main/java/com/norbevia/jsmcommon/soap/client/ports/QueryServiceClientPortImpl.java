/*
 * Client port for the query service that inherits the shared conversation calls from
 * ServiceAPIImpl.
 */
package com.norbevia.jsmcommon.soap.client.ports;

import com.norbevia.developer.schemas.bibus._3.QueryService_PortType;
import com.norbevia.developer.schemas.bibus._3.XmlEncodedXML;
import com.norbevia.jsmcommon.security.EMFSecurityException;
import com.norbevia.jsmcommon.soap.client.SDKClientException;
import com.norbevia.jsmcommon.soap.util.JobBiBusHeaders;

import org.apache.axis.client.Stub;

public class QueryServiceClientPortImpl extends ServiceAPIImpl implements QueryServiceClientPort
{
	private QueryService_PortType m_stubBinding;


	public QueryServiceClientPortImpl(JobBiBusHeaders headers, QueryService_PortType stubBinding)
	{
		// The binding must be both an Axis Stub and an IServiceAPI, as QueryServiceClientStub is.
		super(headers, (Stub) stubBinding);
		m_stubBinding = stubBinding;
	}

	/**
	 * @see QueryService_PortType#testDataSourceConnection(String, XmlEncodedXML)
	 */
	public void testDataSourceConnection(String dataSourceID, XmlEncodedXML dataSources) throws SDKClientException, EMFSecurityException
	{
		// Throws on every call, before any remote request, so callers receive this runtime
		// exception rather than SDKClientException or EMFSecurityException.
		throw new UnsupportedOperationException();
	}

}
