/*
 * Localizable exception for service setup failures, carrying an I18NCode with optional message
 * parameters and an optional nested LocalizableException; each constructor passes its arguments
 * straight to the matching superclass constructor. SDSSoapService.init throws it when the
 * configured service cannot be found.
 */
package com.norbevia.jsmcommon.soap.service;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.i18n.LocalizableException;

public class ServiceConfigurationException extends LocalizableException
{
	
    public ServiceConfigurationException(I18NCode code)
    {
        super(code);
    }
    
    public ServiceConfigurationException(I18NCode code,
            LocalizableException nested)
    {
        super(code, nested);
    }
    
    public ServiceConfigurationException(I18NCode code, Object[] params)
    {
        super(code, params);
    }
    
    public ServiceConfigurationException(I18NCode code, Object[] params,
            LocalizableException nested)
    {
        super(code, params, nested);
    }
    
}
