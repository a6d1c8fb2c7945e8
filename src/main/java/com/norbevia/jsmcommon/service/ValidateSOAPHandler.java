package com.norbevia.jsmcommon.service;

import com.norbevia.pogo.pdk.BIBusEnvelope;
import com.norbevia.pogo.pdk.BasicHandler;
import com.norbevia.pogo.pdk.MessageContext;
import com.norbevia.pogo.pdk.PogoException;
import com.ibm.norbevia.internal.ombridge.BridgeHandler;

import org.apache.log.Hierarchy;
import org.apache.log.Logger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * 
 * Bridges request envelopes from an older API version to the highest
 * supported version.
 * 
 * This handler reads the biBusHeader (SOAP-ENV:Header) of the request envelope.
 * If a CAM passport id is present and the original SOAPAction does not contain
 * the highest supported version, the bridge (when activated) processes the
 * document and the resulting envelope replaces the request envelope.
 * 
 *
 */
public class ValidateSOAPHandler extends BasicHandler
{
	
	private static final Namespace NS_SOAP_ENV = 
        Namespace.get("SOAP-ENV", "http://schemas.xmlsoap.org/soap/envelope/");
    
	private static final QName SOAPHeader = 
		QName.get("Header", NS_SOAP_ENV);
	
	private static Logger cat = 
		Hierarchy.getDefaultHierarchy().getLoggerFor(ValidateSOAPHandler.class.getName());

    private static final String err = ValidateSOAPHandler.class.getName() + 
	    "Error trying to validate soap envelope" ;	
	
	/**
	 * Unlike the transform handlers, this passes its logger to BasicHandler.
	 */
	public ValidateSOAPHandler()
	{
		super(cat);
	}
	
	/**
     * @see com.norbevia.pogo.pdk.BasicHandler#invokeImpl(com.norbevia.pogo.pdk.MessageContext)
     */
    public void invokeImpl(MessageContext mc)
    throws PogoException 
    {		
		try
		{
			// Select the biBusHeader
	   
			BIBusEnvelope envelope = 
				(BIBusEnvelope)mc.getProperty("request.envelope");
		
			Document doc = envelope.getAsDocument();
			// Each lookup in this chain throws NullPointerException when an element is absent.
			// That is caught below and treated as nothing to bridge.
			Element el = doc.getRootElement().element(SOAPHeader).element("biBusHeader"); 
						
			String passport = el.element("CAM").element("CAMPassport")
				.elementText("id");
		
			//examine SOAP action version
			String docSOAPActionVersion = el.element("dispatcherTransportVars").selectSingleNode("//*[name='originalSOAPAction']/value").getText();
			// A missing or empty passport id leaves the envelope unchanged. The
			// dispatcherTransportVars lookup above must still succeed first.
			if(passport == null || passport.isEmpty())
			{
				cat.debug("Passport id missing");
			}
			else
			{
			// Entry 0 is taken as the highest version and entry 1 as the one bridged from, so
			// bridging needs at least two entries.
			String highestVersion = BridgeHandler.getSupportedVersions().get(0);
			// This is a substring test, so any SOAPAction text containing the highest version
			// skips the bridge.
			if(docSOAPActionVersion == null || docSOAPActionVersion.contains(highestVersion) )
			{
				cat.debug("Bridge is not called as docSOAPActionVersion:"+ docSOAPActionVersion+" is same as bridge highest version:"+highestVersion);
			}
			else
			{
				if(BridgeHandler.BRIDGE_ACTIVATED)
				{
					String oldVersion = BridgeHandler.getSupportedVersions().get(1);
					// The bridge works on doc in place, and the envelope is then rebuilt from that
					// same document.
					BridgeHandler.processMessage(doc, oldVersion, highestVersion, passport);
					if(doc != null)
					{
						//the document has been processed by the bridge
						envelope = new BIBusEnvelope(doc);
						mc.setProperty("request.envelope", envelope);
					}
				}
				else
				{
					cat.debug("Bridge is not activated");
				}
			}
			}
			
		}
		catch (Exception e)
		{
			// Any NullPointerException, including one raised inside the bridge, returns quietly
			// with the envelope as it was. Other failures are logged and rethrown.
			if (e instanceof NullPointerException)
			{
				cat.debug("No SOAPHeader, biBusHeader, CAM, or CAMPassport element found in soap envelope",e);
				return;
			}
			cat.error(err, e);
			throw new PogoException(err + e.getLocalizedMessage());
		}
    }
}
