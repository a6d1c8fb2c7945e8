package com.norbevia.jsmcommon.soap.util;

import com.norbevia.jsmcommon.soap.service.IServiceConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of the IServiceConfiguration interface that contains
 * default configuration values.
 *
 */
public class SDSConfiguration implements IServiceConfiguration
{
    private static final String wsddfile = "/com/norbevia/jsmcommon/soap/sdsdeploy.wsdd";
    private static final String wsddClientFile = "/com/norbevia/jsmcommon/soap/sdsClientDeploy.wsdd";
    private static final String serviceName = "NorbeviaReportNetPort";
    private static Map properties;

    private static final SDSConfiguration m_instance = new SDSConfiguration();

    /**
     * Private constructor that initializes the properties map.
     */
    private SDSConfiguration()
    {
        // Runs once, while the class initializes m_instance. properties has no initializer of its
        // own, so nothing resets the map after this.
        properties = new HashMap();
        properties.put("wsdd.file", wsddfile);
        properties.put("wsdd.client.file", wsddClientFile);
        properties.put("service.name", serviceName);
    }

    /**
     * Returns the singleton instance.
     * 
     * @return the singleton instance
     */
    public static SDSConfiguration getInstance()
    {
        return m_instance;
    }

    /**
     * Returns the configuration property with the given name.
     * 
     * @param key
     *            a key for the configuration property
     * @return the configuration property with the given key name
     */
    @Override
    public Object getProperty(Object key)
    {
        // Returns null for a key that was never set.
        return properties.get(key);
    }

    /**
     * Sets the configuration property with the given name.
     * 
     * @param key
     *            a key for the configuration property
     * @param value
     *            the configuration property value
     */
    @Override
    public void setProperty(Object key, Object value)
    {
        // The map is static, so a change here is seen by every getInstance caller and may replace
        // one of the three defaults.
        properties.put(key, value);
    }

}
