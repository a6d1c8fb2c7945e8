/*
 * Stand-in for the logging library's LoggingCookie: the cookie that turns on logging for a user
 * session until it expires.
 */
package com.ibm.bi.logging.glug.support;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A logging cookie is a list of fields {@code name=value}, joined by '&' with names and values
 * URL-encoded, and sent as unpadded URL-safe Base64 of that text's UTF-8 bytes. The field
 * {@code expires} (epoch milliseconds) is required; the others (for example a logging level) are
 * kept as they are, in their order.
 */
public class LoggingCookie {

    private static final String EXPIRES = "expires";

    private static final String UTF_8 = "UTF-8";

    private final Map<String, String> m_fields;

    private final long m_expires;

    private LoggingCookie(final Map<String, String> fields, final long expires) {
        m_fields = fields;
        m_expires = expires;
    }

    public static LoggingCookie parseCookie(final String encoded)
            throws InvalidLoggingCookieException {
        if (encoded == null || encoded.trim().length() == 0) {
            throw new InvalidLoggingCookieException("No logging cookie");
        }
        final String text;
        try {
            text = new String(Base64.getUrlDecoder().decode(encoded.trim()),
                              StandardCharsets.UTF_8);
        } catch (final IllegalArgumentException e) {
            throw new InvalidLoggingCookieException("The logging cookie is not Base64", e);
        }
        final Map<String, String> fields = new LinkedHashMap<String, String>();
        for (final String field : text.split("&")) {
            final int equals = field.indexOf('=');
            if (equals <= 0) {
                throw new InvalidLoggingCookieException("Bad logging cookie field: " + field);
            }
            try {
                fields.put(URLDecoder.decode(field.substring(0, equals), UTF_8),
                           URLDecoder.decode(field.substring(equals + 1), UTF_8));
            } catch (final IllegalArgumentException e) {
                throw new InvalidLoggingCookieException("Bad logging cookie field: " + field, e);
            } catch (final UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        final String expires = fields.get(EXPIRES);
        if (expires == null) {
            throw new InvalidLoggingCookieException("The logging cookie has no expiry");
        }
        try {
            return new LoggingCookie(fields, Long.parseLong(expires));
        } catch (final NumberFormatException e) {
            throw new InvalidLoggingCookieException("Bad logging cookie expiry: " + expires, e);
        }
    }

    /**
     * Whether the expiry time has been reached.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() >= m_expires;
    }

    /**
     * The cookie in the form {@link #parseCookie(String)} reads.
     */
    public String toEncodedString() {
        final StringBuilder text = new StringBuilder();
        try {
            for (final Map.Entry<String, String> field : m_fields.entrySet()) {
                if (text.length() > 0) {
                    text.append('&');
                }
                text.append(URLEncoder.encode(field.getKey(), UTF_8))
                    .append('=')
                    .append(URLEncoder.encode(field.getValue(), UTF_8));
            }
        } catch (final UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getUrlEncoder().withoutPadding()
            .encodeToString(text.toString().getBytes(StandardCharsets.UTF_8));
    }
}
