package com.norbevia.jsmcommon.soap.client.ports;

import com.norbevia.developer.schemas.bibus._3.ContentManagerServiceStub;
import com.norbevia.developer.schemas.bibus._3.ContentManagerService_PortType;
import com.norbevia.jsmcommon.soap.client.ITypeMappingLoader;

import java.net.URL;

import javax.xml.rpc.Service;

import org.apache.axis.AxisFault;

/**
 * This stub implements the port type and adds the ability to disable the SDK
 * TypeMapping.loadTypeMapping method.
 */
public class ContentManagerServiceClientStub extends ContentManagerServiceStub implements ContentManagerService_PortType,
                IServiceAPI, ITypeMappingLoader {

    /**
     * Creates the stub with Axis defaults and no endpoint URL.
     */
    public ContentManagerServiceClientStub() throws AxisFault {
        super();
    }

    /**
     * @param endpointURL
     *            the endpoint to call
     * @param service
     *            the service
     * @throws AxisFault
     */
    public ContentManagerServiceClientStub(URL endpointURL, Service service) throws AxisFault {
        super(endpointURL, service);
    }

    /**
     * @param service
     *            the service
     * @throws AxisFault
     */
    public ContentManagerServiceClientStub(Service service) throws AxisFault {
        super(service);
    }

    /**
     * Runs the stub's first-call setup.
     * 
     * @see org.apache.axis.encoding.TypeMapping#loadTypeMapping()
     */
    public void disableLoadTypeMapping() {
        // Axis Stub.firstCall() returns the first-call flag and clears it, so consuming it here
        // makes the stub's later first-call check see false and skip its one-time setup.
        firstCall();
    }

}
