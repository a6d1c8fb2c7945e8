package com.norbevia.jsmcommon.soap.service;

import com.norbevia.pogo.pdk.MessageContext;
import com.norbevia.pogo.pdk.PogoException;

/**
 * Interface for SDSHandler
 * 
 * | IHANDLER
 * | |-- AxisServiceHandler
 */
public interface IHandler 
{
	/**
	 *  Performs any preparation necessary to process the request (e.g. transforming the
	 *  pogo request object to a SOAP object).   
	 */
	public abstract void prepare() throws PogoException;

	/**
	 * Invokes the web service using the same method call that pogo would.  It is
	 * important for SoapBinding to support this method is the call through SDS.
	 * This implementation provides the default will be overridden for 
	 * request processors that require dynamic binding modification (e.g. must
	 * specify url and operation by calling setTargetEndpointAddress and
	 * setOperationName).
	 */
	public abstract void execute();
	
	
	void setContext(MessageContext context);
	

}
