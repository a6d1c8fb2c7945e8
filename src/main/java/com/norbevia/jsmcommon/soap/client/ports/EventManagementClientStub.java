package com.norbevia.jsmcommon.soap.client.ports;

import com.norbevia.developer.schemas.bibus._3.EventManagementServiceStub;
import com.norbevia.developer.schemas.bibus._3.EventManagementService_PortType;
import com.norbevia.jsmcommon.soap.client.ITypeMappingLoader;

import java.net.URL;

import javax.xml.rpc.Service;

import org.apache.axis.AxisFault;

/**
 * The generated EventManagementServiceStub with the ITypeMappingLoader role added. It is not an
 * IServiceAPI: the event management port extends ClientBase only.
 */
public class EventManagementClientStub extends EventManagementServiceStub implements EventManagementService_PortType,
                ITypeMappingLoader {

    public EventManagementClientStub() throws AxisFault {
        super();
    }

    public EventManagementClientStub(URL endpointURL, Service service) throws AxisFault {
        super(endpointURL, service);
    }

    public EventManagementClientStub(Service service) throws AxisFault {
        super(service);
    }

    /**
     * Consumes the Axis first-call flag, so the stub skips its one-time type-mapping registration.
     */
    public void disableLoadTypeMapping() {
        firstCall();
    }

}
