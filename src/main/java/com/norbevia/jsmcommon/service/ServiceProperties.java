/*
 * Reads name/value pairs from each property child of a properties element under the given config
 * element into a map that getProperty later looks up by name. Any failure while reading is wrapped
 * in a ServicePropertiesException.
 */
package com.norbevia.jsmcommon.service;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;
import org.dom4j.Node;

public class ServiceProperties
{	
	private Map<String, String> m_properties = new HashMap<String, String>();

	public ServiceProperties(Element config) throws ServicePropertiesException
	{		
		Iterator<Node> it = null;
		
		try
		{		
			List<Node> nodes = 
				config.selectNodes(
					"properties/property");
	        
			if (nodes != null && nodes.size() > 0)
			{
				it = nodes.iterator();
		         
				while (it.hasNext())
				{
					Element e = (Element)it.next();
		             
					String name = e.attributeValue("name");
					String value = e.attributeValue("value");
		             
					// An entry missing either attribute is skipped, and a repeated name keeps the
					// last value read.
					if (name != null & value != null) 
					{
						m_properties.put(name, value);
					}
				}
			}
		}
		catch (Exception e)
		{
			throw new ServicePropertiesException(e);
		}
	}

	public String getProperty(String name)
	{
		// Returns null for a name that was never configured.
		return m_properties.get(name);
	}
}
