/*
 * Stand-in for the vendor's SOAP container (pogo): the exception that a handler throws
 * to stop the handler chain.
 */
package com.norbevia.pogo.pdk;

/**
 * Thrown by a handler when it cannot process a message.
 */
public class PogoException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * @param message what went wrong
     */
    public PogoException(String message)
    {
        super(message);
    }

    /**
     * @param message what went wrong
     * @param cause   the underlying failure
     */
    public PogoException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
