package com.norbevia.jsmcommon.soap.client.ports;

import com.norbevia.developer.schemas.bibus._3.AsynchReply;
import com.norbevia.developer.schemas.bibus._3.AsynchSpecification;
import com.norbevia.developer.schemas.bibus._3.Option;
import com.norbevia.developer.schemas.bibus._3.ParameterValue;
import com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject;
import com.norbevia.jsmcommon.security.EMFSecurityException;
import com.norbevia.jsmcommon.soap.client.SDKClientException;

/**
 * DeliveryServiceClientPort
 */
public interface DeliveryServiceClientPort extends ServiceAPI {

    /*
     * (non-Javadoc)
     * 
     * @see com.norbevia.developer.schemas.bibus._3.DeliveryService_PortType#validate(com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject,
     *      com.norbevia.developer.schemas.bibus._3.ParameterValue[],
     *      com.norbevia.developer.schemas.bibus._3.Option[])
     */
    public AsynchReply validate(SearchPathSingleObject searchPath, ParameterValue[] params, Option[] options)
        throws SDKClientException, EMFSecurityException;

    /*
     * (non-Javadoc)
     * 
     * @see com.norbevia.developer.schemas.bibus._3.DeliveryService_PortType#validateSpecification(com.norbevia.developer.schemas.bibus._3.AsynchSpecification,
     *      com.norbevia.developer.schemas.bibus._3.ParameterValue[],
     *      com.norbevia.developer.schemas.bibus._3.Option[])
     */
    public AsynchReply validateSpecification(AsynchSpecification asynchSpec, ParameterValue[] params, Option[] options)
        throws SDKClientException, EMFSecurityException;
}
