package com.norbevia.jsmcommon.lock;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.i18n.LocalizableException;

/**
 * Thrown when a resource cannot be locked, unlocked or looked up in the lock store. It is also
 * the failure result the locker thread hands back to a waiting lock request.
 */
public class ResourceLockException extends LocalizableException
{
    /**
     * @param code A code representing the message, compatible with the message catalogs
     * @param params An ordered array of parameters substitutions for the message
     */
    public ResourceLockException(I18NCode code, Object[] params)
    {
        super(code, params);
    }

    /**
     * @param code A code representing the message, compatible with the message catalogs
     * @param params An ordered array of parameters substitutions for the message
     * @param nested The cause of the failure
     */
    public ResourceLockException(I18NCode code, Object[] params, Throwable nested)
    {
        super(code, params, nested);
    }
}
