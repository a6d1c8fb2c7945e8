/*
 * Works as a handler in the request chain. It reads the request envelope from the message context
 * and has ApiTransformer apply the stylesheet chosen by the body's first element name and the
 * SOAPAction header's version. The rewritten envelope then replaces the original under the same
 * property. When no stylesheet matches, the transformer returns null and the envelope is left as
 * it was.
 */
package com.norbevia.jsmcommon.service;

import com.norbevia.pogo.pdk.BIBusEnvelope;
import com.norbevia.pogo.pdk.BasicHandler;
import com.norbevia.pogo.pdk.MessageContext;
import com.norbevia.pogo.pdk.PogoException;

import java.io.StringReader;

import javax.mail.internet.InternetHeaders;

/**
 * The TransformRequestHandler attempts to transform any request envelope 
 * found in the request handler chain.
 * 
 */
public class TransformRequestHandler extends BasicHandler
{
    private static final String TRANSFORM_PACKAGE = 
        "/com/ibm/norbevia/internal/annotations/service/request/";
    
    private ApiTransformer apiTransformer = 
    	new ApiTransformer(TRANSFORM_PACKAGE);
    
    public TransformRequestHandler()
	{
		super(null);
	}
		
	/**
	 * @see com.norbevia.pogo.pdk.BasicHandler#invokeImpl(MessageContext)
	 */
	public void invokeImpl(MessageContext mc)
	throws PogoException 
	{
		String transformPackage = (String)mc.getProperty(
		    "request.transform.path");
		
		// A non-empty request.transform.path replaces the default package on this handler's
		// transformer, and the change stays in place for later messages that lack the property.
		if (null != transformPackage && !("".equals(transformPackage)))
		{
			this.apiTransformer.setTransformPackage(transformPackage);
		}
			
		InternetHeaders hdrs = (InternetHeaders) mc.getProperty(
		    "request.headers");
		// With no headers, or no soapAction header, the version stays null, so only the
		// unversioned stylesheet path is tried.
		String[] sAction = new String[0];
		if (hdrs != null)
			sAction = hdrs.getHeader("soapAction");
		
		
		BIBusEnvelope requestEnv = (BIBusEnvelope) mc.getProperty(
		    "request.envelope");	
		
		try
		{
		    String alteredActionElement = 
		    	this.apiTransformer.transformToString(requestEnv, sAction);
		    
		    if (alteredActionElement != null)
		    {
   		        requestEnv = new BIBusEnvelope(new StringReader(alteredActionElement));
   		        
		        mc.setProperty("request.envelope", requestEnv);
		    }
		}
		catch (Exception e)
		{
			// When skipOnFault is set, the error is dropped and the original envelope stays in the
			// context.
			if (!super.skipOnFault)
			{
				throw new PogoException(e.getLocalizedMessage(), e);
			}
		}
	}
}
