/*
 * Stand-in for the vendor's SOAP container (pogo): the message context handed to each
 * handler: a map of named properties (request.envelope, <name>.envelope, response.*,
 * conversation.id, ...) plus the name of the response, the fault and respond().
 */
package com.norbevia.pogo.pdk;

import java.io.IOException;

/**
 * The state of one message as it goes through the handler chain.
 */
public interface MessageContext
{
    /**
     * @param name the property name
     * @return the property value, or null when it is not set
     */
    Object getProperty(String name);

    /**
     * Sets a property; a null value removes it.
     *
     * @param name  the property name
     * @param value the value
     */
    void setProperty(String name, Object value);

    /**
     * @return the name of the response; its envelope is the property
     *         <code>&lt;name&gt;.envelope</code>
     */
    String getResponseName();

    /**
     * @param name the name of the response
     */
    void setResponseName(String name);

    /**
     * Answers the message with the response of the given name.
     *
     * @param name the response name, whose envelope is <code>&lt;name&gt;.envelope</code>
     * @throws IOException if there is nothing to answer with or the message was already answered
     */
    void respond(String name) throws IOException;

    /**
     * @param fault the fault to answer with
     */
    void setFault(Fault fault);
}
