package com.norbevia.jsmcommon.soap.service;

import javax.xml.namespace.QName;

public final class ServiceConstants
{
    /**
     * Keyname in pogo context for the session id
     */
	public static final String SESSION_KEY = "BINDING_SESSION_KEY";
	
    /**
     * Keyname in pogo context for the bibus envelope 
     */
	public static final String ENVELOPE_KEY = "BINDING_ENVELOPE_KEY";
	
    /**
     * Keyname in the soap message context for the service context
     */
    public static final String SERVICE_CONTEXT = "jsmcommon.service.context";
    
    /**
     * The key in the jsm message context to get at the async context
     */
    public static final String ASYNC_CONTEXT = "jsmcommon.async.context";
    
    /**
     * The key in the jsm message context (disp) to get at the async context
     */
    public static final String DISP_ASYNC_CONTEXT = "request.asyncContextImpl";
    
    /**
     * The responder
     */
    public static final String POGO_RESPONDER    = "pogo.responder";
    /**
     * The key in the HTTP data request to get at the conversation ID.
     */
	public static final String CONVERSATION_ID = "conversation.id";	
	
	public static final String BIBUS_NS = "http://developer.norbevia.com/schemas/bibus/3/";
	public static final String BIBUS_HDR = "biBusHeader";
	public static final QName BUS_QNAME = new QName(BIBUS_NS, BIBUS_HDR);
}
