/*
 * Carries an I18NCode, optional message parameters and an optional nested LocalizableException,
 * passing each combination straight to the matching LocalizableException constructor.
 */
package com.norbevia.jsmcommon.property;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.i18n.LocalizableException;

/**
 * Exception thrown by the property managers
 */
public final class PropertiesException extends LocalizableException {
	public PropertiesException(I18NCode code){
		super(code);
	}
	
	public PropertiesException(I18NCode code, LocalizableException nested){
		super(code, nested);
	}
	
	public PropertiesException(I18NCode code, Object[] params){
		super(code, params);
	}
	
	/**
	 * Only a LocalizableException can be nested, so a plain exception must be wrapped first.
	 */
	public PropertiesException(I18NCode code, Object[] params, LocalizableException nested){
		super(code, params, nested);
	}
}
