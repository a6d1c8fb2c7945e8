/*
 * Stand-in for the logging library's InvalidLoggingCookieException: a logging cookie that cannot
 * be parsed.
 */
package com.ibm.bi.logging.glug.support;

/**
 * The text is not a logging cookie.
 */
public class InvalidLoggingCookieException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidLoggingCookieException(final String message) {
        super(message);
    }

    public InvalidLoggingCookieException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
