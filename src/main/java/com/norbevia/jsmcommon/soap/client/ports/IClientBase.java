/*
 * Defines the contract shared by the client ports in this package: header and attachment handling,
 * access to the last response, endpoint and SOAP action settings, request signing, logging,
 * reconnect state and pre- and post-call hooks. DispatcherClientPort and
 * EventManagementServiceClientPort extend it, and their implementations here inherit from
 * ClientBase to supply it.
 */
package com.norbevia.jsmcommon.soap.client.ports;

import com.norbevia.developer.schemas.bibus._3.BiBusHeader;
import com.norbevia.developer.schemas.bibus._3.FormFieldVar;
import com.norbevia.jsmcommon.logging.SDSCategory;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.soap.client.Attachment;
import com.norbevia.jsmcommon.soap.client.SDKClientException;
import com.norbevia.jsmcommon.soap.util.JobBiBusHeaders;

import java.net.URL;

import org.apache.axis.Message;
import org.apache.axis.client.Stub;
import org.apache.axis.message.SOAPBodyElement;
import org.apache.axis.message.SOAPEnvelope;

public interface IClientBase {
  /**
   * Fixed string IDs, visible to every implementer and caller through the interface.
   */
  public static final String DLS_SERVICE_ID = "DLS";
  public static final String SDS_SERVICE_ID = "SDS";
  public static final String ASV_SERVICE_ID = "ASV";
  public static final String JSM_SERVICE_ID = "JSM";

  public void setAttachments(Attachment[] attachments);

  public void setBiBusHeader(BiBusHeader biBusHeader);

  public BiBusHeader getBiBusHeader();

  public JobBiBusHeaders getJobBiBusHeaders();

  public Message getResponseMessage();

  public SOAPEnvelope getResponseEnvelope();

  public SOAPBodyElement getResponseBody();

  /**
   * DispatcherClientPortImpl casts this result back to Dispatcher_PortType before each remote
   * call, so for that port it must be the dispatcher binding.
   */
  public Stub getBinding();

  void addAttachment(Object dataHandlerObj);

  public void close();

  public void log(String msg);

  public void log(String msg, SDSLevel level);

  public SDSLogger getLogger();

  public void setEndpoint(URL url);

  public String getPortName();

  public void signNextRequest(String kuid);

  public void signNextRequest(String kuid, boolean bSignNow);

  public void setLogCategory(SDSCategory category);

  public void setNextSoapAction(String action);

  void setNextSoapActionAffinity(String action);

  /**
   * Takes both the on/off flag and a retry count, while isReconnecting reports only the flag.
   */
  public void setReconnecting(boolean reconnecting, int retries);

  public boolean isReconnecting();

  public void setEndpointType(int type);

  public void callPreProcessing() throws SDKClientException;

  public void callPostProcessing() throws SDKClientException;

  public FormFieldVar addFormFieldVar(String name, String value);

  public boolean removeFormFieldVar(FormFieldVar param);

}
