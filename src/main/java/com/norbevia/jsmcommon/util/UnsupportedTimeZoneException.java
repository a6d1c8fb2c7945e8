package com.norbevia.jsmcommon.util;

/**
 * Thrown by TimeZoneFactory for a time zone id that is null or that neither the supported table
 * nor the Java runtime knows.
 */
public class UnsupportedTimeZoneException extends Exception {

    static final long serialVersionUID = SerialVersion.NUMBER;

    private final String m_id;

    public UnsupportedTimeZoneException(String id) {
        super("The following TimeZone is not supported: " + id);
        m_id = id;
    }

    /**
     * The id that was not supported; may be null.
     */
    public String getId() {
        return m_id;
    }
}
