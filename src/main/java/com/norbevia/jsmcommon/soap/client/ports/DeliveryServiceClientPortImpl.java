/*
 * Wraps the Axis-generated delivery-service binding so that its validate and validateSpecification
 * calls go through the PortMethod execution path inherited from ServiceAPIImpl. The constructor
 * hands the binding to the superclass as an Axis Stub and also keeps it under its port type, so
 * each operation can call the typed method directly. Each public method logs a signature string,
 * builds an anonymous PortMethod that makes the one remote call, and passes it to the inherited
 * execute, casting the returned Object back to AsynchReply.
 */
package com.norbevia.jsmcommon.soap.client.ports;

import com.norbevia.developer.schemas.bibus._3.AsynchReply;
import com.norbevia.developer.schemas.bibus._3.AsynchSpecification;
import com.norbevia.developer.schemas.bibus._3.DeliveryService_PortType;
import com.norbevia.developer.schemas.bibus._3.Option;
import com.norbevia.developer.schemas.bibus._3.ParameterValue;
import com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject;
import com.norbevia.jsmcommon.security.EMFSecurityException;
import com.norbevia.jsmcommon.soap.client.SDKClientException;
import com.norbevia.jsmcommon.soap.util.JobBiBusHeaders;

import java.rmi.RemoteException;

import org.apache.axis.client.Stub;

public class DeliveryServiceClientPortImpl extends ServiceAPIImpl implements DeliveryServiceClientPort {
  private DeliveryService_PortType m_stubBinding;

  /**
   * The binding must also be an org.apache.axis.client.Stub; an implementation of the port type
   * that is not one fails here with a ClassCastException.
   */
  public DeliveryServiceClientPortImpl(JobBiBusHeaders bibusHeaders, DeliveryService_PortType stubBinding) {
    super(bibusHeaders, (Stub) stubBinding);
    m_stubBinding = stubBinding;
  }

  public AsynchReply validate(final SearchPathSingleObject obj, final ParameterValue[] params, final Option[] options)
      throws SDKClientException, EMFSecurityException {
    logMethodCall("validate(SearchPathSingleObject, ParameterValue[], Option[]");
    PortMethod method = new PortMethod() {
      @Override
      public Object execute() throws RemoteException {
        return m_stubBinding.validate(obj, params, options);
      }
    };
    return (AsynchReply) execute(method);
  }

  public AsynchReply validateSpecification(final AsynchSpecification specification,
      final ParameterValue[] parameterValues, final Option[] options) throws SDKClientException, EMFSecurityException {
    logMethodCall("validateSpecification(AsynchSpecification, ParameterValue[], Option[]");
    PortMethod method = new PortMethod() {
      @Override
      public Object execute() throws RemoteException {
        return m_stubBinding.validateSpecification(specification, parameterValues, options);
      }
    };
    return (AsynchReply) execute(method);
  }
}
