package com.norbevia.jsmcommon.util;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * XML text helpers.
 */
public class XMLUtils {

    private XMLUtils() {
    }

    /**
     * Undoes XML escaping: the entities &amp;lt; &amp;gt; &amp;quot; &amp;apos; &amp;amp; and
     * numeric character references become the characters they stand for, so escaped XML text can
     * be parsed as XML. Null gives null.
     */
    public static String unEscape(String text) {
        return StringEscapeUtils.unescapeXml(text);
    }
}
