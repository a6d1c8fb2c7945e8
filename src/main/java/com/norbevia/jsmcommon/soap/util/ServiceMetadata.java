package com.norbevia.jsmcommon.soap.util;

import com.norbevia.developer.schemas.bibus._3.AsynchSpecification;
import com.norbevia.developer.schemas.bibus._3.BaseClass;
import com.norbevia.jsmcommon.api.SDSServiceException;
import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

/**
 * Implementation of service metadata used in JSM. Service metadata include service/class associations as well as service
 * API declarations.
 */
public class ServiceMetadata
{
	
	private static final String SERVICE_METATDATA  = "/com/norbevia/jsmcommon/soap/util/ServiceMetadata.xml";
	
    private Map serviceAssociationsMap = new HashMap();
    private Map serviceStubsMap = new HashMap();
    private List <String> sessionAffinityServices;

    /**
     * Constructor that sets up the session affinity services and read the metadata config file.
     */
	public ServiceMetadata()
	{
		// Must exist before init, which fills it.
		sessionAffinityServices = new ArrayList <String>();
		init();
	}

	/**
	 * Retrieve service name from BaseClass.
	 * 
	 * @param baseClass -BaseClass object
	 * @return service name
	 * @throws SDSServiceException
	 */
	public String getServiceName(BaseClass baseClass) throws SDSServiceException
	{
		if (baseClass == null)
		{
			return null;
		}	
		String associationsMapKey = null;
		try
		{
			// The key is the text of the object class value. A missing object class gives a null
			// key, which finds no association.
			associationsMapKey = baseClass.getObjectClass() != null ? baseClass.getObjectClass().getValue().toString() : null;
		}
		catch (Throwable t)
		{
		    // Any failure, including runtime errors from the generated type, is logged at debug
		    // level and reported as SSV_NO_SERVICE_NAME.
		    SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(t.getLocalizedMessage());
		    SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("Error retrieving service for class [" + baseClass.getClass().getName() + "]");
		    throw new SDSServiceException(I18NCode.SSV_NO_SERVICE_NAME);
		}

		return getServiceName(associationsMapKey);
	}

	/**
	 * Retrieve service name from AsynchSpecification
	 * 
	 * @param spec - AsynchSpecification object
	 * @return service name
	 * @throws SDSServiceException
	 */
	public String getServiceName(AsynchSpecification spec)
	        throws SDSServiceException
	{
		if (spec == null)
		{
			return null;
		}
		String associationsMapKey = null;
		try
        {
		    String name = spec.getClass().getName();
		    // Keeps the simple class name. With no package, lastIndexOf gives -1, so +1 keeps the
		    // whole name.
		    name = name.substring(name.lastIndexOf('.')+1);
		    // Lowercases only the first letter to match the association keys; for example, a class
		    // a.b.RunSpec gives the key runSpec.
		    associationsMapKey = name.substring(0,1).toLowerCase() + name.substring(1);
        }
        catch (Throwable t)
        {
		    SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(t.getLocalizedMessage());
		    SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug("Error retrieving service for class [" + spec.getClass().getName() + "]");
		    throw new SDSServiceException(I18NCode.SSV_NO_SERVICE_NAME);
        }

        return getServiceName(associationsMapKey);
	}
	
	private String getServiceName(String associationsMapKey)
	{
	    String serviceName = null;
		// get the service object that matches key
		Object serviceAssociationObject = serviceAssociationsMap.get(associationsMapKey);
		if (serviceAssociationObject != null)
		{
			ServiceAssociation serviceAssociation = (ServiceAssociation) serviceAssociationObject;
			serviceName = serviceAssociation.getService();
		}
		//if not found, the service name stays null
		return serviceName;
	}
	
	/**
	 * Retrieve the stub implementation for the given service.
	 * @param serviceName -The service name.
	 * @return stub implementation
	 */
	public String getStubImplClass(String serviceName)
	{
		return (String) serviceStubsMap.get(serviceName);	
	}

	/**
	 * Returns a list of services providing session affinity.
	 * 
	 * @return list of services providing session affinity
	 */
	public List <String> getSessionAffinityServices()
	{
		// Returns a copy so callers cannot change the stored list.
		List <String> copyOfSessionAffinityServices = new ArrayList <String> ();
		copyOfSessionAffinityServices.addAll(sessionAffinityServices);
		return copyOfSessionAffinityServices;
	}
	
	/**
	 * Load the service metadata from xml config file into memory.
	 */
    @SuppressWarnings("unchecked")
	private void init()
	{
		Document document = null;
		
		// If the resource is missing or fails to parse, both maps and the list stay empty, so
		// every lookup returns null.
		URL url = ServiceMetadata.class.getResource(SERVICE_METATDATA);
		
		if(url != null)
		{
			SAXReader reader = new SAXReader();
			try
			{
				document = reader.read(url);
			}
			catch (DocumentException e)
			{
				document = null;
			}
		}

		if(document != null)
		{
			Node classNameNode = null;
			Node serviceNode = null;
			// A parsed file must contain this element and serviceAPI, because selectSingleNode
			// returns null otherwise and the next call fails.
			Element associations = (Element) document.selectSingleNode("//serviceMetadata/associations");
			Iterator associationIterator = associations.elementIterator("association");
			while (associationIterator.hasNext())
			{
				Element association = (Element) associationIterator.next();
				classNameNode = association.element("class");
				serviceNode = association.element("service");
				// A repeated class name replaces the earlier association.
				serviceAssociationsMap.put(classNameNode.getText(), new ServiceAssociation(classNameNode.getText(), serviceNode.getText()));
			}
			
			Element serviceStubs = (Element) document.selectSingleNode("//serviceMetadata/serviceAPI");
			Node serviceNameNode = null;
			Node classNode = null;
			Iterator stubIterator = serviceStubs.elementIterator("stub");
			while (stubIterator.hasNext())
			{
				Element stub = (Element) stubIterator.next();
				serviceNameNode = stub.element("service");
				classNode = stub.element("class");
				Attribute attrib = ((Element)serviceNameNode).attribute("defaultToSessionAffinity");
				// Only the exact, case-sensitive text true counts. The attribute sits on the
				// stub's service element.
				if (attrib != null && attrib.getText().equals("true"))
				{
					//save the service name that is marked as default to session affinity
					sessionAffinityServices.add( serviceNameNode.getText());
				}			
				// A service listed in two stubs keeps the last class here but may appear twice in
				// the affinity list.
				serviceStubsMap.put(serviceNameNode.getText(), classNode.getText());
			}
			
		}
	}
}
