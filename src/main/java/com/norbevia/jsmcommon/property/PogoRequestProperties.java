package com.norbevia.jsmcommon.property;

/**
 * POGO request property keys.  Use these keys to access values that are 
 * copied from the request thread into the request properties.
 * 
 *
 */
public class PogoRequestProperties {
	/**
	 * The SOAP envelope.  It is a String value.
	 */
	public static final String SOAP_ENVELOPE 	= "request.envelope";
	
	/**
	 * These are keys only. This class holds no values.
	 */
	public static final String SOAP_ATTACHMENTS = "request.attachments";
	
	/**
	 * This key uses the sds. prefix, unlike the two request. keys.
	 */
	public static final String TRUSTED_REQUEST	= "sds.TrustedRequest";
}
