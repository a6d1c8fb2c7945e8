package com.norbevia.jsmcommon.soap.client;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.i18n.LocalizableException;

/**
 * Thrown when the attachments of a SOAP message cannot be read.
 */
public class AttachmentException extends LocalizableException
{
    private static final long serialVersionUID = 1L;

    public AttachmentException(Throwable cause)
    {
        super(I18NCode.MSG_READING_ATTACH_ITR, new Object[] { cause.getMessage() }, cause);
    }
}
