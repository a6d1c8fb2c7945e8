package com.norbevia.jsmcommon.soap.util;

/**
 * One association of the service metadata: an object class or specification name and the service
 * that handles it.
 */
public class ServiceAssociation
{
    private String className;
    private String service;

    /**
     * @param className the object class or specification name
     * @param service the name of the service for it
     */
    public ServiceAssociation(String className, String service)
    {
        this.className = className;
        this.service = service;
    }

    public String getClassName()
    {
        return className;
    }

    public String getService()
    {
        return service;
    }
}
