/*
 * Stand-in for the vendor's SOAP container (pogo): the exception thrown when a SOAP
 * envelope cannot be read.
 */
package com.norbevia.pogo.pdk;

/**
 * Thrown when bytes or text do not hold a SOAP envelope.
 */
public class SOAPException extends PogoException
{
    private static final long serialVersionUID = 1L;

    /**
     * @param message what went wrong
     */
    public SOAPException(String message)
    {
        super(message);
    }

    /**
     * @param message what went wrong
     * @param cause   the underlying parse failure
     */
    public SOAPException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
