/*
 * Declares the asynchronous request operations run, runSpecification, cancel, wait and release
 * directly in terms of RemoteException, matching the generated bindings rather than the
 * client-port exceptions. DeliveryServiceClientStub implements it without declaring any of these,
 * so its generated superclass must provide all five.
 */
package com.norbevia.jsmcommon.soap.client.ports;

import com.norbevia.developer.schemas.bibus._3.AsynchReply;
import com.norbevia.developer.schemas.bibus._3.AsynchRequest;
import com.norbevia.developer.schemas.bibus._3.AsynchSpecification;
import com.norbevia.developer.schemas.bibus._3.Option;
import com.norbevia.developer.schemas.bibus._3.ParameterValue;
import com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject;

import java.rmi.RemoteException;

public interface IServiceAPI {

  AsynchReply run(SearchPathSingleObject obj, ParameterValue[] parameters, Option[] options)
      throws RemoteException;
  
  AsynchReply runSpecification(AsynchSpecification specification, ParameterValue[] parameterValues,
      Option[] options) throws RemoteException;

  void cancel(AsynchRequest requestID) throws RemoteException;
  
  /**
   * wait takes the same parameter and option arrays as run, alongside the request ID.
   */
  AsynchReply wait(AsynchRequest requestID, ParameterValue[] parameterValues, Option[] options)
      throws RemoteException;

  void release(AsynchRequest requestID) throws RemoteException;
}
