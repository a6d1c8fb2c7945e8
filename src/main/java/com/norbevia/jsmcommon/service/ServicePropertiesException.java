/*
 * Checked exception that ServiceProperties throws when the configuration cannot be read, with the
 * usual message and cause constructors.
 */
package com.norbevia.jsmcommon.service;

public class ServicePropertiesException extends Exception
{
    public ServicePropertiesException()
    {
        super();
    }

    public ServicePropertiesException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public ServicePropertiesException(String message)
    {
        super(message);
    }

    public ServicePropertiesException(Throwable cause)
    {
        super(cause);
    }
}
