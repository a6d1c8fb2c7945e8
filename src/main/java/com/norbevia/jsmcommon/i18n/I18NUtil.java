package com.norbevia.jsmcommon.i18n;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Turns an I18NCode and its parameters into text for a locale. The texts are read from the
 * ncmsgrt message files through XMLResourceGenerator, and the parameters are put in with
 * MessageFormat.
 */
public class I18NUtil {

    private I18NUtil() {
    }

    /**
     * Returns the text of the code for the locale, with params in place of {0}, {1} and so on.
     * Never throws for a missing message: when the key or the message files cannot be found, the
     * result is the code's id followed by the parameters, so exception and log text always carry
     * both.
     *
     * @param code the message code; its getCode() value is the key in the message files
     * @param params the values for the placeholders; may be null
     * @param locale the locale of the text; null means the JVM default locale
     * @return the formatted message
     */
    public static String getMessage(I18NCode code, Object[] params, Locale locale) {
        Locale target = (locale != null ? locale : Locale.getDefault());
        Object[] args = (params != null ? params : new Object[0]);
        try {
            String pattern = getResource(target).getString(code.getCode());
            return new MessageFormat(pattern, target).format(args);
        } catch (MissingResourceException e) {
            return getFallbackMessage(code, args);
        } catch (IllegalArgumentException e) {
            // the text is not a valid MessageFormat pattern
            return getFallbackMessage(code, args);
        }
    }

    /**
     * Returns the text of a code that takes a single parameter, {0}.
     */
    public static String getMessage(I18NCode code, String param, Locale locale) {
        return getMessage(code, new Object[] { param }, locale);
    }

    /**
     * Returns the text of a code that takes no parameters.
     */
    public static String getMessage(I18NCode code, Locale locale) {
        return getMessage(code, new Object[0], locale);
    }

    /**
     * Returns the messages for the locale as a ResourceBundle, with the texts unformatted. The
     * base is the message base of the codes (I18NCode.getMessageBase(), "ncmsg"), whose texts are
     * all held in the ncmsgrt message files. As with any bundle, getString throws
     * MissingResourceException for a key that no file of the locale's chain holds.
     *
     * @param base the message base, "ncmsg"
     * @param locale the locale of the texts; null means the JVM default locale
     * @return a bundle over the locale's message files
     */
    public static ResourceBundle getResourceBundle(String base, Locale locale) {
        final Locale target = (locale != null ? locale : Locale.getDefault());
        final XMLResource resource = XMLResourceGenerator.getResource(target);
        return new ResourceBundle() {

            @Override
            protected Object handleGetObject(String key) {
                if (resource == null) {
                    return null;
                }
                try {
                    return resource.getString(key);
                } catch (MissingResourceException e) {
                    return null;
                }
            }

            /**
             * XMLResource gives no list of its keys, so the bundle can only be read key by key.
             */
            @Override
            public Enumeration<String> getKeys() {
                return Collections.enumeration(Collections.<String> emptyList());
            }

            @Override
            public Locale getLocale() {
                return target;
            }
        };
    }

    /**
     * The resource chain of the locale. Throws MissingResourceException when the root file
     * ncmsgrt.xml cannot be found, read or parsed.
     */
    private static XMLResource getResource(Locale locale) {
        XMLResource resource = XMLResourceGenerator.getResource(locale);
        if (resource == null) {
            throw new MissingResourceException("Unable to read the message files",
                    XMLResourceGenerator.class.getName(), LocaleFileManager.FILENAME);
        }
        return resource;
    }

    /**
     * The id of the code, then the parameters separated by commas, e.g. "MSG_X: a, b".
     */
    private static String getFallbackMessage(I18NCode code, Object[] params) {
        StringBuffer buffer = new StringBuffer(code.getCode());
        for (int i = 0; i < params.length; i++) {
            buffer.append(i == 0 ? ": " : ", ");
            buffer.append(params[i]);
        }
        return buffer.toString();
    }
}
