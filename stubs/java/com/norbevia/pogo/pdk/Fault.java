/*
 * Stand-in for the vendor's SOAP container (pogo): the fault a handler sets on a message
 * context; it carries the fault envelope that is sent back instead of a normal response.
 */
package com.norbevia.pogo.pdk;

/**
 * A fault raised while processing a message, with the envelope that describes it.
 */
public class Fault
{
    private final String m_message;
    private final BIBusEnvelope m_envelope;

    /**
     * @param message  a short description of the fault
     * @param envelope the envelope holding the SOAP fault
     */
    public Fault(String message, BIBusEnvelope envelope)
    {
        m_message = message;
        m_envelope = envelope;
    }

    /**
     * @return the description given at construction
     */
    public String getMessage()
    {
        return m_message;
    }

    /**
     * @return the envelope holding the SOAP fault
     */
    public BIBusEnvelope getEnvelope()
    {
        return m_envelope;
    }
}
