/*
 * Exception for task persistence failures that carries an I18NCode message key, plus optional
 * parameters or a cause, for LocalizableException to resolve.
 */
package com.norbevia.jsmcommon.tse;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.i18n.LocalizableException;

public class TaskPersistLayerException extends LocalizableException
{
	public TaskPersistLayerException(I18NCode messageCode,
			Object[] messageParameters)
	{
		super(messageCode, messageParameters);
	}

	public TaskPersistLayerException(I18NCode messageCode, Exception e)
	{
		super(messageCode, e);
	}
    
    
    /**
     * A bare cause, such as an SQLException from TaskPropertyRecord, is reported under the generic
     * GEN_MULTIPLE_ERRORS code.
     */
    public TaskPersistLayerException(Exception e)
	{
		super(I18NCode.GEN_MULTIPLE_ERRORS, e);
	}
    
    
    public TaskPersistLayerException(I18NCode messageCode)
	{
		super(messageCode);
	}

    
    
}
