/*
 * Subclasses the generated BatchReportService stub only to add the IServiceAPI and
 * ITypeMappingLoader interfaces and a way to skip its built-in type mapping; each constructor just
 * forwards to the matching superclass constructor, which may throw AxisFault.
 */
package com.norbevia.jsmcommon.soap.client.ports;

import com.norbevia.developer.schemas.bibus._3.BatchReportServiceStub;
import com.norbevia.developer.schemas.bibus._3.BatchReportService_PortType;
import com.norbevia.jsmcommon.soap.client.ITypeMappingLoader;

import java.net.URL;

import javax.xml.rpc.Service;

import org.apache.axis.AxisFault;

public class BatchReportServiceClientStub extends BatchReportServiceStub implements BatchReportService_PortType, IServiceAPI, ITypeMappingLoader
{
	public BatchReportServiceClientStub() throws AxisFault
	{
		super();
	}

	public BatchReportServiceClientStub(URL endpointURL, Service service) throws AxisFault
	{
		super(endpointURL, service);
	}

	public BatchReportServiceClientStub(Service service) throws AxisFault
	{
		super(service);
	}

	/**
	 * Overridden so that our type mapping is not loaded.
	 */
	public void disableLoadTypeMapping()
	{
		// firstCall() uses up the stub's one-time first-call flag, so after this any later request
		// no longer counts as the first call.
		firstCall();
	}

}
