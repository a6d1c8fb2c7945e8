package com.norbevia.jsmcommon.soap.util;

/**
 * A notification object naming the service it applies to.
 *  
 */
public class ServiceContextNotification
{
    private String service;

    /**
     * The constructor for a service notification object.
     * @param string The name of the service for which this notification applies
     */
    public ServiceContextNotification(String string)
    {
        // Stored as given, null included; there is no setter, so the name never changes
        // afterwards.
        service = string;
    }

    /**
     * @return The name of the service for which this notification applies
     */
    public String getService()
    {
        return service;
    }

}
