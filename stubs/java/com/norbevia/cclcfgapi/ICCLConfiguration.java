/*
 * Stand-in for the vendor configuration API's ICCLConfiguration: the settings of this
 * installation as the project's property classes read them (see CCLConfigurationFactory).
 */
package com.norbevia.cclcfgapi;

import org.dom4j.Element;

/**
 * Read access to the settings of this installation.
 * <p>
 * Settings are the direct children of the settings file's root element, looked up by element
 * name. A value is the trimmed text of such a child; an element setting is the child itself
 * (a copy), with its nested elements, in the shapes CRNProperties and CMProperties read.
 */
public interface ICCLConfiguration {

    /**
     * Returns the trimmed text of the named setting, "" for an empty one, or null when the
     * settings hold no such name.
     *
     * @param name the setting's element name
     * @param decrypt whether encrypted values are to be decrypted
     * @param resolve whether references in the value are to be resolved
     * @throws CCLConfigurationException when the settings file cannot be read
     */
    String getValue(String name, boolean decrypt, boolean resolve) throws CCLConfigurationException;

    /**
     * Returns a copy of the named setting's element, or null when the settings hold no such name.
     *
     * @throws CCLConfigurationException when the settings file cannot be read
     */
    Element getValueElement(String name, boolean decrypt) throws CCLConfigurationException;

    /**
     * As {@link #getValueElement(String, boolean)}.
     */
    Element getValueElement(String name, boolean decrypt, boolean resolve)
            throws CCLConfigurationException;

    /**
     * Resolves a path against the working folder of this installation: an absolute path is only
     * normalized, "." gives the working folder itself and "../configuration/x" gives the file x
     * in the install folder's configuration folder.
     */
    String resolveEffectivePath(String path);

    /**
     * Maps a requested content locale ("en_US", "EN-us", "fr") to the locale id used for content,
     * in the form "ll" or "ll-cc".
     *
     * @param fallback when true, a value that is not a known language maps to the server locale
     *        setting; when false it maps to null
     */
    String mapContentLocale(String locale, boolean fallback);

    /**
     * Maps a requested locale to the product (user interface) locale id, which is the language
     * alone: "fr-ca" gives "fr".
     *
     * @param fallback as for {@link #mapContentLocale(String, boolean)}
     */
    String mapProductLocale(String locale, boolean fallback);

    /**
     * Normalizes a locale id to "ll" or "ll-cc" in lower case: "en_US" gives "en-us". Null or
     * blank text gives null.
     */
    String normalizeLocale(String locale);
}
