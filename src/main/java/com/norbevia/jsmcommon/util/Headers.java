package com.norbevia.jsmcommon.util;

import com.norbevia.developer.schemas.bibus._3.BiBusHeader;
import com.norbevia.developer.schemas.bibus._3.UserPreferenceVar;
import com.norbevia.jsmcommon.soap.util.JobBiBusHeaders;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

/**
 * Class provides a container for SOAP headers in a serializable format.
 * Only specific XML content meant to be inside the headers will be
 * serialized: the BiBusHeader and any extra header elements.
 */
public class Headers implements Serializable
{
    /** class version number */
    static final long serialVersionUID = SerialVersion.NUMBER;	
	
     /**
     * Creates a Headers object with a valid BiBusHeader.
     * @param a valid com.norbevia.developer.schemas.bibus.BiBusHeader.
     */
    public Headers(BiBusHeader header)
    {
    	// May be null. getProductLanguage handles that, while getCredential dereferences the
    	// header.
    	this.header = header;
    }

	/**
	 * Returns the BiBusHeader from a Headers object
	 * @return com.norbevia.developer.schemas.bibus.BiBusHeader
	 */
    public BiBusHeader getBiBusHeader()
    {
        return header;
    }
    
    /**
     * Sets the BiBusHeader in a Headers object
     * @param a valid com.norbevia.developer.schemas.bibus.BiBusHeader
     */
    public void setBiBusHeader(BiBusHeader header)
    {
    	this.header = header;
    }
    
	/**
	 * Method returns a list of GenericHeader elements.
	 * @return java.util.List of GenericHeader elements.
	 */
    public List<Element> getExtraHeaders()
    {
        return extraHeaders;
    }

    /**
     * Method sets any and all GenericHeaders found in the SOAP Header
     * by allowing client to pass in a java.util.List of GenericHeader elements.
     * @param java.util.List of org.dom4j.Element elements
     */
    public void setExtraHeaders(List<Element> extraHeaders)
    {
       this.extraHeaders = extraHeaders;
    }
    
    /**
     * Method adds a GenericHeader Element to the list of existing GenericHeader
     * Elements that were pulled out of the SOAP Header received by the client.
     * 
     * @param extraHeader The openSoapHeader to add.
     */
    
    public void addExtraHeader(Element extraHeader)
    {
       extraHeaders.add(extraHeader);
    }
    
    /**
     * Method updates or replaces a GenericHeader Element from the list of existing GenericHeader
     * Elements that were pulled out of the SOAP Header received by the client.
     * This method does not allow duplicate entries of same root elements, ie ReplyTo
     * 
     * @param extraHeader The openSoapHeader to update.
     */
    
    public void updateExtraHeader(Element extraHeader)
    {
    	//let's go through the list and remove any previous copies of the same element name.
    	Element[] elements = new Element[extraHeaders.size()];
    	// Removing through a snapshot array lets extraHeaders change without disturbing the loop.
    	// Every element with the same name is removed, and the new one is appended at the end.
    	extraHeaders.toArray(elements);
    	for(int i=0; i<elements.length; i++)
    	{
    		if(elements[i].getName().equals(extraHeader.getName()))
    			extraHeaders.remove(elements[i]);
    	}
    	   extraHeaders.add(extraHeader);
    }

    /**
     * Returns the CAM credential path from the header, or the credential
     * below the user account's search path if the header has none.
     * @return credential search path
     */
    public String getCredential()
    {
    	String credential = null;

        // The CAM credential path is used when present. Otherwise the path is built from the user
        // account's search path plus "/credential".
        if (header.getCAM() != null)
        {
        	if (header.getCAM().getCAMCredentialPath() != null)
        	{
        		credential = header.getCAM().getCAMCredentialPath();
        	}
        }
        
       	if (credential == null)
       	{
       		// Requires the header to resolve to a user account that has a search path.
       		UserAccountUtil uau = new UserAccountUtil(new JobBiBusHeaders(header));
       		credential = uau.getUserAccount().getSearchPath().getValue()+"/credential";       			         		
       	}
       
        return credential;
    }

    /**
     * Method returns the ReplyTo Element for later use 
     * @return org.dom4j.Element
     */
    public Element getReplyToElement()
    {
    	Iterator<Element> it = extraHeaders.iterator();
    	Element headerNode;
    	// The first ReplyTo currently in extraHeaders is looked up on every call.
    	wsAddressingHeader = null;
    	while (it.hasNext() && wsAddressingHeader == null)
        {
        	headerNode = it.next();
        	if (headerNode.getName().equals("ReplyTo"))
        	{
     			wsAddressingHeader = headerNode;
        	}
        }
    	return wsAddressingHeader;
    }
    
    /**
     * Method returns the text of the header Element requested
     * @return String
     */
    public String getHeaderContent(String name)
    {
		Iterator<Element> it = extraHeaders.iterator();
    	Element headerNode;
    	String val = null;
    	// Every element is scanned, so when names repeat the text of the last match is returned.
    	// null is returned when none matches.
    	while (it.hasNext())
        {
        	headerNode = it.next();
        	if (headerNode.getName().equals(name))
        	{
        		val = headerNode.getText();
        	}
        }
        return val;
    }

    /**
    * Method returns the WS-A header Element named <i>To</i>
    * @return org.dom4j.Element
    */
	public Element getTo()
	{
		Iterator<Element> it = extraHeaders.iterator();
		Element doc = null;
		Element headerNode;
		// Stops at the first element named To.
		while (it.hasNext() && doc == null)
		{
			headerNode = it.next ();
			if (headerNode.getName().equals("To"))
			{
				doc = headerNode;
			}
		}
		return doc;
	}
	
	/**
	 * Method that will return the locale value from <i>BiBusHeader</i>.
	 * @return product language selected by user.
	 */
	public String getProductLanguage()
	{
		String lang = "";
		BiBusHeader header = getBiBusHeader();
		if (header != null)
		{
	        UserPreferenceVar[] prefs = header.getUserPreferenceVars();
			boolean found = false;
	
			UserPreferenceVar pref;
			if (prefs != null)
			{
				// The name match ignores case and the first productLocale entry wins. "" is
				// returned when there is no header, no preferences or no such entry.
				for( int i=0; found == false && i<prefs.length; i++)
				{
					pref = prefs[i];
					if ("productLocale".equalsIgnoreCase(pref.getName()))
					{
						lang = pref.getValue();
						found = true;
					}
				}
			}
		}
		return lang;
	}
   
    // local variables

    private BiBusHeader header;
    /**
     * Starts empty, but setExtraHeaders may replace it; the add and update methods then change the
     * caller's list.
     */
    private List<Element> extraHeaders = new ArrayList<Element>();
    private Element wsAddressingHeader;
}
