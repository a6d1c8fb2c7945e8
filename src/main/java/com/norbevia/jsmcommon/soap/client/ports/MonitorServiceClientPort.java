/*
 * Declares monitor-service operations on top of ServiceAPI: add for a dispatcher URI and a set of
 * objects, background on an existing AsynchRequest, and notify with an event ID. Each fails with
 * SDKClientException or EMFSecurityException.
 */
package com.norbevia.jsmcommon.soap.client.ports;

import com.norbevia.developer.schemas.bibus._3.AsynchReply;
import com.norbevia.developer.schemas.bibus._3.AsynchRequest;
import com.norbevia.developer.schemas.bibus._3.BaseClass;
import com.norbevia.developer.schemas.bibus._3.MonitorServiceEventID;
import com.norbevia.developer.schemas.bibus._3.Option;
import com.norbevia.developer.schemas.bibus._3.ParameterValue;
import com.norbevia.jsmcommon.security.EMFSecurityException;
import com.norbevia.jsmcommon.soap.client.SDKClientException;

public interface MonitorServiceClientPort extends ServiceAPI {
  /**
   * add and background both return an AsynchReply, while notify returns nothing.
   */
  AsynchReply add(String dispatcherURI, BaseClass[] objects, ParameterValue[] parmValues, Option[] options) throws com.norbevia.jsmcommon.soap.client.SDKClientException,
                      com.norbevia.jsmcommon.security.EMFSecurityException;
  AsynchReply background(AsynchRequest requestID) throws com.norbevia.jsmcommon.soap.client.SDKClientException,
                      com.norbevia.jsmcommon.security.EMFSecurityException;
  /**
   * This notify takes a MonitorServiceEventID and a detail string, unlike the dispatcher's notify,
   * which takes a Notification and a wait flag.
   */
  void notify(MonitorServiceEventID eventID, String detail) throws com.norbevia.jsmcommon.soap.client.SDKClientException,
                      com.norbevia.jsmcommon.security.EMFSecurityException;
}
