/*
 * Holds a server instance's guid, URL and last-update time in epoch milliseconds, with equality
 * and hashing based on the guid alone. It can also look up, in the content manager, the dispatcher
 * whose path is a prefix of the instance URL. Unlike the InstanceUtil lookups, it lets security
 * and client errors propagate to the caller.
 */
package com.norbevia.jsmcommon.serverinst;

import com.norbevia.developer.schemas.bibus._3.BaseClass;
import com.norbevia.developer.schemas.bibus._3.BiBusHeader;
import com.norbevia.developer.schemas.bibus._3.CAM;
import com.norbevia.developer.schemas.bibus._3.Dispatcher_Type;
import com.norbevia.developer.schemas.bibus._3.PropEnum;
import com.norbevia.developer.schemas.bibus._3.SearchPathMultipleObject;
import com.norbevia.jsmcommon.security.EMFSecurityException;
import com.norbevia.jsmcommon.soap.client.Client;
import com.norbevia.jsmcommon.soap.client.SDKClientException;
import com.norbevia.jsmcommon.soap.client.ports.ContentManagerServiceClientPort;
import com.norbevia.jsmcommon.soap.util.JobBiBusHeaders;

import java.util.Date;

/**
 * SDSInstance represents a given SDS/DM instance and its last update time
 * 
 */
public class SDSInstance {

  String m_guid;
  String m_url;
  long   m_lastUpdate;

  public SDSInstance(String guid, String url) {
    m_guid = guid;
    m_url = url;
    // Stamps the creation time as the last update.
    m_lastUpdate = new Date().getTime();
  }

  /**
   * Package-private constructor that takes an explicit last-update time instead of the current
   * time.
   */
  SDSInstance(String guid, String url, long lastUpdate) {
    m_guid = guid;
    m_url = url;
    m_lastUpdate = lastUpdate;
  }

  public String getGuid() {
    return m_guid;
  }

  public long getLastUpdate() {
    return m_lastUpdate;
  }

  public String getUrl() {
    return m_url;
  }

  public void setLastUpdate(long lastUpdate) {
    m_lastUpdate = lastUpdate;
  }

  @Override
  public boolean equals(Object obj) {
    // Instances with the same guid are equal whatever their URL or timestamp, matching hashCode,
    // so sets and maps keep one entry per guid.
    return obj instanceof SDSInstance && ((SDSInstance) obj).m_guid.equals(m_guid);
  }

  @Override
  public int hashCode() {
    return m_guid.hashCode();
  }

  /**
   * Returns the SDS dispatcher associated with this SDSInstance.
   * 
   * @param header BIBus header - used for the CAM object.
   * @return The SDS dispatcher associated with this SDSInstance or null if one could not be found.
   * @throws SDKClientException , if error is thrown by the CM
   * @throws EMFSecurityException 
   */
  public Dispatcher_Type getDispatcherType(BiBusHeader header) throws SDKClientException, EMFSecurityException {
    ContentManagerServiceClientPort cmPort = null;
    // The caller's CAM is taken off the header for the query and put back in finally. The header
    // is therefore changed in place during the call and restored even when the query throws.
    CAM cam = header.getCAM();
    header.setCAM(null);
    try {
      cmPort = Client.instance().getContentManagerServiceClient(new JobBiBusHeaders(header));
      cmPort.signNextRequest("JSM");
      BaseClass[] bcArray = cmPort.query(new SearchPathMultipleObject("//dispatcher"), new PropEnum[] { PropEnum.dispatcherPath,
        PropEnum.dispatcherID }, null, null);
      // Lowercasing both sides makes the prefix match ignore case; the first dispatcher whose path
      // starts the URL is returned.
      String sdsInstanceURL = m_url.toLowerCase();
      String dispatcherNodeID = null;
      if (bcArray != null && bcArray.length > 0) {
        for (int i = 0; i < bcArray.length && dispatcherNodeID == null; i++) {
          if (bcArray[i] == null)
            continue;
          Dispatcher_Type dispatcher = (Dispatcher_Type) bcArray[i];
          String dispatcherPath = dispatcher.getDispatcherPath().getValue().toLowerCase();
          if (sdsInstanceURL.indexOf(dispatcherPath) == 0) {            
            return dispatcher;
          }
        }
      }
      return null;
    }
    finally {
      header.setCAM(cam);
      if (cmPort != null)
        cmPort.close();
    }

  }
  
  
}
