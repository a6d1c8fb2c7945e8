package com.norbevia.jsmcommon.api;

import com.norbevia.jsmcommon.util.SerialVersion;

/**
 * Use this exception to signal any invalid state.
 * A state is invalid when:
 * 1) an object has one of its properties set in such way that
 *    another method will fail if performed on this object.
 * 2) an object's method has been called before
 *    one of its mutators.
 */
public class InvalidStateException extends RuntimeException
{
    /**
     * A fixed value keeps serialized instances compatible across builds.
     */
    static final long serialVersionUID = SerialVersion.NUMBER;
    private static final String m_HEADER = "Object is in invalid state: ";
    
    /**
     * Constructor
     *
     * @param description the description of the invalid state
     */
    public InvalidStateException(String description)
    {
        // Every message starts with the invalid-state header.
        super(m_HEADER + description);
    }
}
