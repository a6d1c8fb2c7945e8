/*
 * Wraps one Axis server built from a WSDD resource and one SOAP service looked up in it, and runs
 * dom4j request documents through them. init must run before process or getServer, since it
 * creates the engine and finds the service; AxisServiceHandler caches one initialised instance per
 * configuration. process serialises the document and invokes the engine with the caller's
 * ServiceContext, and only parse and security faults leave it as exceptions. It then copies
 * request headers and namespace prefixes onto the response, or, for a fault that has headers, only
 * makes sure the SOAP-ENC prefix is declared.
 */
package com.norbevia.jsmcommon.soap.service;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.logging.PerfLog;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.property.PropertiesException;
import com.norbevia.jsmcommon.security.EMFSecurityException;
import com.norbevia.jsmcommon.soap.util.IAttachmentUtils;
import com.norbevia.jsmcommon.util.JSMCommonCategory;
import com.norbevia.jsmcommon.util.ThreadProperties;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.soap.SOAPException;

import org.apache.axis.AxisFault;
import org.apache.axis.AxisProperties;
import org.apache.axis.ConfigurationException;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.configuration.FileProvider;
import org.apache.axis.handlers.soap.SOAPService;
import org.apache.axis.message.SOAPHeaderElement;
import org.apache.axis.server.AxisServer;
import org.apache.axis.utils.Mapping;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.xml.sax.SAXException;

public class SDSSoapService 
{	
	private IServiceConfiguration config;
	private AxisServer engine;
	private SOAPService service;
	
    /**
     * SOAP encoding constants
     */
    private static final String SOAP_ENC_PREFIX = "SOAP-ENC";
    /**
     * Declared on fault responses with headers when no mapping with the SOAP-ENC prefix exists
     * yet.
     */
    private static final String SOAP_ENC_URI = "http://schemas.xmlsoap.org/soap/encoding/";
	public SDSSoapService(IServiceConfiguration config)
	{
		this.config = config;
	}
	
	public void init() throws ServiceConfigurationException
    {
    	PerfLog perf =                                   
    	  	SDSLogger.getLogger(JSMCommonCategory.PERF).start(this.getClass(), SDSLevel.FATAL, "ENTER");

        // Class.getResourceAsStream resolves a name without a leading slash relative to this
        // class's package, so the WSDD setting is a classpath resource name, not a file path.
        InputStream stream = this.getClass().getResourceAsStream(
                (String)config.getProperty(IServiceConfiguration.WSDD_FILE));
        FileProvider fp = new FileProvider(stream);
       
        PerfLog perf2 = 
        	SDSLogger.getLogger(JSMCommonCategory.PERF).start(this.getClass(), SDSLevel.FATAL, "BEGIN", "creating axis server");    	
    	engine = new AxisServer(fp);  
    	perf2.stop();
    	// Makes Axis serialise repeated objects inline instead of as multi-ref href elements.
    	engine.setOption("sendMultiRefs", Boolean.FALSE);
	
    	/*
    	 * to set the attachment directory, 
    	 * one needs to set it here rather than in the deployment file
    	 */
    	try {
    		// The temp directory goes into both global AxisProperties and this engine's options
    		// under two key spellings; if the property lookup throws, Axis keeps its own default
    		// directory.
    		String tempDir = CRNProperties.getInstance().getProperty("temp");    		
    		if (tempDir != null) {
    			AxisProperties.setProperty("axis.attachments.Directory", tempDir);
    			AxisProperties.setProperty("attachments.Directory", tempDir);
    			
    			engine.setOption("axis.attachments.Directory", tempDir);
    			engine.setOption("attachments.Directory", tempDir);
    		}
    	} catch (PropertiesException e) {
			// default to axis default temp directory.
		}

    	
        String serviceName = (String)config.getProperty(
        		IServiceConfiguration.SERVICE_NAME);
        
        // Falls back to a fixed service name when the configuration names none.
        if (serviceName == null) {
        	serviceName = "NorbeviaReportNetPort";
        }

        try {
        	// use configurable name if specified
            service = fp.getServiceByNamespaceURI(serviceName);
        } 
        catch ( ConfigurationException ex )
        {
        	// The service name and the Axis message become message parameters; perf is stopped in
        	// finally whether the lookup succeeds or not.
        	throw new ServiceConfigurationException(I18NCode.GEN_SERVICE_START_ERROR, 
        			new Object[]{serviceName, ex.getMessage()});
        }
        finally {
            perf.stop();
        }
    }
   
    /**
     * Each call builds a fresh Axis MessageContext, so the only state shared between calls is the
     * engine and service set by init.
     */
    public Message process(Document requestDocument, Object attachments, ServiceContext serviceContext)
    throws AxisFault, IOException, DocumentException, SOAPException, SAXException, EMFSecurityException 
	{
		PerfLog perf = SDSLogger.getLogger(JSMCommonCategory.PERF).start(getClass(), SDSLevel.WARN, "ENTER");
	    Message responseMsg = null;
	    try
	    {
			InputStream requestIs = new ByteArrayInputStream(
					requestDocument.asXML().getBytes ("UTF-8"));
	        
	        //Create a message context for the request
			MessageContext msgContext = new MessageContext(engine);
	
	        // Handlers run by Axis can read the ServiceContext and the original dom4j document
	        // from these properties.
	        msgContext.setProperty(ServiceConstants.SERVICE_CONTEXT, serviceContext);
	        msgContext.setProperty("dom4j.request.document", requestDocument);
	        msgContext.setHighFidelity(false);
	        msgContext.setService(service);
	        
	        //Set up the request message
			Message requestMsg = new Message (requestIs, false);			
			// Attachments are only added when the caller passes an IAttachmentUtils; null or any
			// other type sends the message without parts.
			if (attachments != null  && attachments instanceof IAttachmentUtils)	
	        {
	        	// Need to add the attachments into the request message for axis to process
	        	IAttachmentUtils attachmentUtils = (IAttachmentUtils)attachments;
	        	attachmentUtils.setAttachmentParts(requestMsg);
	        } 
			msgContext.setRequestMessage(requestMsg);
	
	        boolean cmFaultWithHeaders = false;
			try {
				engine.invoke(msgContext);
			} catch (AxisFault fault) {
				String requestOp = ThreadProperties.getProperty("requestOperation");
				
				SDSLogger.getLogger(JSMCommonCategory.RUNTIME).log( SDSLevel.ERROR,I18NCode.GEN_THROWABLE_ERROR, 
	                    new String[]{"RequestOperation = "+requestOp + "  ERROR : "+fault.getMessage()}); 

			    SDSLogger.getLogger(JSMCommonCategory.RUNTIME).log( SDSLevel.ERROR,I18NCode.GEN_THROWABLE_ERROR, 
	                    new String[]{"RequestOperation = "+requestOp + "  ERROR ON REQUEST : "+requestDocument.asXML()}); 


				// Only SAX and security faults leave process as exceptions; any other AxisFault is
				// logged and processing continues with whatever response message the context
				// holds.
				if (fault.detail instanceof SAXException) {
					throw  (SAXException) fault.detail;
				} else if (fault.detail instanceof EMFSecurityException) { // EMF faults
					throw  (EMFSecurityException) fault.detail;
				}
				// All other faults handled by responseMessage.
				if (fault.getHeaders() != null)				
				{
					// A fault carrying headers skips the header and namespace copying below.
					cmFaultWithHeaders = true;
				}
			}
	        //Build the response message
			responseMsg = msgContext.getResponseMessage();

			if (cmFaultWithHeaders) {
				boolean hasBiBusSoapEnc = false;
				
	            ArrayList respNS = responseMsg.getSOAPEnvelope().namespaces;

	            Iterator iter = respNS.iterator();
	            // Stops at the first mapping whose prefix is SOAP-ENC; only the prefix is
	            // compared, not the URI.
	            while (iter.hasNext() && !hasBiBusSoapEnc) {
	                Mapping mapping = (Mapping)iter.next();
	                if (mapping.getPrefix().equals(SOAP_ENC_PREFIX))
	                	hasBiBusSoapEnc = true;
	            }				
	            // if namespace is not existed, add it
	            if (!hasBiBusSoapEnc) {
	                respNS.add(new Mapping(SOAP_ENC_URI, SOAP_ENC_PREFIX));
	            }
				
			} else {
				// Add the original request headers and prefixes to the response message.
		        Vector headers = requestMsg.getSOAPEnvelope().getHeaders();
		        Iterator itr = headers.iterator();
		        while(itr.hasNext()){
		        	SOAPHeaderElement header = (SOAPHeaderElement)itr.next();
		        	responseMsg.getSOAPEnvelope().addHeader(header);
		        }

		        ArrayList reqNS = requestMsg.getSOAPEnvelope().namespaces;
		        ArrayList respNS = responseMsg.getSOAPEnvelope().namespaces;
		        
		        //add namespaces to ResponseMsg
		        Iterator iter = reqNS.iterator();
		        while(iter.hasNext()){
		            Object mapping = iter.next();
		            // Request mappings missing from the response are appended in request order;
		            // ones already present are not added twice.
		            if(!respNS.contains(mapping)){
		            	respNS.add(mapping);
		            }
		        }
		        // to force the prefixes on the soap envelope
		        responseMsg.getSOAPEnvelope().setNSMappings(respNS);
			}
	    }
	    finally
	    {	    	
	    	perf.stop();
	    }
        return responseMsg;
    }

	public AxisServer getServer() {
		return engine;
	}

    private void outputMessage(Message msg, OutputStream os)
    {
    	
    	try
		{
			msg.writeTo(os);
			os.flush();
			
		}catch(IOException e){}
    	catch (SOAPException e)
		{
		}
    }
}
