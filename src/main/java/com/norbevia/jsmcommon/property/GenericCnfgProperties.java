/*
 * Reads one component's database and connection settings from the configuration into the inherited
 * property store, with subclasses supplying the component name. init tries the component's own
 * element first, then "NC", then "CM", and hands the chosen element to storeDBInstance.
 */
package com.norbevia.jsmcommon.property;

import com.norbevia.cclcfgapi.CCLConfigurationException;
import com.norbevia.cclcfgapi.ICCLConfiguration;

import org.dom4j.Element;

/**
 * Generic component configuration reader
 * 
 *
 */
public abstract class GenericCnfgProperties extends CMProperties{

    private final String componentName;

	public GenericCnfgProperties(String componentName) {
		super();
		this.componentName = componentName;
	}

	@Override
	public synchronized void init(ICCLConfiguration configObj){
		try{
			// grab the value of the content manager url parameter if specified
			setProperty(CM_URL_PARAM,configObj.getValue(CM_URL_PARAM,DECRYPT, RESOLVE));
            // An element with no <instances> child counts as unconfigured. For example, a
            // component element without one falls back to NC, and if NC also lacks it, CM is used.
            Element element = configObj.getValueElement(componentName,DECRYPT);
            if (element==null || !isNCInstanceConfigured(element)) {
                element = configObj.getValueElement("NC",DECRYPT);                
            }
            if (element == null ||!isNCInstanceConfigured(element)) {
				element = configObj.getValueElement("CM",DECRYPT);                
            }			

			storeDBInstance(element);   // store all the parameters
		}catch ( CCLConfigurationException e )	{
			System.out.println(e.getLocalizedMessage());	
			// Unlike CMProperties.init, a configuration failure here is rethrown rather than only
			// printed.
			throw new IllegalStateException(e.getLocalizedMessage(), e);
		}
	}
	


}
