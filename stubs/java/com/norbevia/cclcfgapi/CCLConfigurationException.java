/*
 * Stand-in for the vendor configuration API's CCLConfigurationException: the checked exception
 * the configuration reader throws when its settings cannot be read.
 */
package com.norbevia.cclcfgapi;

/**
 * The settings file could not be read or parsed.
 */
public class CCLConfigurationException extends Exception {

    private static final long serialVersionUID = 1L;

    public CCLConfigurationException(final String message) {
        super(message);
    }

    public CCLConfigurationException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
