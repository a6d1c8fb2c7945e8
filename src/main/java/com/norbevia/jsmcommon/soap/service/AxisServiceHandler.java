/*
 * Runs one SOAP request for pogo through a shared Axis service and writes the reply back into the
 * message context. getHandler builds a handler and gives it the SDSSoapService cached for its
 * configuration, creating and initialising that service on first use. The caller then runs
 * execute, which copies conversation, async and session-user data into a ServiceContext, lets
 * SDSSoapService.process run the envelope, and turns the Axis reply into a BIBusEnvelope. Normal
 * and fault replies built here go through setEnvelope, which either responds directly or, in async
 * mode, hands a fault to the async message context. The service cache is static and guarded by the
 * class lock.
 */
package com.norbevia.jsmcommon.soap.service;

import com.norbevia.jsmcommon.api.APIException;
import com.norbevia.jsmcommon.api.SDSServiceException;
import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.security.EMFSecurityException;
import com.norbevia.jsmcommon.soap.util.AttachmentUtils;
import com.norbevia.jsmcommon.soap.util.IAttachmentUtils;
import com.norbevia.jsmcommon.soap.util.SDSConfiguration;
import com.norbevia.jsmcommon.util.JSMCommonCategory;
import com.norbevia.pogo.async.AsyncContext;
import com.norbevia.pogo.pdk.BIBusEnvelope;
import com.norbevia.pogo.pdk.Fault;
import com.norbevia.pogo.pdk.MessageContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.mail.internet.InternetHeaders;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.server.AxisServer;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

/**
 * | IHANDLER
 * | |-- AxisServiceHandler
 */
public class AxisServiceHandler implements IHandler
{		
	/**
	 * Qualified name, in the bus envelope namespace, of the element under the CAM header whose
	 * text execute takes as the session user.
	 */
	static final QName BUS_credential = DocumentHelper.createQName("CAMCredentialPath",BIBusEnvelope.NS_BUS);
	private static final String RESPONSE_NAME = "response" ;
 	public static final String SOAP_ENVELOPE = "request.envelope";
  	
 	/**
 	 * Cache of initialised SDSSoapService objects keyed by configuration, shared by all handlers
 	 * and only touched under the AxisServiceHandler class lock; lookups use the configuration's
 	 * equals and hashCode, so an equal configuration reuses the same Axis server.
 	 */
 	protected static Map m_servicesMap = new HashMap();
	
	protected MessageContext m_message_context = null;
	/** object holds a IServiceConfiguration.*/
	private IServiceConfiguration m_config = null;
	
	private SDSSoapService m_service = null;
	
	/**
	 * When true, execute replaces the incoming envelope with one parsed from m_testRequestFile;
	 * getTestEnvelopeFromFile returns null if reading fails.
	 */
	private boolean m_useRequestTestFile = false;  // turn this on to test with the file below
	private boolean m_useResponseTestFile = false;  // turn this on to read the response from file
	private String m_testRequestFile = "c:/scratch/ms-run.xml";
	private String m_testResponseFile = "Y:/amazonCR1.02/xmltests/workingAddScheduleResponse.xml";
	
	/**
	 * Set through setAsAsync before execute; in setEnvelope it decides whether the reply is sent
	 * now or passed to the async context.
	 */
	private boolean m_isAsync = false;
	
	
	/**
	 * Creates the AxisServiceHandler and sets its message context.
	 */
	protected AxisServiceHandler(MessageContext mc) 
	{
		synchronized(AxisServiceHandler.class)
        {
          	// Uses the shared SDSConfiguration; the second constructor takes an explicit
          	// configuration instead.
          	m_config = SDSConfiguration.getInstance();
        	m_message_context = mc;		
        	// Attachment helpers are only built when the request carries attachments; otherwise
        	// m_attachmentUtils stays null and process adds no attachment parts.
        	Iterator iter = (Iterator)m_message_context.getProperty( "request.attachments" );
			if ( iter != null )
			{
				m_attachmentUtils = new AttachmentUtils(mc);
				// Also stored on the message context under a fixed key, so the same helper can be
				// read back from that context.
				mc.setProperty("jsmcommon.attachmentutils.key", m_attachmentUtils);
			}
		}
	}
	
	/**
	 * Creates the AxisServiceHandler and sets its message context.
	 */
	protected AxisServiceHandler(IServiceConfiguration config,MessageContext mc) 
	{
		synchronized(AxisServiceHandler.class)
        {
            m_config = config;
        	m_message_context = mc;		
        	Iterator iter = (Iterator)m_message_context.getProperty( "request.attachments" );
			if ( iter != null )
			{
				m_attachmentUtils = new AttachmentUtils(mc);
				mc.setProperty("jsmcommon.attachmentutils.key", m_attachmentUtils);
			}
		}
	}

	
	/**
	 * Builds the handler before taking the lock, then looks up or creates the service. If creation
	 * fails, the error is logged, a fault reply is sent at once through setUnexpectedError, and
	 * the handler is left with a null service, so a later execute returns without doing anything.
	 */
	public static AxisServiceHandler getHandler(IServiceConfiguration config,MessageContext mc) {
		AxisServiceHandler handler = new AxisServiceHandler(config,mc);
		synchronized(AxisServiceHandler.class)
		{

			SDSSoapService service =(SDSSoapService)m_servicesMap.get(config);
			if ( service == null )
			{
				try
				{
					// getSoapService repeats the map check under the same class lock, which a
					// synchronized block may take again on the same thread, and stores the new
					// service.
					service = getSoapService(config);
				}
				catch ( ServiceConfigurationException e ) 
	            {
	                SDSLogger.getLogger(JSMCommonCategory.RUNTIME).log(
	                		SDSLevel.ERROR,I18NCode.MSG_SOAP_SERVICE_CONFIG_ERROR);  
					BIBusEnvelope soap_env =  (BIBusEnvelope) mc.getProperty( SOAP_ENVELOPE );
	            	handler.setUnexpectedError( e, new Date(), soap_env );
	            }
			}
			handler.setService(service);
		}
		
		return handler;
	}

	/**
	 * Lazily creates, initialises and caches the service for a configuration; init runs before the
	 * put, so a service whose init throws is never cached and the next call tries again.
	 */
	private static SDSSoapService getSoapService(IServiceConfiguration config) throws ServiceConfigurationException {
		synchronized(AxisServiceHandler.class)
		{
			SDSSoapService service = (SDSSoapService)m_servicesMap.get(config);
			if ( service == null )
			{
				service = new SDSSoapService(config);
				service.init();
				m_servicesMap.put(config, service);
			}
			return service;
		}
	}

	public void setService(SDSSoapService service) {
		m_service = service;
	}

	/**
	 * Exposes the cached Axis engine, creating the service first if no handler has done so yet.
	 */
	public static AxisServer getServer(IServiceConfiguration config) throws ServiceConfigurationException {
		return getSoapService(config).getServer();
	}

	public void prepare() 
	{		
	}
	
	private IAttachmentUtils m_attachmentUtils;
	/** 
	 * Executes the web service request by calling the appropriate web service 
	 * and captures the SOAP response for use by pogo once the service
	 * completes.  If an SDSSoapException or a Throwable during the invocation,
	 * the appropriate pogo Fault object will be set so that when pogo returns
	 * control will go to the pogo-provider fault handling routines.
	 */
	public synchronized void execute() 
	{			
		// Without a service, getHandler has already answered with the configuration error.
		if ( m_service == null )
		{
			return;
		}
		Date affinityTimerStart = new Date();
		// The envelope is logged as received, before any test-file swap.
		BIBusEnvelope soap_env =  (BIBusEnvelope) m_message_context.getProperty( SOAP_ENVELOPE );
		//Dump out the request
		outputBIBusEnvelope( soap_env, I18NCode.MSG_SOAP_ENVELOPE_REQUEST );
		if ( m_useRequestTestFile  )
		{
			soap_env = getTestEnvelopeFromFile( m_testRequestFile );
		}
		try
        {
			// Set up service context
        	ServiceContext serviceContext = getServiceContext(m_message_context);
        	String conversationId =(String)m_message_context.getProperty("conversation.id");
        	if (conversationId != null)
        		serviceContext.setConversationId(conversationId);
        	AsyncContext asyncContext = (AsyncContext)m_message_context.getProperty(ServiceConstants.ASYNC_CONTEXT);
        	if (asyncContext != null)
        	{
                serviceContext.setAsyncContext(asyncContext);
        	}
        	// The session user defaults to the job property; a CAMCredentialPath element in the
        	// CAM header overrides it, and a null or empty result leaves the context's user unset.
        	// Example: job.sessionUser "a" with credential text "b" gives "b".
        	String sessionUser = (String)m_message_context.getProperty("job.sessionUser");

			Element cam = soap_env.getCAM();
			Element credential = cam.element(BUS_credential);
			if (null != credential) 
			{
				sessionUser = credential.getText();
			}

			if (sessionUser != null && !sessionUser.isEmpty()) 
			{
				serviceContext.setSessionUser(sessionUser);
			}

        	serviceContext.setBiBusEnvelope(soap_env);
        	
        	// process receives the envelope as a dom4j document; the Axis reply comes back as a
        	// Message and setResponse converts it.
        	Document doc = soap_env.getAsDocument();
        	Message response = m_service.process(doc,m_attachmentUtils,serviceContext);
        	setResponse(response,affinityTimerStart,soap_env);
        }
		catch ( EMFSecurityException e )
		{
			// Security failures arrive with a ready reply envelope, which is sent as is rather
			// than wrapped as an unexpected error.
			setEnvelope( e.getBIBusEnvelope(), affinityTimerStart);
		}
		catch (Throwable t)
		{
            System.out.println(t.getLocalizedMessage());
            t.printStackTrace();
			// Any other failure becomes a generic fault reply built by setUnexpectedError and
			// timed from the start of execute.
			setUnexpectedError(t, affinityTimerStart, soap_env);
		}
	}
	private ServiceContext getServiceContext(MessageContext mc) 
	{
		// Reuses a ServiceContext already stored on the message context, so its existing
		// properties are kept; otherwise starts an empty one.
		ServiceContext serviceContext = (ServiceContext) mc.getProperty("service.context");
		if (serviceContext == null) {
			serviceContext = new ServiceContext();
		}
		return serviceContext;
	}

	/** 
	 * Set pogo context (which contains axis message context).
	 * Not sure why this is done here since we are setting it in the constructor.
	 */
	public synchronized void setContext(MessageContext context) 
	{
		m_message_context = context;
	}

	 /**
	  * Converts the SOAP response message into the response envelope.
	  * @param responseMsg The SOAP response message.
	  */
	protected void setResponse(Message responseMsg,Date startTime,BIBusEnvelope soapRequest) throws AxisFault 
	{
		try
		{
			// The Axis message is written out and parsed again, so the reply is a separate
			// BIBusEnvelope rather than a view of the Axis objects.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			responseMsg.writeTo(baos);
			BIBusEnvelope envelope = new BIBusEnvelope( new ByteArrayInputStream(baos.toByteArray()));
			
			// Every successful reply is marked conversationComplete, whether or not the handler is
			// async.
			String status = "conversationComplete";
			envelope.setConversationContextStatus(status);
			setEnvelope(envelope,startTime);
		}
		catch( Exception e )
        {
			// Serialisation or parse errors turn into a fault reply instead of leaving execute.
			setUnexpectedError(e,startTime,soapRequest);
        }
	}

	/**
	 * Builds a fault envelope carrying the request's namespaces and a copy of its tracking
	 * element, with fault code, string and detail all rendered in the JVM default locale.
	 */
	private void setFaultResponse(APIException e, Date startTime, BIBusEnvelope soapRequest ) 
	{
		BIBusEnvelope envelope = new BIBusEnvelope();
		soapRequest.copyNamespacesTo(envelope);
		BIBusEnvelope request =  (BIBusEnvelope) m_message_context.getProperty( SOAP_ENVELOPE );
		request.getUserPreferenceValue("productLocale");
		//copy over the tracking info
		envelope.setTracking(request.getTracking().createCopy());
		envelope.createFaultElement( e.getFaultCode(Locale.getDefault()), e.getFaultString(Locale.getDefault()));
		Element detail = envelope.getFaultDetail();
		detail = e.getDom4JDetail( detail, Locale.getDefault() );
		setEnvelope( envelope, startTime );
	}
	
	/**
	 * Logs the throwable's message at error level and its stack at debug, then wraps it as
	 * GEN_THROWABLE_ERROR inside an APIException and sends that as the fault reply.
	 */
	protected void setUnexpectedError( Throwable e, Date startTime, BIBusEnvelope soapRequest )
	{
        SDSLogger.getLogger(
                JSMCommonCategory.RUNTIME).log(
                SDSLevel.ERROR,
                I18NCode.MSG_ERROR_GENERATING_RESPONSE, 
                new String[] { "" + e.getMessage() }); 
                SDSLogger.getLogger( JSMCommonCategory.RUNTIME ).debug(e,true);
        setFaultResponse( new APIException(
                new SDSServiceException(I18NCode.GEN_THROWABLE_ERROR, 
                        new Object[] { "" + e.getMessage() } ) ), startTime, soapRequest );
        
    }
	
	/**
	 * Common exit for the replies built in this class. Async timing and status are set before
	 * namespaces are added and the envelope is logged, and fillContext runs before respond, which
	 * is given the same response name that fillContext stores.
	 */
	private void setEnvelope(BIBusEnvelope envelope, Date startTime) 
	{
		try
		{
			if (m_isAsync)
			{
				setAffinityStrength(envelope, startTime);
				envelope.setConversationContextStatus("conversationComplete");
			}
			
			envelope.addRequiredEnvNamespaces( envelope.getEnvelope() );
			//Dump out the response
			outputBIBusEnvelope( envelope, I18NCode.MSG_SOAP_ENVELOPE_RESPONSE );
			
			fillContext(m_message_context, envelope);
			
			//code to support Async call back.
			Element bigFault = envelope.getBody().element("Fault");
			Element littleFault = envelope.getBody().element("fault");
			boolean scenario1 = !m_isAsync;
			// Async replies without a fault are neither sent nor copied to the async context; they
			// stay only in the properties fillContext set on this message context.
			boolean scenario2 = m_isAsync && (bigFault != null || littleFault != null);
			//Scenario for WSDL first 
			if (scenario1){			
				m_message_context.respond(RESPONSE_NAME);
			}//scenario for call back, only when call back(bibus async case), fill in Async Context.
			else if(scenario2){
				//fill in context in Async.
				AsyncContext async = (AsyncContext)m_message_context.getProperty(ServiceConstants.ASYNC_CONTEXT);
				if (async != null)
				{
					MessageContext asyncMC = async.getMessageContext();
					fillContext(asyncMC, envelope);
					// The async Fault object is only set when getFault also finds a fault in the
					// envelope.
					if (envelope.getFault() != null)
					{
						asyncMC.setFault(new Fault("Error", envelope));
					}
				}
				//No need to respond			
			}
			
		}
		catch ( IOException e )
		{
			// A failed respond is only logged; execute still returns normally.
			SDSLogger.getLogger( JSMCommonCategory.RUNTIME ).log(
					SDSLevel.ERROR, I18NCode.MSG_BALTIC_HANDLER_FAILED_TO_RESPOND, 
					new String[] { "" + e.getMessage() } );
		}
	}
	
 	private void fillContext(MessageContext context, BIBusEnvelope envelope)
 	{
 		context.setProperty( "response.envelope", envelope);
		// The status is always 200/OK, fault envelopes included; the fault travels inside the
		// envelope itself.
		context.setProperty( "response.status_code", "200" );
		context.setProperty( "response.status_msg", "OK" );
		context.setProperty( "response.headers",
				new InternetHeaders());
		context.setResponseName( RESPONSE_NAME );
	}
	
	private void outputBIBusEnvelope( BIBusEnvelope envelope,
			com.norbevia.jsmcommon.i18n.I18NCode code )
	{
		// Serialising the envelope is skipped unless the audit logger is at INFO, so normal runs
		// pay nothing for it.
		if ( SDSLogger.getLogger( JSMCommonCategory.AUDIT_REQUEST )
				.isLoggingAt( SDSLevel.INFO ) )
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try
			{
				envelope.writeAsXML( baos );
				String requestString = baos.toString( "UTF-8" );
				SDSLogger.getLogger( JSMCommonCategory.AUDIT_REQUEST ).log(
						SDSLevel.INFO, code,
						new String[]
						{
							requestString
						} );
			} catch ( IOException ex )
			{
				// Logging failures are recorded at trace level and never stop the request.
				SDSLogger.getLogger( JSMCommonCategory.TRACE ).debug(
						"Exception logging debug " + ex.getMessage() );
			}
		}
	}
	 
	private void debugOutputBIBusEnvelope(String envelopeName,BIBusEnvelope envelope)
	{
		try
		{
			System.out.println(envelopeName);
			envelope.writeAsXML(System.out);
			System.out.println("");
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	private BIBusEnvelope getTestEnvelopeFromFile( String fileName )
	{
		BIBusEnvelope testEnvelope = null;
		
		//Then read the test soap file
		try
		{
			FileInputStream fis = new FileInputStream( fileName );
			testEnvelope = new BIBusEnvelope(fis);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return testEnvelope;
		
	}
	
	public void setAsAsync(boolean isAsync)
	{
		m_isAsync = isAsync;
	}
	/**
	 * Affinity strength is the elapsed time in milliseconds since startTime, or 0 when startTime
	 * is null. Example: a start at 1000 ms and an end at 1250 ms give 250.
	 */
	private void setAffinityStrength(BIBusEnvelope env,Date startTime)
	{
		//timing info
		int strength = 0;
		if (startTime != null)
		{
			Date endTime = new Date();

			long processingTime = endTime.getTime()-startTime.getTime();
			
			//Processing times exceeding the max integer value are truncated to the max integer value
			strength = (int)processingTime;
			// The int cast alone would wrap for gaps over Integer.MAX_VALUE ms (about 24.8 days),
			// so the value is clamped instead.
			if (processingTime > Integer.MAX_VALUE)
			{
				strength = Integer.MAX_VALUE;
			}
		}
		env.setConversationContextAffinityStrength(strength);
	}

}
