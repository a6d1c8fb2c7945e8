package com.norbevia.jsmcommon.service;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.i18n.LocalizableException;
import com.norbevia.jsmcommon.soap.util.BiBusSoapAction;
import com.norbevia.pogo.pdk.BIBusEnvelope;
import com.norbevia.pogo.pdk.MessageContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log.Hierarchy;
import org.apache.log.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;

/**
 * Transforms an API document, be it request or response, from one version
 * level to another.
 * 
 */
public class ApiTransformer
{
    protected static final Logger logger = Hierarchy.getDefaultHierarchy().getLoggerFor(ApiTransformer.class.getName());
	
    protected static final String XALAN_TRANSFORMER_FACTORY = "org.apache.xalan.processor.TransformerFactoryImpl";
    protected static final String JDXSLT_TRANSFORMER_FACTORY = "jd.xml.xslt.trax.TransformerFactoryImpl";
    
	/**
	 * Shared by every ApiTransformer instance. It is searched in insertion order, and only when
	 * the versioned lookup under transformPackage finds nothing.
	 */
	private static List<String> additionalTransformPackages = new ArrayList<String>();
		
	/**
	 * Classpath prefix that file names are appended to directly, so it must end with "/". It stays
	 * in effect until setTransformPackage replaces it.
	 */
	private String transformPackage;
	
	public ApiTransformer(String transformPackage) 
	{
		this.transformPackage = transformPackage;
	}
	
    /**
     * A new factory is built on each call. Its resolver reads transformPackage when it resolves,
     * so includes follow the current package.
     */
    private TransformerFactory getFactory() throws Exception
    {
        TransformerFactory factory = null;
        
        try 
        {
            factory = TransformerFactory.newInstance();
        } 
        catch (Exception ex) 
        {
            logger.error("cannot instantiate factory for '" + JDXSLT_TRANSFORMER_FACTORY + "'", ex);
            throw ex;
        }
        
        // Set the Uri resolver.  This maps resources from the uri to the transform
        // output resource.  For example, xslt element includes have local uri's, but we place them
        // within the specified transform.path
        
        URIResolver resolver = new URIResolver()
        {
	        // Includes resolve against transformPackage itself, never the "_version/" subfolder,
	        // and href is appended as given. Returning null lets the processor use its default
	        // resolution.
	        public Source resolve(String href, String base) 
	        throws TransformerException
	        {
	            StreamSource ss = null;
            
		        InputStream transformStream = 
			        getClass().getResourceAsStream(transformPackage + href);
		        
		        if (transformStream != null)
		        {
		            ss = new StreamSource(transformStream);
		            ss.setSystemId(transformPackage + href);
		        }
            
		        return ss;
	        }
        };
        
        factory.setURIResolver(resolver);
        return factory;
    }
    
	/**
	 * Attempts to transform the request envelope with the stylesheet found
	 * for the action.  The root element of the transformed document is
	 * returned, or null if no stylesheet was found.
	 * @param requestEnvelope
	 * @param actionName
	 * @param soapAction
	 * @return
	 * @throws LocalizableException
	 */
	protected org.dom4j.Element transform(org.dom4j.Element requestEnvelope, 
	    String actionName, String [] soapAction)
	throws LocalizableException
	{
	    // Returns null when no stylesheet matches, so callers keep the original element. A parse
	    // failure of the output gets the same localized error as a transform failure.
	    try
	    {
	        String transformedEnv = transformToString(requestEnvelope, actionName, soapAction);
	        
	        if (transformedEnv == null)
	        {   
	            return null;
	        }	        
	  
	        Document document = DocumentHelper.parseText(transformedEnv);
	        
	        return document.getRootElement();
	    }
	    catch (org.dom4j.DocumentException e)
	    {
    		throw new LocalizableException(I18NCode.OTH_TRANSFORM_ERROR, 
	            new Object[] { e.getMessage() }) {};
	    }
	}
		
	/**
	 * Gets the action that is associated with this Web service invocation
	 * namely the operation name
	 * @return String 
	 */
	public String getResponseActionName(MessageContext mc)
	{
		BIBusEnvelope envelope = 
			(BIBusEnvelope)mc.getProperty("request.envelope");
					
		if (envelope != null)
		{
		    return this.getActionName(envelope);
		}
		
		return null;
	}
	
	public String getRequestActionName(MessageContext mc)
	{
		BIBusEnvelope envelope = 
			(BIBusEnvelope)mc.getProperty("request.envelope");
					
		if (envelope != null)
		{
			return getActionName(envelope);
		}
		
		return null;
	}
	
	public String getActionName(BIBusEnvelope envelope)
	{
		org.dom4j.Element body = envelope.getBody();
		
		if (body != null)
		{
		    return getActionName(body);
		}
		
		return null;			
	}
	
	/**
	 * Uses the first child element of the body, e.g. a body holding <query> gives "query". Returns
	 * null for an empty body.
	 */
	public String getActionName(org.dom4j.Element soapBody)
	{
		org.dom4j.Element operationElement =
		    (org.dom4j.Element)soapBody.selectSingleNode("./*");
		
		if (operationElement != null)
		{
		    return operationElement.getName();
		}
		
		return null;
	}
		
    /** 
     * Transforms the root element of a BiBusEnvelope and returns the
     * result as a string.
     * @param requestEnvelope
     * @param soapAction
     * @return
     * @throws LocalizableException
     */
    public String transformToString(BIBusEnvelope requestEnvelope, 
            String [] soapAction)
    throws LocalizableException        
    {
        // The action name comes from the envelope itself. The whole Envelope root, headers
        // included, is fed to the stylesheet.
        return transformToString(requestEnvelope.getAsDocument().getRootElement(),
                getActionName(requestEnvelope), soapAction);        
    }
    
    /**
     * 
     * @param requestEnvelope
     * @param actionName
     * @param soapAction
     * @return
     * @throws LocalizableException
     */	
    protected String transformToString(org.dom4j.Element requestEnvelope, 
            String actionName, String[] soapAction)
    throws LocalizableException
	{
        // Stays null when no stylesheet is found, which callers read as "leave unchanged".
        String transformedEnvelope = null;
        InputStream transformStream = null;
        
        try
        {
        	transformStream = findResource(actionName, 
        			 		extractSoapActionVersion(soapAction));

        	if (null != transformStream)
        	{
        		StringReader input = new StringReader(requestEnvelope.asXML());
        		StringWriter output = new StringWriter();
	
        		// The factory is only built once a stylesheet exists, so the no-stylesheet path
        		// costs only the lookup.
        		TransformerFactory tFactory = getFactory();

        		// Use the TransformerFactory to process the specified
        		// XSL and generate a Transformer Object.
        		Templates templates = tFactory.newTemplates(new StreamSource(
        				transformStream));
			
        		// Use the Transformer Object to perform the transformation.
        		Transformer transformer = templates.newTransformer();

        		// The stylesheet is compiled again on every call; nothing is cached.
        		transformer.transform(new StreamSource(input), new StreamResult(output));
        		
       		    transformedEnvelope = output.toString();
        	}
        	
        	return transformedEnvelope;
        }
        catch (Exception e)
        {
    		// Every failure is reported as OTH_TRANSFORM_ERROR carrying only the cause's message.
    		// This covers the factory, stylesheet compilation and the transform itself.
    		throw new LocalizableException(I18NCode.OTH_TRANSFORM_ERROR, 
                new Object[] { e.getMessage() }) {};
        }
        finally
        {
            if (transformStream != null)
            {
                try
                {
                    transformStream.close();
                }
                catch (IOException ioe)
                {
                    logger.debug("cannot close stylesheet stream", ioe);
                }
            }
        }
	}
    
    /**
     * Extracts the soap action version number from a list of soap actions.
     * The soap action is used to target a particular operation from an api 
     * revision.
     * @return
     *      The version for an operation as specified by the soap action or 'null'
     *      if no valid soap action exists.
     */
    private String extractSoapActionVersion(String [] soapAction)
    {
        String version = null;
        
        // Only the first soapAction header is used. A null or empty array gives a null version,
        // which selects the unversioned path.
        if (soapAction != null && soapAction.length > 0)
        {
            BiBusSoapAction action = new BiBusSoapAction(soapAction[0]);
            version = action.getVersion();
        }
        
        return version;
    }
    
    /**
     * Builds package + "_" + version + "/" + action + ".xsl". For package "/p/", version "7" and
     * action "query" this gives "/p/_7/query.xsl"; version "_7" gives the same path. With no
     * version it is "/p/query.xsl".
     */
    private InputStream findResource(String actionName, String version)
    {   
        StringBuffer resourceBuff = new StringBuffer(this.transformPackage);
        
        if (version != null)
        {
            if (!version.startsWith("_"))
            {
                resourceBuff.append("_");
            }
            
            resourceBuff.append(version);
            resourceBuff.append("/");
        }
 
        resourceBuff.append(actionName);
        resourceBuff.append(".xsl");
        
        InputStream resource = 
        	getClass().getResourceAsStream(resourceBuff.toString());
        
        // fall back to the additional transform packages
        
        if (resource == null && additionalTransformPackages != null &&
    		additionalTransformPackages.size() > 0)
        {
        	// The fallback ignores the version, and the first package holding the file wins.
        	for (String resourcePackage : additionalTransformPackages)
        	{
        		resource = getClass().getResourceAsStream(resourcePackage + 
	    			actionName + ".xsl");
        		
        		if (resource != null)
        		{
        			break;
        		}
        	}
        }
        
        // Null means no stylesheet exists for this action anywhere.
        return resource;
    }
    
    /**
     * Changes this instance for every later call, not just the current one.
     */
    public void setTransformPackage(String transformPackage)
    {
        this.transformPackage = transformPackage;
    }
    
    /**
     * Static, so it affects all transformers, request and response alike.
     */
    public static void addAdditionalTransformPackage(String transformPackage)
    {
    	additionalTransformPackages.add(transformPackage);
    }

    /**
     * Removes every registered package, whatever argument is passed.
     */
    public static void clearAdditionalTransformPackage(String transformPackage)
    {
        additionalTransformPackages.clear();
    }
}
