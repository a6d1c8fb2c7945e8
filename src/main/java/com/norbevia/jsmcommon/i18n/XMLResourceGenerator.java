/*
 * Builds and caches chains of XMLResource objects per locale from XML language files.
 * getResource(Locale) turns the locale into bundle names such as ncmsgrt_en and ncmsgrt_en_US. It
 * lazily creates a LocaleFileManager and loads the root file first. Each more specific file is
 * then loaded with the previous one as its parent, so lookups fall back from variant to country to
 * language to root. All cache reads, writes and file loading happen while holding m_lock, because
 * the static cache and file manager are shared by every caller.
 */
package com.norbevia.jsmcommon.i18n;

import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.tree.DefaultElement;
import org.dom4j.tree.DefaultEntity;
import org.dom4j.tree.DefaultText;
import org.xml.sax.SAXException;

public class XMLResourceGenerator {

    /**
     * Cache keyed by bundle name; the root resource is stored under the bare base name.
     */
    private static Map m_resources = new HashMap();

    private static LocaleFileManager m_file_manager = null;

    private static Object m_lock = new Object();

    /**
     * The locale must not be null, since calculateBundleNames calls its getters before the lock is
     * taken.
     */
    protected static XMLResource getResource(Locale locale) {

        XMLResource resource = null;
        Vector names = calculateBundleNames(LocaleFileManager.FILENAME, locale);
        synchronized (m_lock) {
            // Only the most specific name is checked here. If that file does not exist it is never
            // cached, so such locales take the slow path on every call, although the less specific
            // names then come from the cache.
            if (!names.isEmpty() && m_resources.containsKey(names.lastElement())) {
                resource = (XMLResource) m_resources.get(names.lastElement());
            } else {

                // Created lazily inside the lock, so only one instance is ever built.
                if (m_file_manager == null) {
                    m_file_manager = new LocaleFileManager();
                }

                XMLResource rootResource = (XMLResource) m_resources.get(LocaleFileManager.FILENAME);

                if (rootResource == null) {
                    // Throws MissingResourceException when the root file cannot be found or read,
                    // and the exception leaves the synchronized block.
                    File rootFile = m_file_manager.getRootLanguageFile();
                    
                    rootResource = XMLResourceGenerator.getResource(null, rootFile);
                    m_resources.put(LocaleFileManager.FILENAME, rootResource);
                }

                // Names are empty only when the locale has no language, country or variant, for
                // example new Locale("", ""); the root alone is then returned.
                if (names.size() == 0) {
                    resource = rootResource;
                } else {

                    XMLResource parent = rootResource;
                    resource = rootResource;

                    // For en_US, ncmsgrt_en is loaded with the root as parent, then ncmsgrt_en_US
                    // with ncmsgrt_en as parent. If ncmsgrt_en.xml is absent, ncmsgrt_en_US hangs
                    // directly off the root. The result is the last resource found, or the root if
                    // none is found.
                    for (int i = 0;i < names.size();i++) {
                        if (m_resources.containsKey(names.get(i))) {
                            parent = (XMLResource) m_resources.get(names.get(i));
                            resource = parent;
                        } else {
                            File resourceFile = m_file_manager.getLanguageFile((String) names.get(i));
                            if (resourceFile != null) {
                                resource = XMLResourceGenerator.getResource(parent, resourceFile);
                                m_resources.put(names.get(i), resource);
                                parent = resource;
                            }
                        }
                    }
                }
            }
            // Wakes one thread blocked in m_lock.wait(), if any; this method itself never waits.
            m_lock.notify();
        }

        return resource;
    }

    /**
     * Returns null when the file cannot be opened or parsed, after logging the error. Other
     * runtime exceptions, such as those from a message_type without code or text, are not caught.
     */
    private static XMLResource getResource(XMLResource parent, File file) {
        XMLResource resource = null;
        InputStream stream = null;
        try {
            stream = new FileInputStream(file);
            SAXReader reader = new SAXReader();
            // do not resolve external entities
            try {
                // If the parser rejects either feature, the failure is only logged at debug level
                // and parsing still goes ahead.
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {
                SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(e);
            }
            Document doc = reader.read(stream);

            Element root = doc.getRootElement();

            // The XPath selects message_type elements at any depth. A code that appears twice
            // keeps the text of the later one.
            List messages = root.selectNodes("//message_type");
            Iterator itr = messages.iterator();
            resource = new XMLResource(parent);
            while (itr.hasNext()) {
                Element message = (Element) itr.next();

                Element code = message.element("code");
                Element text = message.element("text");

                String key = code.getText();
                String value = "";

                // Mixed content means the text contains child elements as well as text. Its nodes
                // are walked in order to build a template with numbered {n} placeholders.
                if (text.hasMixedContent()) {
                    StringBuffer buffer = new StringBuffer();
                    List bits = text.content();
                    Iterator content = bits.iterator();

                    while (content.hasNext()) {
                        Object next = content.next();

                        if (next instanceof DefaultElement) {
                            // placeholder element: the attribute's last letter selects the argument index
                            DefaultElement def = (DefaultElement) next;
                            // Only the first attribute is read. Its last letter from a to f maps
                            // to {0} through {5}, so a value ending in "c" becomes "{2}". Any
                            // other ending appends nothing. Nodes other than elements, text and
                            // entities are dropped.
                            Attribute attr = def.attribute(0);
                         
                            if (attr.getValue().endsWith("a")) {
                                buffer.append("{0}");
                                continue;
                            } else if (attr.getValue().endsWith("b")) {
                                buffer.append("{1}");
                                continue;
                            } else if (attr.getValue().endsWith("c")) {
                                buffer.append("{2}");
                                continue;
                            } else if (attr.getValue().endsWith("d")) {
                                buffer.append("{3}");
                                continue;
                            } else if (attr.getValue().endsWith("e")) {
                                buffer.append("{4}");
                                continue;
                            } else if (attr.getValue().endsWith("f")) {
                                buffer.append("{5}");
                            }
                            continue;
                        } else if (next instanceof DefaultText) {
                            DefaultText def = (DefaultText) next;
                            buffer.append(def.getText());
                            continue;
                        } else if (next instanceof DefaultEntity) {
                            DefaultEntity def = (DefaultEntity) next;
                            buffer.append(def.getText());
                        }
                    }
                    value = buffer.toString();
                } else {
                    // Plain text is stored as is, with no placeholder conversion.
                    value = text.getText();
                }
                resource.setString(key, value);
            }
        } catch (DocumentException e) {
            // A parse failure leaves resource null, because it is only created after a successful
            // read.
            SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(e);
            SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.ERROR,
                    I18NCode.GEN_3RD_PARTY_FAULT, new String[] { e.getMessage() + ""});

        } catch (FileNotFoundException e) {
            SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(e);
            SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.ERROR,
                    I18NCode.GEN_3RD_PARTY_FAULT, new String[] { e.getMessage() + ""});

        } finally {
            // Runs on every path, so the file stream is closed even after a parse error.
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(e);
                SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.ERROR,
                        I18NCode.GEN_3RD_PARTY_FAULT, new String[] { e.getMessage() + ""});

            }
        }

        return resource;
    }

    /**
     * Returns names from least to most specific, with each name extending the previous one. en_US
     * gives [ncmsgrt_en, ncmsgrt_en_US]. An empty inner part still adds its separator, so language
     * en with variant X and no country gives ncmsgrt_en__X as the last name.
     */
    private static Vector calculateBundleNames(String baseName, Locale locale) {
        Vector result = new Vector(3);
        String language = locale.getLanguage();
        int languageLength = language.length();
        String country = locale.getCountry();
        int countryLength = country.length();
        String variant = locale.getVariant();
        int variantLength = variant.length();

        // Empty result for a locale with no language, country or variant; the caller then uses the
        // root resource.
        if (languageLength + countryLength + variantLength == 0)
            return result;

        StringBuffer temp = new StringBuffer(baseName);
        temp.append('_');
        temp.append(language);
        result.addElement(temp.toString());
        if (countryLength + variantLength == 0)
            return result;

        temp.append('_');
        temp.append(country);
        result.addElement(temp.toString());
        if (variantLength == 0)
            return result;

        temp.append('_');
        temp.append(variant);
        result.addElement(temp.toString());
        return result;
    }
}
