/*
 * Localizable exception for the SDS services; each constructor passes an I18NCode and optional
 * parameters, nested cause or severity unchanged to LocalizableException, and
 * ChainedServiceException extends it to carry subrequest faults.
 */
package com.norbevia.jsmcommon.api;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.i18n.LocalizableException;

/** 
	Localizable exception raised by the SDS services.
*/
public class SDSServiceException extends LocalizableException
{
	public SDSServiceException(I18NCode code)
	{
		super(code);
	}

	public SDSServiceException(I18NCode code, Object[] params)
	{
		super(code, params);
	}

	public SDSServiceException(I18NCode code, Throwable nested) 
	{
		super(code, nested);
	}

	public SDSServiceException(I18NCode code, Object[] params, Throwable nested) 
	{
		super(code, params, nested);
	}

	public SDSServiceException( I18NCode code, Object[] params, com.norbevia.developer.schemas.bibus._3.SeverityEnum severity )
	{
		// The severity form always has no nested cause.
		super( code, params, null, severity );
	}
}
