/*
 * Stand-in for the logging library's GlugLoggingContext: holds the logging control that a logging
 * cookie sets for the current thread's request.
 */
package com.ibm.bi.logging.glug.support.web;

import com.ibm.bi.logging.glug.support.InvalidLoggingCookieException;
import com.ibm.bi.logging.glug.support.LoggingCookie;

/**
 * The logging control of the request on the current thread.
 */
public final class GlugLoggingContext {

    private static final ThreadLocal<LoggingCookie> s_control = new ThreadLocal<LoggingCookie>();

    private GlugLoggingContext() {
    }

    /**
     * Sets the current thread's logging control from an encoded logging cookie; a cookie that is
     * invalid or expired clears it.
     */
    public static void setupLoggingControl(final String encodedCookie) {
        LoggingCookie cookie;
        try {
            cookie = LoggingCookie.parseCookie(encodedCookie);
        } catch (final InvalidLoggingCookieException e) {
            cookie = null;
        }
        if (cookie == null || cookie.isExpired()) {
            s_control.remove();
        } else {
            s_control.set(cookie);
        }
    }

    /**
     * The current thread's logging control, or null when none is set.
     */
    public static LoggingCookie getLoggingControl() {
        return s_control.get();
    }
}
