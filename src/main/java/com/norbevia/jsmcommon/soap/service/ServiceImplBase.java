package com.norbevia.jsmcommon.soap.service;

import com.norbevia.developer.schemas.bibus._3.BiBusHeader;
import com.norbevia.jsmcommon.api.APIException;
import com.norbevia.jsmcommon.api.ProcessHandlerException;
import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.i18n.LocalizableException;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.property.PropertiesException;
import com.norbevia.jsmcommon.security.AuthenticatorFactory;
import com.norbevia.jsmcommon.security.EMFSecurityException;
import com.norbevia.jsmcommon.security.IAuthenticator;
import com.norbevia.jsmcommon.soap.client.Attachment;
import com.norbevia.jsmcommon.soap.client.AttachmentException;
import com.norbevia.jsmcommon.soap.client.AttachmentFactory;
import com.norbevia.jsmcommon.soap.util.JobBiBusHeaders;
import com.norbevia.jsmcommon.util.BiBusUtilities;
import com.norbevia.jsmcommon.util.JSMCommonCategory;
import com.norbevia.jsmcommon.util.LocaleUtil;
import com.norbevia.jsmcommon.util.ThreadProperties;
import com.norbevia.pogo.async.AsyncContext;
import com.norbevia.pogo.pdk.BIBusEnvelope;

import java.rmi.RemoteException;
import java.util.Locale;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;

/**
 * Provides common functionality for SOAP-Java service implementation classes.
 */
public abstract class ServiceImplBase {
  /**
   * Default constructor
   */
  public ServiceImplBase() {
    // The authenticator is fetched once, at construction; every request this instance serves uses
    // the same object through getAuthenticator.
    m_authenticator = AuthenticatorFactory.getInstance();
  }
  
  /**
   * Sets the context object for this request.
   * @param contextObj A context object
   * {@link #getContextObject() getContextObject}
   */
  protected void setContextObject(Object contextObj) {
    // With no async context on the request, the object is silently dropped, and getContextObject
    // then returns null.
    AsyncContext ac = getServiceContext().getAsyncContext();
    if (ac != null) {
      ac.setContextObj(contextObj);
    }
  }
  /**
   * Returns the context object.
   * @return A context object
   * @see #setContextObject(Object) setContextObject
   */
  protected final Object getContextObject() {
    Object ctxObj = null;
    // Null means either that the request has no async context or that no object was set on it.
    AsyncContext ac = getServiceContext().getAsyncContext();
    if (ac != null) {
      ctxObj = ac.getContextObj();
    }
    return ctxObj;
  }
  /**
   * Accepts a LocalizableException, converts it to an Axis fault and throws the fault.
   * @param e A localizable exception object
   * @see com.norbevia.jsmcommon.i18n.LocalizableException LocalizableException
   */
  protected final void throwAxisFault(LocalizableException e) throws AxisFault {
    // Wrap the exception so it can be turned into a fault.
    APIException s = new APIException(e);
    throwAxisFault(s);
  }
  /**
   * Accepts a serializable APIException, converts it to an Axis fault and throws 
   * the fault.
   * @param s A localizable exception object
   * @see com.norbevia.jsmcommon.api.APIException APIException
   */
  protected final void throwAxisFault(APIException s) throws AxisFault {
    // Create an Axis fault out of the exception; its code, string and detail
    // are then set for the request's product locale.
    AxisFault fault = null;
    // makeFault supplies default code, string and detail, but all three are overwritten below with
    // values for the request's locale.
    fault = AxisFault.makeFault(s);

    BiBusHeader header = BiBusUtilities.extractBiBusHeader();
    // The thread's asynchDetailEventID is copied into the response header here, because the throw
    // below ends the method.
    String eventId = ThreadProperties.getProperty("asynchDetailEventID");
    BiBusUtilities.addFormFieldVarToResponseHeader("asynchDetailEventID", eventId);
    
    // One locale, taken from the current request's header, is used for all three fault fields.
    Locale locale = LocaleUtil.getRequestProductLocale(header);
    
    fault.setFaultCodeAsString(s.getFaultCode(locale));
    fault.setFaultString(s.getFaultString(locale));
    fault.setFaultDetail(s.getDetails(locale));
    // This method never returns normally, so callers in methods with a return value still need a
    // return or throw after the call.
    throw fault;
  }

  /**
   * Extracts the BiBusHeader object from the current message context, if present.
   * 
   * @return The BiBusHeader object without its conversation context.
   * @throws AxisFault if the BiBusHeader cannot be extracted.
   */
  protected BiBusHeader extractBiBusHeader() throws AxisFault {
    return extractBiBusHeader(false);  
  }
  /**
   * Extracts the BiBusHeader object from the current message context, if present.
   * If the parameter to keep the conversation context is <code>true</code> the conversation 
   * context will remain bound to the BiBus header.
   * 
   * @param keep_conversation <code>true</code> to leave the conversation context bound to the header,
   *                          and <code>false</code> otherwise.
   * 
   * @return The BiBusHeader object found in the current message context.
   * @throws AxisFault if the BiBusHeader cannot be extracted.
   */
  protected BiBusHeader extractBiBusHeader(boolean keep_conversation) throws AxisFault {
    BiBusHeader header = null;
    header = BiBusUtilities.extractBiBusHeader(MessageContext.getCurrentContext());
    // By default the header goes through removeConversationContext; pass true only when the caller
    // needs the conversation context kept on it.
    return keep_conversation ? header : BiBusUtilities.removeConversationContext(header);
  }
  
  /**
   * Throws an unsupported operation exception
   * 
   * @throws RemoteException always, as an Axis fault
   */
  protected final void throwUnsupportedOperation() throws RemoteException {
    // This always throws. The ProcessHandlerException is wrapped in an APIException so that the
    // fault fields are localized like any other APIException.
    throwAxisFault(new APIException(new ProcessHandlerException(I18NCode.OTH_UNSUPPORTED_OPERATION)));    
  }
  /**
   * Returns a IAuthenticator object.
   */
  protected IAuthenticator getAuthenticator() {
    return m_authenticator;
  }
  
  /**
   * Get SOAP attachments for a request
   * @return An array of attachments
   * @throws AttachmentException if the Attachment objects cannot be extracted 
   *   from the request message.
   */
  protected Attachment[] getAttachments() throws AttachmentException {
    Message currentMessage = MessageContext.getCurrentContext().getRequestMessage();
    return AttachmentFactory.getAttachments(currentMessage);
  }
  
  /**
   * Authenticates a request
   * @param headers SOAP headers implementation object
   * @throws AxisFault if authentication fails
   */
  protected final void authenticate(JobBiBusHeaders headers) throws AxisFault {
    try {
      getAuthenticator().authenticate(headers);
    } catch (Exception e) {      
      AxisFault fault = null;
      // If the authenticator wrapped an AxisFault as the cause, that fault is rethrown unchanged,
      // keeping its code and detail. Any other exception becomes a fault built from e.
      if (e.getCause() instanceof AxisFault) {
        fault = (AxisFault) e.getCause();
      } else {
        fault = AxisFault.makeFault(e);
      }
      
      // For logging
      SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(this, e.getLocalizedMessage());
      throw fault;
    }
  }
  /**
   * Extracts the {@link com.norbevia.pogo.pdk.BIBusEnvelope BIBusEnvelope} object
   * from the current context.
   * @return A {@link com.norbevia.pogo.pdk.BIBusEnvelope BIBusEnvelope} object
   */
  protected final BIBusEnvelope getBIBusEnvelope() {
    final ServiceContext serviceContext = getServiceContext();
    return serviceContext.getBIBusEnvelope();    
  }
  protected final String getSessionUser() {
    final ServiceContext serviceContext = getServiceContext();
    return serviceContext.getSessionUser();    
  }
  
  /**
   * This returns normally only when the authenticator reports a trusted CM request. Security
   * errors and untrusted requests both surface as AxisFault.
   */
  protected final void isCMTrustedRequest() throws AxisFault {
    final BIBusEnvelope env = getBIBusEnvelope();
    boolean isTrusted = false;
    try {
      isTrusted = getAuthenticator().isTrustedCMRequest(env);
    } catch (EMFSecurityException ex) {
      throw AxisFault.makeFault(ex);
    }
    if (!isTrusted) {
      throw new AxisFault("Request is not trusted");
    }    
  }
  
  /**
   * Determines whether the current request is trusted
   * @throws AxisFault if the current request is not trusted
   */
  protected void isTrustedRequest() throws AxisFault {
    // This works like isCMTrustedRequest but asks isTrustedRequest, and unlike it, subclasses may
    // override it.
    final BIBusEnvelope env = getBIBusEnvelope();
    boolean isTrusted = false;
    try {
      isTrusted = getAuthenticator().isTrustedRequest(env);
    } catch (EMFSecurityException ex) {
      throw AxisFault.makeFault(ex);
    }
    if (!isTrusted) {
      throw new AxisFault("Request is not trusted");
    }
  }
  
  /**
   * Returns the context for the current request
   * @return A service context
   */
  public ServiceContext getServiceContext() {
    // This returns null when nothing is stored under this key. The accessors above use the result
    // without a check, so they need it to be present.
    return (ServiceContext) MessageContext.getCurrentContext().getProperty(
        "jsmcommon.service.context");
  }

  /**
   * Debugging aid: if the given configuration property holds a negative
   * number, sleeps for that many seconds (taken as a positive value).
   * @param propKey the configuration property to read
   */
  protected void debugWait(String propKey) {
    try {
      CRNProperties props = CRNProperties.getInstance();
      String dbg = props.getProperty(propKey);
      if (dbg != null) {
        // Only negative values wait: "-30" sleeps 30 * 1000 = 30000 ms. Zero, positive, missing or
        // non-numeric values return at once, and an interrupt just ends the sleep early.
        int wait = Integer.valueOf(dbg).intValue();
        if (wait < 0) {
          Thread.sleep(-wait * 1000);
        }
      }
    } catch (NumberFormatException e) {
      // not a number, nothing to wait for
    } catch (InterruptedException e) {
      // No worries
    } catch (PropertiesException e) {
      // not worried about this either      
    }
  }

  private IAuthenticator m_authenticator;
}
