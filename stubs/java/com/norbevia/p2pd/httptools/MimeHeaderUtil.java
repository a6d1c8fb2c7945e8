/*
 * Stand-in for the vendor dispatcher's MimeHeaderUtil: reads MIME/HTTP headers.
 */
package com.norbevia.p2pd.httptools;

import java.util.Locale;

import javax.mail.internet.InternetHeaders;

/**
 * Helpers over MIME headers.
 */
public final class MimeHeaderUtil {

    private MimeHeaderUtil() {
    }

    /**
     * Returns whether the body is sent in chunks: the last transfer coding named by the
     * Transfer-Encoding headers is "chunked" (RFC 7230, 3.3.1; "gzip, chunked" is chunked).
     */
    public static boolean isChunked(final InternetHeaders headers) {
        final String[] values = headers.getHeader("Transfer-Encoding");
        if (values == null || values.length == 0) {
            return false;
        }
        final String last = values[values.length - 1];
        final String coding = last.substring(last.lastIndexOf(',') + 1).trim();
        return "chunked".equals(coding.toLowerCase(Locale.ENGLISH));
    }
}
