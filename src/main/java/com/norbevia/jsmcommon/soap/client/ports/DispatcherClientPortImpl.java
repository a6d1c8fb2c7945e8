/*
 * Adapts the Axis-generated dispatcher binding to DispatcherClientPort by routing each of its four
 * operations through ClientBase's execute. Unlike the other port implementations here, it keeps no
 * typed field: every call fetches the Stub from getBinding() and casts it back to
 * Dispatcher_PortType, so the object given to the constructor must be both types. Each method logs
 * its signature, wraps one remote call in an anonymous PortMethod and hands it to execute.
 */
package com.norbevia.jsmcommon.soap.client.ports;

import com.norbevia.developer.schemas.bibus._3.Dispatcher_PortType;
import com.norbevia.developer.schemas.bibus._3.Notification;
import com.norbevia.developer.schemas.bibus._3.PingReply;
import com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject;
import com.norbevia.jsmcommon.security.EMFSecurityException;
import com.norbevia.jsmcommon.soap.client.SDKClientException;
import com.norbevia.jsmcommon.soap.util.JobBiBusHeaders;

import java.rmi.RemoteException;

import org.apache.axis.client.Stub;

public class DispatcherClientPortImpl extends ClientBase implements DispatcherClientPort {

  public DispatcherClientPortImpl(JobBiBusHeaders bibusHeaders, Dispatcher_PortType stubBinding) {
    // Casting to Stub here and back to Dispatcher_PortType later relies on the same object being
    // both; a binding that is not an Axis Stub fails with a ClassCastException.
    super(bibusHeaders, (Stub) stubBinding);
  }

  public void notify(final Notification body, final boolean wait) throws SDKClientException,
      EMFSecurityException {
    logMethodCall("notify(Notification arg0, boolean arg1)");
    PortMethod method = new PortMethod() {
      @Override
      public Object execute() throws RemoteException {
        ((Dispatcher_PortType) getBinding()).notify(body, wait);
        // The binding's notify returns nothing, so a fresh Object serves as the PortMethod result;
        // notify discards whatever execute returns, as do startService and stopService below.
        return new Object();
      }
    };
    execute(method);
    return;
  }

  public PingReply ping(final SearchPathSingleObject obj) throws SDKClientException,
      EMFSecurityException {
    logMethodCall("ping(SearchPathSingleObject arg0)");
    PortMethod method = new PortMethod() {
      @Override
      public Object execute() throws RemoteException {
        return ((Dispatcher_PortType) getBinding()).ping(obj);
      }
    };
    return (PingReply) execute(method);
  }

  public void startService(final SearchPathSingleObject obj) throws SDKClientException,
      EMFSecurityException {
    logMethodCall("startService(SearchPathSingleObject arg0)");
    PortMethod method = new PortMethod() {
      @Override
      public Object execute() throws RemoteException {
        ((Dispatcher_PortType) getBinding()).startService(obj);
        return new Object();
      }
    };
    execute(method);
    return;
  }

  public void stopService(final SearchPathSingleObject obj, final boolean wait)
      throws SDKClientException, EMFSecurityException {
    logMethodCall("stopService(SearchPathSingleObject, boolean)");
    PortMethod method = new PortMethod() {
      @Override
      public Object execute() throws RemoteException {
        ((Dispatcher_PortType) getBinding()).stopService(obj, wait);
        return new Object();
      }
    };
    execute(method);
    return;
  }
}
