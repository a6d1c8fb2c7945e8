/*
 * Works as a handler in the response chain. It finds the response envelope under a key built from
 * the response name, transforms it through ApiTransformer with the stylesheet for the body's first
 * element and the request's SOAPAction version, and stores the result back under that key. When no
 * stylesheet is found, the envelope is left untouched.
 */
package com.norbevia.jsmcommon.service;

import com.norbevia.pogo.pdk.BIBusEnvelope;
import com.norbevia.pogo.pdk.BasicHandler;
import com.norbevia.pogo.pdk.MessageContext;
import com.norbevia.pogo.pdk.PogoException;

import java.io.StringReader;

import javax.mail.internet.InternetHeaders;

/**
 * The TransformResponseHandler attempts to transform any response envelope
 * found in the handler chain.
 *  
 */
public class TransformResponseHandler extends BasicHandler
{
    private static final String TRANSFORM_PACKAGE = 
        "/com/ibm/norbevia/internal/annotations/service/response/";
        
    private ApiTransformer apiTransformer =
	    new ApiTransformer(TRANSFORM_PACKAGE);
	
    public TransformResponseHandler()
	{
		super(null);
	}
			
	/**
     * @see com.norbevia.pogo.pdk.BasicHandler#invokeImpl(com.norbevia.pogo.pdk.MessageContext)
     */
    public void invokeImpl(MessageContext mc)
    throws PogoException 
    {		
		String transformPackage = (String)mc.getProperty(
		    "response.transform.path");
		
		// A non-empty response.transform.path replaces the default package, and the change stays
		// in place for later messages handled by this instance.
		if (null != transformPackage && !("".equals(transformPackage)))
		{
			this.apiTransformer.setTransformPackage(transformPackage);
		}
			
		// The version comes from the request headers, so the stylesheet lookup follows the version
		// the caller's SOAPAction named.
		InternetHeaders hdrs = (InternetHeaders) mc.getProperty(
		    "request.headers");
		String[] sAction = new String[0];
		if (hdrs != null)
			sAction = hdrs.getHeader("soapAction");
		
		
		// For a response name of resp, the envelope is read from and written back to the property
		// resp.envelope.
		String responseName = mc.getResponseName();
		
		BIBusEnvelope responseEnv = (BIBusEnvelope) 
			mc.getProperty(responseName + ".envelope");	
		
		try
		{		
		    String alteredEnvelope = this.apiTransformer.transformToString(
		    	responseEnv, sAction);
		    
		    if (alteredEnvelope != null)
		    {
   		        responseEnv = new BIBusEnvelope(new StringReader(alteredEnvelope));
   		        
		        mc.setProperty(responseName + ".envelope", 
		            responseEnv);
			}
		}
		catch (Exception e)
		{
            // When skipOnFault is set, the failure is ignored and the untransformed response stays
            // in place.
            if (!super.skipOnFault)
            {
                throw new PogoException(e.getLocalizedMessage(), e);
            }
		}
    }
}
