package com.norbevia.jsmcommon.soap.client.ports;

import com.norbevia.developer.schemas.bibus._3.BiBusHeader;
import com.norbevia.developer.schemas.bibus._3.CAM;
import com.norbevia.developer.schemas.bibus._3.CAMException;
import com.norbevia.developer.schemas.bibus._3.FormFieldVar;
import com.norbevia.developer.schemas.bibus._3.HdrSession;
import com.norbevia.developer.schemas.bibus._3.Tracking;
import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.logging.PerfLog;
import com.norbevia.jsmcommon.logging.SDSCategory;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.property.PropertiesException;
import com.norbevia.jsmcommon.security.AuthenticatorFactory;
import com.norbevia.jsmcommon.security.EMFSecurityException;
import com.norbevia.jsmcommon.soap.client.Attachment;
import com.norbevia.jsmcommon.soap.client.Client;
import com.norbevia.jsmcommon.soap.client.SDKClientException;
import com.norbevia.jsmcommon.soap.client.SetSoapActionHandler;
import com.norbevia.jsmcommon.soap.client.TrustedRequestAxisHandler;
import com.norbevia.jsmcommon.soap.util.AxisUtils;
import com.norbevia.jsmcommon.soap.util.JobBiBusHeaders;
import com.norbevia.jsmcommon.util.BiBusUtilities;
import com.norbevia.jsmcommon.util.JSMCommonCategory;
import com.norbevia.jsmcommon.util.ThreadProperties;
import com.norbevia.pogo.pdk.BIBusEnvelope;
import com.norbevia.pogo.pdk.SOAPException;

import java.io.ByteArrayInputStream;
import java.net.BindException;
import java.net.ConnectException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.AxisProperties;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.client.Stub;
import org.apache.axis.message.SOAPBodyElement;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.message.SOAPHeaderElement;

public abstract class ClientBase  implements IClientBase{

	private JobBiBusHeaders m_headers;
	private Stub m_stubBinding;
	private SDSCategory m_auditLogCategory;
	private String m_signServiceId = null;
	private String m_soapAction = null;
	private String m_soapActionAffinity = null;
	private boolean m_userRequired = true;
	private boolean m_doReconnect = false;
	private static final int DEFAULT_POLL_INTERVAL = 30; //Seconds
	protected static final int MAX_POLL_INTERVAL = 1800; // 30 minutes

	private int m_endpointType = -1;

	private List m_formFieldVars = null;
	private static final QName m_bus_qname = new QName("http://developer.norbevia.com/schemas/bibus/3/", "biBusHeader");
	private static int DEFAULT_SLEEP_BETWEEN_RETRIES_IN_MS = 30000;
	private int sleepBetweenRetries = DEFAULT_SLEEP_BETWEEN_RETRIES_IN_MS;

	protected ClientBase(){	};
	private static Stack<Exception> stacks = new Stack<Exception>();
	private static boolean findLeaks = false;

	/**
	 * Constructor used to establish headers
	 * @param headers controller for the header values. Must not be null
	 * @param binding the Stub. Cannot be null.
	 */
	public ClientBase(JobBiBusHeaders headers,Stub binding){
		if (findLeaks){
			synchronized (stacks){
				// Debug aid: every port creation is recorded. At 40, 60, 80 ... live entries, all
				// recorded creation traces are printed.
				if (((stacks.size() % 20) == 0)&& (stacks.size() > 20)){
					for ( Exception ex : stacks){
						ex.printStackTrace();
					}
				}
				stacks.push(new Exception(this.getClass().getName()));
			}
		}
		m_headers = headers;
		m_stubBinding = binding;
		m_auditLogCategory = JSMCommonCategory.RUNTIME;
	}

	/**
	 * Attaches the attachments specified in the parameter array to the target stub/port. This method uses the
	 * base class m_stubBinding (type org.apache.axis.client.Stub) to attach.
	 * @param attachments list of attachments to attach. If empty then this method does nothing.
	 */
	public void setAttachments(Attachment[] attachments){
        // A null array throws NullPointerException, and an empty array adds nothing.
        for ( int i = 0; i< attachments.length; i++ ){
           m_stubBinding.addAttachment(attachments[i].getDataHandler());
        }
	}

	/**
	 * Updates the biBusHeader on the m_headers job object.
	 * Also sets it on the stub by calling AxisUtils.setHeader
	 * @param header - the header that is sent to the SOAP engine.
	 */
	public void setBiBusHeader(BiBusHeader header){
		m_headers.setBiBusHeader(header);
		AxisUtils.setHeader(m_stubBinding,header);
	}
	
	/**
	 * Gets the biBusHeader from the stub. Exceptions are logged as debug messages.
	 * @see com.norbevia.jsmcommon.soap.client.ports.IClientBase#getBiBusHeader()
	 * @return BiBusHeader - the header extracted from the SOAP engine; null if there is no binding or it cannot be read.
	 */
	public BiBusHeader getBiBusHeader(){
		BiBusHeader obj = null;
		if (m_stubBinding == null){
			return null;
		}
		try {
			obj = AxisUtils.getHeader(m_stubBinding);
		} catch(Exception  e) {
			SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(e);
		}
		return obj;
	}

	/**
	 * This methods returns the JobBiBusHeaders for this port
	 * 
	 * @return JobBiBusHeaders object associated with this port.
	 */
	public JobBiBusHeaders getJobBiBusHeaders() {
		return m_headers;
	}


	/**
	 * Gets the response message from the stub's call. If the stub has no call, the response message
	 * of the current thread's message context is used.
	 * @see com.norbevia.jsmcommon.soap.client.ports.IClientBase#getResponseMessage()
	 * @return Message and if null represents error or no message present
	 */
	public org.apache.axis.Message getResponseMessage(){
		Message responseMessage = null;
		// With no call on the stub, the response of the current thread's Axis MessageContext is
		// used instead.
		if (m_stubBinding._getCall() == null){
			MessageContext msgContext =MessageContext.getCurrentContext();
			if ( msgContext != null){
				responseMessage =msgContext.getResponseMessage();
			}

		}else{
			responseMessage = m_stubBinding._getCall().getResponseMessage();
		}
		return responseMessage;
	}


	/**
	 * Gets SOAPEnvelope from present response message. If an error occurs it is only logged and null is returned.
	 *
	 * @see com.norbevia.jsmcommon.soap.client.ports.IClientBase#getResponseEnvelope()
	 * @return SOAPEnvelope null if there is no response or it could not be read
	 */
	public SOAPEnvelope getResponseEnvelope(){
		PerfLog perf = SDSLogger.getLogger(JSMCommonCategory.PERF).start(getClass(), SDSLevel.WARN, "ENTER");
		SOAPEnvelope env = null;
		try{
			Message response = getResponseMessage();
			if (response != null){
				env= response.getSOAPEnvelope();
			}
		}catch (AxisFault e) {
			//	report the error but carry on
			SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(e);
		}catch (NullPointerException ex){
			SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(ex);
			return env;
		}finally{
			perf.stop();
		}
		return env;
	}


	/**
	 * Extracts the body elements vector from response envelope, and if not null, then it retrieves the first element.
	 * @return SOAPBodyElement first element in Vector, null if an error occurs
	 */
	public SOAPBodyElement getResponseBody(){
		PerfLog perf = SDSLogger.getLogger(JSMCommonCategory.PERF).start(getClass(), SDSLevel.WARN, "ENTER");
		SOAPBodyElement body = null;
		try{
			SOAPEnvelope env = getResponseEnvelope();
			if (env!= null){
				Vector bodies = env.getBodyElements();
				if ((bodies != null) &&(bodies.size()>=1)){
					body = (SOAPBodyElement)bodies.get(0);
				}
			}

		}catch(AxisFault e) {
			//log the error but carry on
			SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(e);
		}finally{
			perf.stop();
		}
		return body;
	}

	/**
	 * Extracts the SOAPHeaderElement vector from response envelope, and if not null returns the first element (if it exists)
	 * @return SOAPHeaderElement first element in Vector, null if an error occurs
	 */
	public SOAPHeaderElement getResponseHeader(){
		PerfLog perf = SDSLogger.getLogger(JSMCommonCategory.PERF).start(getClass(), SDSLevel.WARN, "ENTER");
		SOAPHeaderElement header = null;
		try{
			SOAPEnvelope env = getResponseEnvelope();
			if (env!= null){
				Vector headers = env.getHeaders();
				if ((headers != null) &&(headers.size()>=1)){
					header= (SOAPHeaderElement)headers.get(0);
				}
			}
		}catch(AxisFault e) {
			//log the error but carry on
			SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(e);
		}finally{
			perf.stop();
		}
		return header;
	}


	/**
	 * Gets the current binding.
	 * @return the base stub binding.
	 */
	public Stub getBinding(){
		return m_stubBinding;
	}

	/**
	 * Sets the current binding. Minimal trapping here, this method assumes it is being setup correctly
	 * and simply sets the instance variable.
	 * @param binding base binding object
	 */
	void setBinding(Stub binding){
		m_stubBinding = binding;
	}


	/**
	 * Adds the passed handler to the existing list of attachments, if any, that will be transmitted by the binding associated with 
	 * the port. This method uses the base class m_stubBinding to attach
	 * 
	 * @param handler the attachment to add
	 */	
	public void addAttachment(Object handler){
		m_stubBinding.addAttachment(handler);
	}

	/**
	 * Closes down the port. The port is released, its per-call settings and binding are reset
	 * and the conversation context is removed from its headers.
	 * @see com.norbevia.jsmcommon.soap.client.ports.IClientBase#close()
	 */
	public void close(){
		PerfLog perf = SDSLogger.getLogger(JSMCommonCategory.PERF).start(getClass(), SDSLevel.DEBUG, "ENTER");

		try{
			// The stub's own header is read before release, which clears the stub's headers.
			BiBusUtilities.removeConversationContext(getBiBusHeader());
			// The port is released before its fields are reset.
			Client.instance().releasePort(this);
			//Other properties associated with this.
			m_signServiceId = null;
			m_endpointType = -1;
			m_doReconnect = false;
			setBinding(null);
			m_auditLogCategory = JSMCommonCategory.RUNTIME;
			// Removes the conversation context from the job header, so a later port built from the
			// same headers starts a new conversation.
			if (getJobBiBusHeaders() !=null){
				BiBusUtilities.removeConversationContext(getJobBiBusHeaders().getBiBusHeader());
			}


		}finally{
			perf.stop();
			if (findLeaks){
				synchronized (stacks){
					// Pops the most recent entry, which need not be the one pushed for this port.
					// The count, not the identity, tracks open ports.
					stacks.pop();
				}
			}

		}

		
	}

	/**
	 * Invokes a method on a port This method will perform the following operations:
	 * 	<p>
	 * <code>callPreProcessing</code> sets a number of values on the Stub and the header
	 * (example the DispatcherTransport vars) <p>
	 * <code>portMethod.execute</code> the actual service call <p>
	 * <code>callPostProcessing</code> update the header (i.e. conversation context) with the information
	 * received in the response message.<p>
	 * Failed calls are retried when the service is down, on socket bind errors, parse errors,
	 * recoverable logon errors and "no process available" responses.
	 * @param portMethod wrapper for the actual service call. It encapsulates the invoke.
	 * @return Object - the return value
	 * @throws EMFSecurityException - if the call fails and a logon is required
	 * @throws SDKClientException - if the call fails for any other reason
	 */
	protected Object execute(PortMethod portMethod) throws SDKClientException, EMFSecurityException{

		PerfLog perf = SDSLogger.getLogger(JSMCommonCategory.PERF).start(getClass(), SDSLevel.WARN, "CALL");
		Object returnObject = null;
		boolean logonRetryDone = false;
		boolean trustedRequestWithoutCAMDone = false;
		boolean retry = false;
		// One counter is shared by the BindException and SAXParseException branches. BindException
		// retries only while it is non-zero, so at most 4 of them with 5 s each. The SAX branch
		// decrements the same counter, so the two kinds of failure use up one budget.
		short bindRetry = 4;
		try{
			do {
				try{
					//perform any pre-processing required
					callPreProcessing();
					CRNProperties props = CRNProperties.getInstance();
					String axisTimeout = props.getProperty("axis.timeout");
		    		AxisProperties.setProperty("axis.http.client.connection.pool.timeout", axisTimeout);
		    		
					returnObject = portMethod.execute();
					retry = false;

				} catch (PropertiesException pe){
					// only thrown when reading the axis.timeout property
					throw new SDKClientException(pe);
				} catch (NullPointerException e){
					throw new SDKClientException(e);
				} catch (RemoteException e) {
					debugLog(this, ", ", this.getClass().getName(), " -- RemoteException: ", e); 

					boolean isNoProcessAvailableResponse = false;
					try{
	    				org.apache.axis.Message message = getResponseMessage();
	    				String soap = message.getSOAPPartAsString();
	    				isNoProcessAvailableResponse = (soap != null) && (soap.contains("DPR-ERR-2002"));
						debugLog("[RemoteException] ClientBase.execute(PortMethod) : ResponseMessage is: ", soap);
	    			} catch (AxisFault afExc) {
	    				debugLog("Error when attempting to get the SOAP response message after catching RemoteException in ClientBase.execute(PortMethod). ", afExc.getMessage());
	    			} catch (Throwable tExc) {
	    				// guards against other kinds of response (xml, html) received from the server tier,
	    				// whose reading can fail in some cases, e.g. with a NullPointerException
	    				debugLog("Throwable Error when attempting to get the SOAP response message after catching RemoteException in ClientBase.execute(PortMethod). ", tExc.getMessage());
	    			}

					// Read before any renewLogon or CAM removal below, so the logon test sees the
					// CAM that was actually sent. The job header must hold a biBusHeader here.
					CAM cam = this.m_headers.getBiBusHeader().getCAM();

					Throwable cause = e.getCause();

					boolean serviceDown = false;
					// The service-down check is only made for ports marked by setReconnecting. A
					// plain port falls through to the bind, parse and logon checks.
					if (isReconnecting()){
						serviceDown = isServiceDown(e);
						log("[RemoteException] Reconnecting Service Port - target service ["  + this.getBinding()._getProperty("javax.xml.rpc.service.endpoint.address") + "] 'isDown' value is " + serviceDown);

					}
					if (serviceDown) {
						waitOnService();
						retry = isReconnecting();
					} else if (cause != null && cause instanceof BindException && bindRetry > 0) {
						int sleepTime = 5000;
						bindRetry--;
						try {
							log("BindException occured, no socket is available. Waiting " + sleepTime + " seconds for a socket");
							Thread.sleep(5000);
							retry = true;
						} catch (InterruptedException ie) { }
					} else if (e.toString().contains("SAXParseException") && bindRetry >= 0) {
						int sleepTime = 3000;
						bindRetry--;
						try {
							// Gives 1 on the first SAX retry, since the counter has already
							// dropped from 4 to 3.
							int attemptNumber = 4 - bindRetry;
							log("SAXParseException occurred, retrying with attempt number = " + attemptNumber);
							Thread.sleep(sleepTime);
							retry = true;
						} catch (InterruptedException ie){ }
					} else {
						// A logon retry happens at most once per execute. A trusted request that
						// needs no user (m_userRequired false) drops its CAM element once. A user
						// request renews the logon once, and only when a credential is known and
						// the CAM has no action set.
						if (logonRequired(e)){
							if (!m_userRequired){
								if (!trustedRequestWithoutCAMDone ){
									String msg = "Removing invalidated CAM element from trusted request header";
									getLogger().debug(msg);
									trustedRequestWithoutCAMDone = true;

									// remove cam stuff
									getBiBusHeader().setCAM(null);

									retry=true;
								}else{
									retry =false;
								}

							}else if (cam!= null && m_headers.getCamCredential() != null &&(cam.getAction() ==null ||cam.getAction().equals(""))) {
								//method was invoked with an exception that indicates a logon is required
								//will do this only if a logon has not already been done.
								if (!logonRetryDone){
									logonRetryDone = true;
									renewLogon();
									retry = true;
								}else{
									retry =false;
								}
							}else{
								retry = false;
							}
						}else{
							retry = false;
						}
					}
					// Checked after the other branches and forces a retry whatever they decided.
					// Each such response waits sleepBetweenRetries (30000 ms by default) and tries
					// again. This method sets no limit on the number of these retries.
					if (isNoProcessAvailableResponse) {
						debugLog("Received no processes available response. Will retry a little later.");
						
						sleepBeforeRetrying();
						
						debugLog("Woke up. Retrying now.");
						
	    				retry = true;	
	    			}	
					// On final failure, a recoverable CAM error becomes an EMFSecurityException
					// built from the response envelope. If that envelope cannot be read, the
					// original exception is wrapped in an SDKClientException instead.
					if (!retry) {
						try {
							if (logonRequired(e)){
								org.apache.axis.Message message = getResponseMessage();
								String wholeEnv = message.getSOAPPartAsString();
								log("Error when authenticating; response envelope is " + wholeEnv);
								ByteArrayInputStream bais = new ByteArrayInputStream(message.getSOAPPartAsBytes());
								BIBusEnvelope env = new BIBusEnvelope(bais);
								throw new EMFSecurityException(env, e);
							} else {
								throw new SDKClientException(e);
							}
						} catch (AxisFault e2) {
							SDKClientException exc = new SDKClientException(e);
							throw exc;
						} catch (SOAPException e2) {
							SDKClientException exc = new SDKClientException(e);
							throw exc;
						}
					}
					debugLog("Done handling remote exception. Will ", retry ? "retry." : "not retry.");

				}
			}while (retry);
		}finally{
			// Runs once, after the last attempt, even when an exception is thrown. It clears the
			// one-shot settings (sign id, endpoint type, reconnect, soap actions, userRequired),
			// so those apply to every retry of this call but not to the next call.
			callPostProcessing();
			perf.stop();
		}
		return returnObject;
	}

	protected void sleepBeforeRetrying() {
		try {
			Thread.sleep(sleepBetweenRetries);
		} catch (InterruptedException e1) {
			// Restores the interrupt flag so that callers can still see the interruption.
			Thread.currentThread().interrupt();
		}
	}


	/**
	 * This method will verify if the passed exception carries a biBusHeader with a recoverable CAM exception,
	 * i.e. one that may be fixed by a logon. For an AxisFault the fault headers are checked, otherwise the
	 * header of the stub.
	 * @param e exception that has occurred when attempting to invoke a web service operation.
	 * @return boolean whether or not a logon is needed to perform the request.
	 */
	protected boolean logonRequired(RemoteException e) {
		boolean retValue = false;
		// check to see if the XML disposition has an exception that indicate we can fix by logon
		if (e instanceof AxisFault){
			AxisFault fault = (AxisFault)e;
			List headers = fault.getHeaders();
			
			if (headers != null){
				Iterator headIter = headers.iterator();
				// Stops at the first fault header that carries a recoverable CAM error. Headers
				// that cannot be read as a biBusHeader count as not recoverable.
				while (headIter.hasNext() && ! retValue) {
					SOAPHeaderElement element = (SOAPHeaderElement)headIter.next();
					BiBusHeader busHeader = null;
					
					//This fails in some cases, so catch the exception. The interface does not declare it
					try{
						busHeader = (BiBusHeader)element.getValueAsType(m_bus_qname);
					}catch(Exception ex){
						//ignore
					}
					
					retValue = isCAMRecovorable(busHeader);
				}
			}
		}else{
			BiBusHeader header = getBiBusHeader();
			
			retValue = isCAMRecovorable(header);		
		}

		return retValue;
	}
	
	private boolean isCAMRecovorable(BiBusHeader header){
		boolean retValue = false;
		
		if (header != null){
			CAM cam = header.getCAM();
			if (cam != null){
				CAMException camException = cam.getException();
				if (camException != null){
					String errorCodeString = camException.getErrorCodeString();
					// Only these two codes count as fixable by logon, compared without regard to
					// case.
					if (errorCodeString != null && (
							errorCodeString.equalsIgnoreCase("camAuthUserRecoverable") ||
							errorCodeString.equalsIgnoreCase("camAuthSystemRecoverable"))){
					retValue = true;
					}
				}
			}
		}
		
		return retValue;
	}
	/**
	 * This private utility method will perform a renewLogon operation for the associated
	 * stub/port.
	 * @throws EMFSecurityException if an error occurs performing the logon
	 * @throws SDKClientException if an error occurs performing the logon
	 */
	private void renewLogon() throws EMFSecurityException, SDKClientException {

		AuthenticatorFactory.getInstance().logon(m_headers);
		setBiBusHeader(m_headers.getBiBusHeader());
	}
	public void log(String logMessage){
		log(logMessage,SDSLevel.WARN);
	}
	
	protected void logMethodCall(String methodName) {
		log("Calling " +methodName, SDSLevel.INFO);
	}

	public void log(String logMessage, SDSLevel level) {
		// Drops the package prefix and the dot, e.g. "a.b.Foo" with package "a.b" logs as "[Foo]".
		logMessage = "[" + this.getClass().getName().substring(this.getClass().getPackage().getName().length()+1,this.getClass().getName().length()) + "] " + logMessage;

		getLogger().log(level, I18NCode.GEN_3RD_PARTY_FAULT, new String[]{logMessage});
	}

	public void debugLog(Object... msgs) {
		// The message is only concatenated when debug logging is enabled.
		if(getLogger().isLoggingAt(SDSLevel.DEBUG))
	        getLogger().debug(buildLogMessage(msgs));
    }

	private String buildLogMessage(Object... msgs) {
		StringBuilder sb = new StringBuilder();
		for(Object msg : msgs)
			sb.append(msg);
		return sb.toString();
    }
	public SDSLogger getLogger(){
		return SDSLogger.getLogger(m_auditLogCategory);
	}

	/**
	 * This method will reset the underlying endpoint reference in the stub/port.
	 * @see com.norbevia.jsmcommon.soap.client.ports.IClientBase#setEndpoint(java.net.URL)
	 * @param endpoint the internet address expressed as a url where this web service is running.
	 */
	public void setEndpoint(URL endpoint){
		m_stubBinding._setProperty(Stub.ENDPOINT_ADDRESS_PROPERTY,endpoint.toString());
	}

	/**
	 * Returns the name of this port. It will query the stub for the qname of the port.
	 * @see com.norbevia.jsmcommon.soap.client.ports.IClientBase#getPortName()
	 * @return String the localPart of the port's Name
	 */
	public String getPortName(){
		return m_stubBinding.getPortName().getLocalPart();
	}

	public void signNextRequest(String serviceId){
		// A signed request that requires a user.
		signNextRequest(serviceId,true);
	}

	/**
	 * The settings last for the next execute only, since callPostProcessing clears both.
	 */
	public void signNextRequest(String serviceId,boolean userRequired){
		m_signServiceId = serviceId;
		m_userRequired = userRequired;
	}

	/**
	 * Sets the category for auditing (SDSCategory). Each port can specify their own categories
	 * as required.
	 * @param auditCategory the category to be used for auditing
	 */
	public void setLogCategory(SDSCategory auditCategory){
		m_auditLogCategory = auditCategory;
	}

	public void setNextSoapAction(String soapAction){
		m_soapAction = soapAction;
	}

	public void setNextSoapActionAffinity(String affinity){
		m_soapActionAffinity = affinity;
	}
	/**
	 * Both values are cleared by callPostProcessing, so this must be called again before each
	 * execute that needs reconnecting.
	 */
	public void setReconnecting(boolean doReconnect, int endPointType){
		m_doReconnect = doReconnect;
		m_endpointType = endPointType;
	}

	public void setEndpointType(int endPointType){
		m_endpointType = endPointType;
	}

	public boolean isReconnecting(){
		return m_doReconnect;
	}

	public boolean doAddRequesterDispatcherTransportVar(){
		return false;
	}
	public void callPreProcessing() throws SDKClientException{
		if (m_signServiceId != null){
			TrustedRequestAxisHandler.signRequest(m_signServiceId);
		}
		// An explicit SOAP action takes precedence, and the affinity is used only when no action
		// is set.
		if (m_soapAction != null){
			SetSoapActionHandler.setSoapActionURI(m_soapAction);
		}else if (m_soapActionAffinity != null){
			SetSoapActionHandler.setSoapActionAffinity(m_soapActionAffinity);
		}
		if (m_formFieldVars != null) {
			Iterator iter = m_formFieldVars.iterator();
			while (iter.hasNext()) {
				FormFieldVar formFieldVar = (FormFieldVar) iter.next();
				BiBusUtilities.addFormFieldVar(m_headers.getBiBusHeader(), 
											   formFieldVar.getName(), 
											   formFieldVar.getValue());
			}
		}
		// reset the endpoint if an endpoint type is set
		if (m_endpointType != -1){
			m_stubBinding._setProperty(Stub.ENDPOINT_ADDRESS_PROPERTY,Client.instance().getEndpointString(m_endpointType));
		}
		if (doAddRequesterDispatcherTransportVar()){
			String requestorValue = buildRequesterVar();
			BiBusUtilities.addRequesterDispatcherTransportVar(this.m_headers.getBiBusHeader(),requestorValue);
		}
		
		// turn off queueing on behalf of the JSM
		BiBusUtilities.addDispatcherTransportVar(m_headers.getBiBusHeader(), "NoQueueing", "true");
		
	
			
			// update the server_name property it may have changed
			if(BiBusUtilities.getEnvironmentVar(this.m_headers.getBiBusHeader(), "SERVER_NAME").equals("") ){
				SOAPHeaderElement soapHeaderElement = this.getResponseHeader();
				if (soapHeaderElement != null){
					BiBusHeader busHeader = null;
					
					//This fails in some cases, so catch the exception. The interface does not declare it
					try{
						busHeader = (BiBusHeader)soapHeaderElement.getValueAsType(m_bus_qname);
					}catch(Exception ex){
						//ignore
					}
					if (busHeader != null){
						String  serverName = BiBusUtilities.getEnvironmentVar(busHeader,"SERVER_NAME");
						// A HdrSession must exist on the header before the environment variable is
						// added to it.
						if (this.m_headers.getBiBusHeader().getHdrSession()==null){
							this.m_headers.getBiBusHeader().setHdrSession(new HdrSession());
						}
						BiBusUtilities.addEnvironmentVar(this.m_headers.getBiBusHeader(),"SERVER_NAME",serverName );
					}
				}
			}
	
	}

	public void callPostProcessing() throws SDKClientException{
		updateHeaderWithResponse();
		if (doAddRequesterDispatcherTransportVar()){
			String requestorServiceName = buildRequesterVar();
			BiBusUtilities.updateRequesterDispatcherTransportVarResponse(this.m_headers.getBiBusHeader(),requestorServiceName);
		}
		m_signServiceId = null;
		m_endpointType  = -1;
		m_doReconnect = false;
		m_soapAction = null;
		m_soapActionAffinity = null;
		m_userRequired = true;
	}

	/**
	 * Defaults to "JSM" when the thread has no componentID. A requestOperation is appended after a
	 * colon, e.g. "JSM:run".
	 */
	private String buildRequesterVar(){
		String requestorValue = ThreadProperties.getProperty("componentID");

		if (requestorValue == null){
			requestorValue = "JSM";
		}
		String requestOperation = ThreadProperties.getProperty("requestOperation");
		if (requestOperation != null){
			requestorValue += ":" + requestOperation;
		}
		return requestorValue;
	}


	/**
	 * This method adds a form field var to the sdk generated stub
	 * The name and value settings are established at this time.
	 * The actual addition to the biBusHeader occurs in callPreProcessing.
	 */
	public FormFieldVar addFormFieldVar(String name, String value) {
		FormFieldVar formFieldVar = new FormFieldVar();
		formFieldVar.setName(name);
		formFieldVar.setValue(value);
		if (m_formFieldVars == null) {
			m_formFieldVars = new ArrayList();
		}
		m_formFieldVars.add(formFieldVar);
		return formFieldVar;
	}
	/**
	 * This method removes a form field var previously added by addFormFieldVar
	 */
	public boolean removeFormFieldVar(FormFieldVar formFieldVar) {
		boolean removed=false;
		if (m_formFieldVars != null){
			removed =  m_formFieldVars.remove(formFieldVar);
		}
		return removed;
	}

	private void updateHeaderWithResponse() throws SDKClientException{
		org.apache.axis.Message response = getResponseMessage();
		BiBusHeader responseHeader = null;
		try {
			//attempting to use the message does not work if an 'error' envelope is received;
			//				sure sign of this is getContentLength throws an exception
			//If a null or zero length envelope is received treat it as a no-op
			try {
				// A zero-length or unreadable response (e.g. an error envelope) leaves the headers
				// unchanged and raises nothing.
				if (response == null || response.getContentLength() == 0){
					return;
				}
			}catch(Throwable t){
				return;
			}
			// update the header if required
			responseHeader = BiBusUtilities.extractBiBusHeader(response.getSOAPEnvelope());

		}catch(AxisFault e){
			throw new SDKClientException(e);
		}
		if (responseHeader == null){
			return;
		}
		CAM responseCam = responseHeader.getCAM();
		String credPath = getJobBiBusHeaders().getCamCredential();
		Tracking tracking= responseHeader.getTracking();

		// The stub header and the job header are both updated. The job header is the one
		// callPreProcessing builds the next request from.
		updateHeader(this.getBiBusHeader(),credPath,tracking,responseCam);
		updateHeader(this.getJobBiBusHeaders().getBiBusHeader(),credPath,tracking,responseCam);
	}

	private void updateHeader(BiBusHeader header, String camCredPath,  com.norbevia.developer.schemas.bibus._3.Tracking tracking,CAM cam){
		if (header == null){
			return;
		}
		// The header's CAM is always replaced. With no CAM in the response, a fresh one keeps only
		// the credential path.
		if (cam == null){
			cam = new CAM();
		}// else the returned cam value now needs to be set if not already
		// Preference order for the credential path: the job's credential, then the path already on
		// this header, then none.
		if (camCredPath == null && header.getCAM() != null && header.getCAM().getCAMCredentialPath() != null){
			// no credential path was passed in, so fall back to the one already on the request header
			camCredPath = header.getCAM().getCAMCredentialPath();
		}
		if (cam.getCAMCredentialPath() == null && camCredPath != null){
			// the returned cam holds no credential path, so use the known one
			cam.setCAMCredentialPath(camCredPath);
		}

		header.setCAM(cam);
		if (tracking != null){
			if (header.getTracking()== null){
				header.setTracking(tracking);
			}else{
				// only the conversation context is taken from the response
				header.getTracking().setConversationContext(tracking.getConversationContext());
			}
		}
	}


	protected boolean isServiceDown(RemoteException remote) {
		boolean serviceDown = false;
		// Only a ConnectException carried as the detail counts as the service being down. Other
		// causes go through the remaining retry checks.
		if (remote.detail != null){
			if (remote.detail instanceof ConnectException){
				serviceDown = true;
			}
		}
		return serviceDown;
	}

	private void waitOnService() {
		int sleepTime = getSDKPollInterval();
		try {
			log("Waiting on target service to restart. Thread will sleep for " + sleepTime + " seconds");
			// The poll interval is in seconds, e.g. the default 30 gives 30000 ms.
			Thread.sleep(sleepTime * 1000);
		} catch (InterruptedException ie){
			//do nothing
		}
		// Re-resolved after the wait, so a restarted service at a new address is reached. This
		// depends on m_endpointType still holding the type set by setReconnecting.
		String endpoint = Client.instance().getEndpointString(m_endpointType);
		log("Reseting endpoint string for reconnecting client to " + endpoint);
		m_stubBinding._setProperty(Stub.ENDPOINT_ADDRESS_PROPERTY,endpoint );
		
	}

	/**
	 * Gets the poll time interval for checking service status, from the properties file.
	 * If the property is not found or value is 0 or outside the max range then default is used.
	 * 
	 * @return int - the interval, in seconds
	 */
	protected int getSDKPollInterval() {
		int pollValue = DEFAULT_POLL_INTERVAL;
		String strPollValue = null;
		try {
			strPollValue = CRNProperties.getInstance().getProperty("sdk.service.poll.interval");
		}catch (PropertiesException pe){
			SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug("Error reading sdk.service.poll.interval+: " + pe.getMessage() + " default interval [" + DEFAULT_POLL_INTERVAL + "] will be used.");
		}
		
		if (strPollValue != null && !"".equals(strPollValue)) {
			pollValue = Integer.valueOf(strPollValue);
			// Zero or less, or anything above 1800 (30 minutes), falls back to 30 s. For example,
			// 60 is kept and 3600 becomes 30.
			if (pollValue <= 0 || pollValue > MAX_POLL_INTERVAL) {
				SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug("SDK connection polling value of [" + pollValue + "] is outside the recomended range of " +
						"0 seconds to 30 minutes; default interval [" + DEFAULT_POLL_INTERVAL + "] will be used.");
				pollValue = DEFAULT_POLL_INTERVAL;
			}
		}
		
		return pollValue;
	}
	
	/**
	 * The value is in milliseconds and is used only between retries after a "no process available"
	 * response.
	 */
	public void setSleepBetweenRetries(int sleepBetweenRetries) {
		this.sleepBetweenRetries = sleepBetweenRetries;
	}

}
