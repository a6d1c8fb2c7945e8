/*
 * Declares the dispatcher operations a client port offers on top of IClientBase, each reporting
 * failure as SDKClientException or EMFSecurityException rather than RemoteException;
 * DispatcherClientPortImpl supplies them.
 */
package com.norbevia.jsmcommon.soap.client.ports;

import com.norbevia.developer.schemas.bibus._3.Notification;
import com.norbevia.developer.schemas.bibus._3.PingReply;
import com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject;
import com.norbevia.jsmcommon.security.EMFSecurityException;
import com.norbevia.jsmcommon.soap.client.SDKClientException;

public interface DispatcherClientPort extends IClientBase {
  /**
   * In DispatcherClientPortImpl, notify and stopService both pass the wait flag unchanged to the
   * dispatcher binding.
   */
  public void notify(Notification body, boolean wait) throws com.norbevia.jsmcommon.soap.client.SDKClientException, com.norbevia.jsmcommon.security.EMFSecurityException;
  public PingReply ping(SearchPathSingleObject obj) throws com.norbevia.jsmcommon.soap.client.SDKClientException, com.norbevia.jsmcommon.security.EMFSecurityException;
  public void startService(SearchPathSingleObject obj) throws com.norbevia.jsmcommon.soap.client.SDKClientException, com.norbevia.jsmcommon.security.EMFSecurityException;
  public void stopService(SearchPathSingleObject obj, boolean wait) throws com.norbevia.jsmcommon.soap.client.SDKClientException, com.norbevia.jsmcommon.security.EMFSecurityException;
}
