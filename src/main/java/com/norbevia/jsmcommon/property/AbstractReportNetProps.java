package com.norbevia.jsmcommon.property;

import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.dom4j.Attribute;
import org.dom4j.Element;

/** 
 * Base property implementation backed by a Properties object and XML configuration elements.
 * 
 */
public abstract class AbstractReportNetProps extends AbstractPropertiesManager{
    static final String NAME_TAG = "name";
    static final String VALUE_TAG = "value";
    /**
     * Enumeration used to determine the name and value structure of an XML element.
     * The Enumeration allows for differentiating from a single find action.
     *
     */
    public enum PropertyType{
        parameter, // <parameter.../>
        instance, // <instance.../>
        instances // <instances.../>
    }

	/**
	 * used for decrypting encrypted values
	 */
	protected static boolean DECRYPT = true;
	/**
	 * used for Objects with references
	 */
	protected static boolean RESOLVE = true;
	
	/**
	 * This is the backing table for every read and write here. getProperties() hands out this same
	 * object, so changes a caller makes to it show up here.
	 */
	private Properties m_properties = new Properties();
	
	/**
	 * noop - should not be used.  Use regular java.util.Properties instead.
	 */
	public void storeProperties(String filename, Properties props) throws PropertiesException{
		// This always throws the unchecked UnsupportedOperationException, never
		// PropertiesException.
		throw new UnsupportedOperationException(this.getClass().getName() 
				+ ".storeProperties(String filename, Properties props)");
	}
	
	/**
	 * There is no state to reset, so this does nothing.
	 */
	public void resetStatus(){
	}
	
	public String getProperty(String key) throws PropertiesException{
		return m_properties.getProperty(key);
	}
    
	/**
	 * Return the property value for the key. and the return type is int. 
	 */
	public int getIntProperty(String key, int defaultVal) {
		int val = defaultVal;
		try {
		// This reads through CRNProperties.getInstance(), not this object's own table. A missing
		// key or any failure, such as the text "abc", yields defaultVal.
		String s = CRNProperties.getInstance().getProperty(key);
		val = (s == null) ? defaultVal : Integer.valueOf(s).intValue();
		}catch (Throwable e) { // java.lang.NumberFormatException is a case
			}
		return val;
	}
	
	/**
	 * Loads the named properties file and merges its entries into the existing properties.
	 */
	public Properties getProperties(String filename) throws PropertiesException{
		// load propertie file by name + append it to the existing properties
		Properties addOnPropFile = new Properties();
		// A missing or unreadable file is only logged at debug level. Any entries read before a
		// failure are still merged.
		try (InputStream input = new FileInputStream(filename)) {
			addOnPropFile.load(input);
		}catch(Exception e){
			SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(this.getClass().getName() + " "+filename+" not found ");
		}
		// File entries are written into the live table, so they overwrite existing keys of the
		// same name. The returned object is that shared table, not a copy.
		Properties origProps = getProperties();
        Enumeration<Object> keys = addOnPropFile.keys();
        while ( keys.hasMoreElements() ){
			Object key = keys.nextElement();
			origProps.put(key,addOnPropFile.get(key));
		}
		return origProps;
	}
	
	/**
	 * Sets a property and returns its previous value.
	 * this method is, of course, synchronized
	 */
	public synchronized String setProperty(String key, String value){
		// Returns null when the key was absent. The value must not be null, because Properties,
		// being a Hashtable, throws NullPointerException for a null value.
		String old_value = m_properties.getProperty(key);
		m_properties.setProperty(key,value);
		return old_value;
	}
	
	/**
	 * Removes a property and returns its previous value.
	 * this method is, of course, synchronized
	 */
	public synchronized Object removeProperty(Object key) {
		// Returns the removed value, or null if the key was absent.
		return m_properties.remove(key);
	}
	
	
    
	/**
	 * returns the assigned Properties object.
	 * 
	 * @return Properties - the assigned Properties object
	 */
	public Properties getProperties() {
		return m_properties;
	}
    
	/**
	 * Searches an {@link org.dom4j.Element} for a child element of the given type
	 * whose name attribute matches the given parameter name.
	 * 
	 * @param element - The dom4j.Element containing XML name/value pairs
	 * @param paramName - The parameter name
	 * @param propertyType - allows for searching for a name/value pair or an instance of it by the type name to find
	 * @param deep - determines whether or not to drill down to each child element to find the element by name
	 * contained in this element, else false to do a shallow search.
	 * 
	 * @return Element - returns the element that matches the name of what you are looking for
	 */
	protected Element searchForNamedProperty( Element element, String paramName, PropertyType propertyType, boolean deep ){
	    // A null element gives null, so callers can pass a missing config element straight in.
	    if ( element == null ){
	        return element;
	    }
        Iterator<Element> elementIterator = element.elements().iterator();
        Element theElementToFind = null;
        // The search is depth-first, and the first match in document order wins. The null check
        // also ends the loop once a recursive call has found a match.
        while ( elementIterator.hasNext() && theElementToFind == null ){
            Element childElement = elementIterator.next();
            String nodeName = childElement.getName();
            // need to find the node name
            Attribute nameAttr = childElement.attribute(NAME_TAG);
            if ( nameAttr != null && paramName.equals(nameAttr.getValue()) 
                    && nodeName.equals(propertyType.name()) ){
                theElementToFind = childElement;
                break;
            }else{
                // When deep, a child that fails to match is still searched below, including one
                // whose name matches but whose element type does not.
                if ( deep ){
                    theElementToFind = searchForNamedProperty(childElement,paramName, propertyType, deep);
                }
            }
        }
        return theElementToFind;
	}
	
	/**
	 * All parameters are stored as properties
	 * Init this object from an XML Element
	 * @param anElement The root '<instance.../>' element 
	 * from which to extract all parameters 
	 * and store them as properties in their string form.
	 * 
	 */
	 protected synchronized void initFromElement(Element anElement){
		 // create a list of all name/value pairs
		 List paramElements = anElement.elements();
		 // now read each name/value pair and add it to the
		 // properties (which are stored in string form only)
		 Iterator paramElementIterator = paramElements.iterator();
		 while ( paramElementIterator.hasNext() ){
			 // the detail element is &lt;parameter ... /&gt;
			 Element paramElement = (Element)paramElementIterator.next();
			 // now grab the name
			 Attribute att = paramElement.attribute(NAME_TAG);
			 if (att != null) {
				 String name = att.getValue();
				 if (!hasChildElements(paramElement)) {
					 String value = paramElement.elementText(VALUE_TAG);
					 if (value != null) {
						 setProperty(name,value);
					 }
				 }
			 }
			 // This runs for every child, whether or not it was stored above. Nested credential
			 // leaves are stored without a prefix.
			 storeCredentials(paramElement,"");
		 }
	}

	/**
	 * Init a single property from an XML Element
	 * @param anElement The root '<instance.../>' element 
	 * from which to extract the parameter 
	 * and store it as a property in its string form.
	 * @param propertyName The name of the parameter to store
	 * 
	 */
	protected synchronized void initFromElement(Element anElement, String propertyName) {
		 // A null element is ignored. Only the first child whose name matches is stored, and no
		 // nesting check is made here.
		 if (anElement == null) return;
		 
		 // create a list of all name/value pairs
		 List paramElements = anElement.elements();
		 // now read each name/value pair and add it to the
		 // properties (which are stored in string form only)
		 Iterator paramElementIterator = paramElements.iterator();
		 while ( paramElementIterator.hasNext() ){
			 // the detail element is &lt;parameter ... /&gt;
			 Element paramElement = (Element)paramElementIterator.next();
			 // now grab the name
			 Attribute att = paramElement.attribute(NAME_TAG);
			 if (att != null) {
				 String name = att.getValue();
				 if (name.equals(propertyName)) {
					 String value = paramElement.elementText(VALUE_TAG);
					 if (value != null) {
						 setProperty(name,value);
					 }
					 return;
				 }
			 }
		 }
	}
	 
	/**
	 * Checks whether the first child element itself has child elements.
	 */
	protected boolean hasChildElements(Element elmt){	
		// Only the first child is inspected. Returns true only if that first child has at least
		// one child of its own, so later children never affect the result.
		int s = 	elmt.elements().size();
		   Iterator it=elmt.elements().iterator();
			if (it.hasNext())
			{
			   Element elmt2 = (Element)it.next();
			   s = elmt2.elements().size();
			   Iterator it2=elmt2.elements().iterator();
			   if (it2.hasNext()) {					 
				   return true;
			   }
			}
		return false;
	}
	
	/**
	 * Leaves three levels below paramElement are stored under prefix plus their qualified name.
	 * For example, with prefix "planning_", value/credential/username holding u gives
	 * planning_username=u.
	 */
	protected void storeCredentials(Element paramElement, String prefix) {		
	   // An element with no children stores nothing.
	   if (!paramElement.elements().iterator().hasNext()) return;
	   // each detail element is either a parameter or credential

	   List paramElements = paramElement.elements();
		  // now read each name/value pair and add it to the
		  // properties (which are stored in string form only)
		  Iterator elementIterator = paramElements.iterator();
	    while (elementIterator.hasNext()) {
	    	//store the value of the encryptTempFile parameter
	    	Element valueElement = (Element) elementIterator.next();
	    	// The encryptTemporaryFiles attribute is checked on every direct child, not only on
	    	// value elements.
	    	storeAttribute(valueElement, "encryptTemporaryFiles");

	    	Iterator childElementIterator = valueElement.elements().iterator();
		    while (childElementIterator.hasNext()) {
		    	Element cred = (Element)childElementIterator.next();
		    	
		    	Iterator credElementIterator = cred.elements().iterator();
		        while ( credElementIterator.hasNext() ){
		            Element credChildElement = (Element)credElementIterator.next();
		            String value = credChildElement.getText();
	    			if (value != null) {
	    				String name = credChildElement.getQualifiedName();
	    				setProperty(prefix+name, value); 
	    			}
	    		}
	    	}
	      }
	    
	}
	
	
	/**
	 * The attribute name itself is the key. A missing attribute leaves any earlier value
	 * untouched.
	 */
	protected void storeAttribute(Element paramElement, String name) {		
		Attribute att = paramElement.attribute(name);
		if (att != null) {
			String value = att.getValue();
			setProperty(name, value); 
		}
	}
	
	
	/**
	 * Store parameter using its name and value.
	 * it excludes the parameter contained in the password tag.
	 * @param paramElement
	 */
	protected void storeParameter(Element paramElement) {
		// Each child without nested content is stored under the same name, so the last such child
		// wins. Elements that are childless or unnamed are skipped.
		if (!paramElement.elements().iterator().hasNext()) return;
		Attribute att = paramElement.attribute(NAME_TAG);
		if (att == null) {
		    return;
		}
		String name = att.getValue();
		Iterator elementIterator = paramElement.elements().iterator();
		while ( elementIterator.hasNext() ){
			Element valueElement = (Element)elementIterator.next();
			if (!hasChildElements(valueElement)) {
				String value = valueElement.getText();
				if (value!=null) {
					setProperty(name, value); 
				}
			}
		}   
	}

	/**
	 * Store parameter value under the given property name.
	 * it excludes the parameter contained in the password tag.
	 * @param paramElement
	 * @param propName
	 */
	protected void storeParameter(Element paramElement,String propName) {
		// The name attribute must exist even though propName, not that name, is used as the key.
		if (!paramElement.elements().iterator().hasNext()) return;
		Attribute att = paramElement.attribute(NAME_TAG);
		if (att == null) {
		    return;
		}
		Iterator<Element> elementIterator = paramElement.elements().iterator();
		while (elementIterator.hasNext()) {
			Element valueElement = elementIterator.next();
			if (!hasChildElements(valueElement)) {
				String value = valueElement.getText();
				if (value!=null) {
					setProperty(propName, value); 
				}
			}
		}   
	}
}
