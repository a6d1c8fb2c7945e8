/*
 * Subclasses the generated delivery-service stub so it can be used where IServiceAPI and
 * ITypeMappingLoader are expected, with each constructor passing its arguments straight to the
 * matching stub constructor.
 */
package com.norbevia.jsmcommon.soap.client.ports;

import com.norbevia.developer.schemas.bibus._3.DeliveryServiceStub;
import com.norbevia.developer.schemas.bibus._3.DeliveryService_PortType;
import com.norbevia.jsmcommon.soap.client.ITypeMappingLoader;

import java.net.URL;

import javax.xml.rpc.Service;

import org.apache.axis.AxisFault;

public class DeliveryServiceClientStub extends DeliveryServiceStub implements DeliveryService_PortType, IServiceAPI, ITypeMappingLoader {

  public DeliveryServiceClientStub() throws AxisFault {
    super();
  }

  public DeliveryServiceClientStub(URL endpointURL, Service service) throws AxisFault {
    super(endpointURL, service);
  }

  public DeliveryServiceClientStub(Service service) throws AxisFault {
    super(service);
  }

  /**
   * Satisfies ITypeMappingLoader by running the firstCall() inherited from the generated stub.
   */
  @Override
  public void disableLoadTypeMapping() {
    firstCall();
  }

}
