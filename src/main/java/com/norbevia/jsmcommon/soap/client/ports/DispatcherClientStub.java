/*
 * Extends the generated dispatcher stub only to add ITypeMappingLoader, with all three
 * constructors forwarding to the matching stub constructor.
 */
package com.norbevia.jsmcommon.soap.client.ports;

import com.norbevia.developer.schemas.bibus._3.DispatcherStub;
import com.norbevia.jsmcommon.soap.client.ITypeMappingLoader;

import java.net.URL;

import javax.xml.rpc.Service;

import org.apache.axis.AxisFault;

public class DispatcherClientStub extends DispatcherStub implements
        ITypeMappingLoader {

    public DispatcherClientStub() throws AxisFault {
        super();
    }

    public DispatcherClientStub(URL endpointURL, javax.xml.rpc.Service service) throws AxisFault {
        super(endpointURL, service);
    }

    public DispatcherClientStub(javax.xml.rpc.Service service) throws AxisFault {
        super(service);
    }

    /**
     * Implements ITypeMappingLoader by invoking the generated stub's inherited firstCall().
     */
    public void disableLoadTypeMapping() {
        firstCall();
    }

}
