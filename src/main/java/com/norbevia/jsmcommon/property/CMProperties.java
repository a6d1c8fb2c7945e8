package com.norbevia.jsmcommon.property;

import com.norbevia.cclcfgapi.CCLConfigurationException;
import com.norbevia.cclcfgapi.ICCLConfiguration;

import java.util.Iterator;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * This is the Content Manager properties class.  It is implemented as a singleton.
 * This class is used to handle the Modules properties that come from the CM instance.
 * 
 */
public class CMProperties extends AbstractReportNetProps{
	 /* --- General content manager url parameter name ---- */
    public static final String CM_URL_PARAM = "contentManager";
	
    /**********Database instance parameter names****************/ 
	public static final String DATABASETYPE = "databaseType";
	public static final String INSTANCE_NAME = "instance"; 
	public static final String DB_SERVER = "server";
	public static final String SERVICE_NAME = "servicename";
	public static final String DB_USER = "username";
	public static final String DB_PWD = "password";
	public static final String DB_ENCRYPTENABLED = "SSLencryptionEnabled";
	public static final String DB_NAME = "name";
	public static final String DB_SPECIFIER = "specifier";
	public static final String JDBC_DRIVER = "jdbc.driver";
	private static final String CLASS_TAG = "class";
	/********** Component types ********/
	public static final String COMPONENT_HTS = "HTS";
	public static final String COMPONENT_ZIPI = "ZIP";
	public static final String COMPONENT_SDS = "SDS";
	/****************************************************/
	
	
	// ADD PLANNING USER IMPERSONATE PARAMETERS
	// These properties expose the impersonate parameters based on the services configuration. 
	public static final String PLANNING_USER = "planning_username";
	public static final String PLANNING_PWD = "planning_password";
	public static final String PLANNING_NAMESPACE = "planning_namespace";
	/**
	 * the singleton instance of CMProperties
	 */
	static CMProperties m_instance = new CMProperties();
    
	/**
	 * Returns the singleton instance of CMProperties.  This MUST be used to access 
	 * this class.
	 * 
	 * @return CMProperties - the singleton instance of CMProperties
	 */
	public static CMProperties getInstance() {
		return m_instance;
	}
	
	/**     
	 * This initializes the CMProperties with the current property values found in the ICCLConfiguration object.
	 * 
	 * @param  configObj The configObj
     */ 
	public synchronized void init(ICCLConfiguration configObj) {	
		// NC is used only when it has an <instances> child; otherwise CM is used. A
		// CCLConfigurationException is printed, later steps are skipped, and values already set
		// are kept.
		try{
			// grab the value of the content manager url parameter if specified
			setProperty(CM_URL_PARAM,configObj.getValue(CM_URL_PARAM,DECRYPT, RESOLVE));
                        //
                        // Pick up DB info directly from NC when an NC instance is configured
                        //
                        // First configure the root to get at the "NC" instance
                        //
			Element element = configObj.getValueElement("NC",DECRYPT);
		        if ( element == null || !isNCInstanceConfigured(element) ) {
			    element = configObj.getValueElement("CM",DECRYPT);   // retrieve the CM instance from the config
                        }
			// Pick up PLACDS properties (used to interact with PLACM)
			Element placDS = configObj.getValueElement("PLACDS", DECRYPT);
			// parse the component properties from the information we just retrieved			
			storePlanningProperties(placDS);
			// Planning values are stored before the DB instance. A failure in storeDBInstance
			// clears the whole table, including the URL and planning values set just before.
			storeDBInstance(element);   // store all the parameters
		}catch ( CCLConfigurationException e )	{
			System.out.println(e.getLocalizedMessage());	
		}
	}
	
	/**
	 * boo controls decryption for every lookup. This method reads only CM, never NC. A null aBoo
	 * throws NullPointerException on unboxing.
	 */
	public synchronized void initCrConfig(ICCLConfiguration configObj, Boolean aBoo) {	
		boolean boo = aBoo.booleanValue();
		try{
			// grab the value of the content manager url parameter if specified
			setProperty(CM_URL_PARAM,configObj.getValue(CM_URL_PARAM,boo, RESOLVE));
			Element element = configObj.getValueElement("CM",boo);   // retrieve the CM instance from the config
			// Pick up PLACDS properties (used to interact with PLACM)
			Element placDS = configObj.getValueElement("PLACDS", aBoo.booleanValue());
			// parse the component properties from the information we just retrieved :
			
			storePlanningProperties(placDS);
			
			storeDBInstance(element);   // store all the parameters
		}catch ( CCLConfigurationException e )	{
			System.err.println("CMProperties init fail.");
			e.printStackTrace();	

		}
	}
	
	private void storePlanningProperties(Element placDS) {
		   // placDS may be null; the search then returns null and nothing is stored.
		   Element trustedUser = searchForNamedProperty(placDS,"planningTrustedUser",PropertyType.parameter,true);
		   Element namespace = searchForNamedProperty(placDS,"planningNamespace" ,PropertyType.parameter,true);
		   
		   // The credential leaves of trustedUser land on planning_username and planning_password,
		   // which match PLANNING_USER and PLANNING_PWD.
		   if(namespace != null)
			   storeParameter(namespace, PLANNING_NAMESPACE);
		   
		   if(trustedUser != null)
			   storeCredentials(trustedUser, "planning_"); 

	}
        /**
         * root must not be null. Returns true when root has at least one direct <instances> child.
         */
        protected boolean isNCInstanceConfigured( Element root ) {
            boolean is_instance = false;
            List elements = root.elements("instances");
            if ( elements.size() > 0 ) {
               is_instance = true;
            }
            return is_instance;
        } 
	
	/**
	 * This walks instance, then its children, then their children. Each class attribute is written
	 * to databaseType, so the last one wins.
	 */
	protected synchronized void storeDBInstance(Element instance) {
		try{
		      List itemElements = instance.elements();
			  // now read each name/value pair and add it to the
			  // properties (which are stored in string form only)
			  Iterator elementIterator = itemElements.iterator();
			 
		      while ( elementIterator.hasNext() ){
		    	  Element anElement = (Element)elementIterator.next();  
			      // create a list of all name/value pairs
			      List paramElements = anElement.elements();
			      
			      // now read each name/value pair and add it to the
			      // properties (which are stored in string form only)
				  Iterator paramElementIterator = paramElements.iterator();
				  while ( paramElementIterator.hasNext() ){
					  // the detail element is &lt;parameter ... /&gt;
					  Element paramElement = (Element)paramElementIterator.next();
					  Attribute att = paramElement.attribute(CLASS_TAG);
					  if (att != null) {
						  String name = att.getValue();
						  setProperty(DATABASETYPE,name);
					  }				  
					  
					  storeInstanceVariables(paramElement);
					  
				  }
	    }
	}catch (Exception e) {
		e.printStackTrace();
		// Any exception, including one from a null instance, empties the entire table, not just
		// the DB values.
		this.getProperties().clear();
		}
}
	
	/**
	 * Store the credentials, parameters and advanced properties of an instance.
	 * @param instanceElement
	 */
	protected void storeInstanceVariables(Element instanceElement) {
		// Each child passes through credential and parameter storage. A child named
		// advancedProperties is also expanded.
		if (!instanceElement.elements().iterator().hasNext()) return;
		
		Iterator elementIterator = instanceElement.elements().iterator();
		while (elementIterator.hasNext()) {
			Element paramElement = (Element)elementIterator.next();
			storeCredentials(paramElement,"");
			storeParameter(paramElement);

			final String name = paramElement.attributeValue("name");
			if ("advancedProperties".equals(name)) {
				// Handle advanced properties
				storeAdvancedProperties(paramElement);
			}
		}
	}
	
	private void storeAdvancedProperties(Element paramElement)
	{
		if (paramElement.elements().size() == 0) {
			return;
		}

		// Only the first child is treated as the container. For example, value/property
		// name="a"/value holding 1 gives a=1.
		Element propertiesElement = (Element) paramElement.elements().get(0);
		List propertyElements = propertiesElement.elements();
		Iterator iter = propertyElements.iterator();
		while (iter.hasNext()) {
			Element curElement = (Element) iter.next();
			String name = curElement.attributeValue("name");
			if (name == null)
			{
				continue;
			}
			List valueElements = curElement.elements();
			// A property with no value is skipped with a warning. With several values, only the
			// first is used.
			switch (valueElements.size()) {
			case 0:
				System.out.println("WARNING JSMCommon Advanced property " + name + " has no value");
				continue;
			case 1:
				break;
			default:
				System.out.println("WARNING JSMCommon Advanced property " + name + " has multiple values only first will be used");
				break;
			}
			setProperty(name, ((Element) valueElements.get(0)).getText());
		}
	}
}
