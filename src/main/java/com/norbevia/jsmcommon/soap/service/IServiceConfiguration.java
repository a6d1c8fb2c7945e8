package com.norbevia.jsmcommon.soap.service;

/**
 * This interface defines the available keys for
 * service configuration parameters.
 */
public interface IServiceConfiguration
{
    /*
     * Property that specifies the location of the wsdd file to be used 
     * in the web service request.
     */
    public final static String WSDD_FILE            = "wsdd.file";
    
    /*
     * Property that specifies the location of the wsdd file to be used by
     * client side axis
     * 
     */
    public final static String WSDD_CLIENT_FILE     = "wsdd.client.file";

    /*
     * The property that specifies the service name to look up.
     */
    public final static String SERVICE_NAME         = "service.name";
    
    /*
     * Generic getter
     */
    public Object getProperty(Object key);
    
    /*
     * Generic setter
     */
    public void setProperty(Object key, Object value);
    
    
}
