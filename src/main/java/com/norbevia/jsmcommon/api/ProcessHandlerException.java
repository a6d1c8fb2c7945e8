/*
 * Exception raised by the SDS process handler, built from an I18NCode plus optional message
 * parameters and an optional nested LocalizableException; each constructor passes its arguments
 * unchanged to SDSServiceException.
 */
package com.norbevia.jsmcommon.api;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.i18n.LocalizableException;

/** 
   SDS Process Handler Exception
 */
public class ProcessHandlerException extends SDSServiceException
{
	public ProcessHandlerException( I18NCode code )
	{
		super( code );
	}

	public ProcessHandlerException( I18NCode code, LocalizableException nested )
	{
		super( code, nested );
	}

	public ProcessHandlerException( I18NCode code, Object params[] )
	{
		super( code, params );
	}

	public ProcessHandlerException( I18NCode code , Object[] params, LocalizableException nested )
	{
		super( code, params, nested );
	}
}
