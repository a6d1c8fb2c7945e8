/*
 * Stand-in for the vendor configuration API's configuration object: reads the plain XML settings
 * file of this installation (see CCLConfigurationFactory).
 */
package com.norbevia.cclcfgapi;

import java.io.File;
import java.io.StringReader;
import java.util.Iterator;
import java.util.Locale;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.InputSource;

/**
 * The settings are the direct children of the file's root element. The file holds no encrypted
 * values and no references other than {@value #INSTALL_DIR_REFERENCE}, which is replaced by the
 * install folder when the file is read, so the decrypt and resolve flags have nothing further to
 * act on.
 */
final class SettingsFileConfiguration implements ICCLConfiguration {

    /**
     * Text in the settings file that stands for the install folder.
     */
    static final String INSTALL_DIR_REFERENCE = "${jsm.install.dir}";

    private static final String SERVER_LOCALE = "serverLocale";

    private final File m_file;

    private final String m_installDir;

    /**
     * The root element, read on first use.
     */
    private Element m_root;

    SettingsFileConfiguration(final File file, final String installDir) {
        m_file = file;
        m_installDir = installDir;
    }

    public String getValue(final String name, final boolean decrypt, final boolean resolve)
            throws CCLConfigurationException {
        final Element element = getRoot().element(name);
        return (element == null) ? null : element.getTextTrim();
    }

    public Element getValueElement(final String name, final boolean decrypt)
            throws CCLConfigurationException {
        final Element element = getRoot().element(name);
        // A copy, so a caller cannot change the settings other callers read.
        return (element == null) ? null : element.createCopy();
    }

    public Element getValueElement(final String name, final boolean decrypt, final boolean resolve)
            throws CCLConfigurationException {
        return getValueElement(name, decrypt);
    }

    public String resolveEffectivePath(final String path) {
        return CCLConfigurationFactory.resolveEffectivePath(path);
    }

    public String mapContentLocale(final String locale, final boolean fallback) {
        final String normalized = normalizeLocale(locale);
        if (isKnownLanguage(normalized)) {
            return normalized;
        }
        return fallback ? serverLocale() : null;
    }

    public String mapProductLocale(final String locale, final boolean fallback) {
        String normalized = normalizeLocale(locale);
        if (!isKnownLanguage(normalized)) {
            normalized = fallback ? serverLocale() : null;
        }
        return (normalized == null) ? null : language(normalized);
    }

    public String normalizeLocale(final String locale) {
        if (locale == null || locale.trim().length() == 0) {
            return null;
        }
        final String id = locale.trim().replace('_', '-').toLowerCase(Locale.ENGLISH);
        final int separator = id.indexOf('-');
        if (separator < 0) {
            return id;
        }
        // Only language and country are kept: "en-us-posix" gives "en-us".
        final int end = id.indexOf('-', separator + 1);
        return (end < 0) ? id : id.substring(0, end);
    }

    private static String language(final String normalized) {
        final int separator = normalized.indexOf('-');
        return (separator < 0) ? normalized : normalized.substring(0, separator);
    }

    private static boolean isKnownLanguage(final String normalized) {
        if (normalized == null) {
            return false;
        }
        final String language = language(normalized);
        for (final String known : Locale.getISOLanguages()) {
            if (known.equals(language)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The normalized server locale setting, or null when it is unset or the settings cannot be
     * read.
     */
    private String serverLocale() {
        try {
            return normalizeLocale(getValue(SERVER_LOCALE, false, true));
        } catch (final CCLConfigurationException e) {
            return null;
        }
    }

    private synchronized Element getRoot() throws CCLConfigurationException {
        if (m_root == null) {
            final SAXReader reader = new SAXReader();
            // never resolve external entities
            reader.setEntityResolver((publicId, systemId) ->
                    new InputSource(new StringReader("")));
            final Document document;
            try {
                document = reader.read(m_file);
            } catch (final DocumentException e) {
                throw new CCLConfigurationException("Cannot read the settings file "
                        + m_file + ": " + e.getMessage(), e);
            }
            final Element root = document.getRootElement();
            replaceInstallDir(root);
            m_root = root;
        }
        return m_root;
    }

    /**
     * Replaces the install folder reference in every attribute value and text below the element.
     */
    private void replaceInstallDir(final Element element) {
        for (final Iterator it = element.attributeIterator(); it.hasNext();) {
            final Attribute attribute = (Attribute) it.next();
            attribute.setValue(replace(attribute.getValue()));
        }
        for (final Iterator it = element.nodeIterator(); it.hasNext();) {
            final Node node = (Node) it.next();
            if (node instanceof Element) {
                replaceInstallDir((Element) node);
            } else if (node.getNodeType() == Node.TEXT_NODE
                    || node.getNodeType() == Node.CDATA_SECTION_NODE) {
                node.setText(replace(node.getText()));
            }
        }
    }

    private String replace(final String text) {
        return (text == null) ? null : text.replace(INSTALL_DIR_REFERENCE, m_installDir);
    }
}
