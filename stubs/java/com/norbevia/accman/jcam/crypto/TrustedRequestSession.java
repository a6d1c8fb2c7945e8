/*
 * Stand-in for the vendor sign-in service's TrustedRequestSession: signs a SOAP message for a
 * service and checks such a signature, with the trust key of this JVM.
 */
package com.norbevia.accman.jcam.crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.Node;
import org.dom4j.QName;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The trust mark is one element in the envelope's SOAP header:
 * {@code <trust:messageTrust service="ID" mac="base64"/>}. The MAC covers the service ID and a
 * canonical form of the whole envelope without the mark: namespace URIs and local names,
 * attributes in sorted order with prefixed values resolved to their namespace URI, and trimmed
 * text. The check therefore survives the message being parsed and written again, and fails when
 * any name, attribute or text of the envelope changes.
 */
public class TrustedRequestSession {

    static final String TRUST_NAMESPACE = "urn:jsm-stand-in:message-trust";

    private static final QName MARK = QName.get("messageTrust", "trust", TRUST_NAMESPACE);

    private static final String SERVICE = "service";

    private static final String MAC = "mac";

    private static final String PURPOSE = "message";

    TrustedRequestSession() {
    }

    /**
     * Returns the message with a trust mark for the service in its SOAP header, in place of any
     * mark it had. A header is added when the envelope has none.
     */
    public byte[] setMessageTrust(final String serviceID, final byte[] message)
            throws CAMCryptoException {
        if (serviceID == null || serviceID.length() == 0) {
            throw new CAMCryptoException("No service ID to sign the message for");
        }
        final Document document = parse(message);
        final Element envelope = document.getRootElement();
        for (final Element mark : findMarks(envelope)) {
            mark.detach();
        }
        final Element header = getOrAddHeader(envelope);
        final byte[] mac = mac(serviceID, envelope);
        final Element mark = DocumentHelper.createElement(MARK);
        mark.addAttribute(SERVICE, serviceID);
        mark.addAttribute(MAC, Base64.getEncoder().encodeToString(mac));
        header.add(mark);
        return write(document);
    }

    /**
     * Returns the service ID the message was marked for, or "" when it carries no mark. The mark
     * is not checked here; see {@link #isTrusted(byte[])}.
     */
    public String getServiceID(final byte[] message) throws CAMCryptoException {
        final List<Element> marks = findMarks(parse(message).getRootElement());
        if (marks.size() != 1) {
            return "";
        }
        final String service = marks.get(0).attributeValue(SERVICE);
        return (service == null) ? "" : service;
    }

    /**
     * Returns whether the message carries exactly one trust mark and the mark's MAC matches the
     * message as it is now.
     */
    public boolean isTrusted(final byte[] message) throws CAMCryptoException {
        final Element envelope = parse(message).getRootElement();
        final List<Element> marks = findMarks(envelope);
        if (marks.size() != 1) {
            return false;
        }
        final String service = marks.get(0).attributeValue(SERVICE);
        final String mac = marks.get(0).attributeValue(MAC);
        if (service == null || mac == null) {
            return false;
        }
        final byte[] given;
        try {
            given = Base64.getDecoder().decode(mac);
        } catch (final IllegalArgumentException e) {
            return false;
        }
        return MessageDigest.isEqual(given, mac(service, envelope));
    }

    private static byte[] mac(final String serviceID, final Element envelope)
            throws CAMCryptoException {
        return TrustKey.mac(PURPOSE, serviceID.getBytes(StandardCharsets.UTF_8),
                canonicalForm(envelope));
    }

    private static Document parse(final byte[] message) throws CAMCryptoException {
        if (message == null) {
            throw new CAMCryptoException("No message");
        }
        try {
            final SAXReader reader = new SAXReader();
            // a SOAP message carries no document type declaration
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            reader.setEntityResolver((publicId, systemId) ->
                    new InputSource(new StringReader("")));
            return reader.read(new ByteArrayInputStream(message));
        } catch (final DocumentException e) {
            throw new CAMCryptoException("The message is not XML: " + e.getMessage(), e);
        } catch (final SAXException e) {
            throw new CAMCryptoException("Cannot set up the XML reader: " + e.getMessage(), e);
        }
    }

    private static byte[] write(final Document document) throws CAMCryptoException {
        try {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final OutputFormat format = new OutputFormat();
            format.setEncoding("UTF-8");
            final XMLWriter writer = new XMLWriter(bytes, format);
            writer.write(document);
            writer.flush();
            return bytes.toByteArray();
        } catch (final IOException e) {
            throw new CAMCryptoException("Cannot write the message: " + e.getMessage(), e);
        }
    }

    /**
     * The header is the envelope's child named Header in the envelope's own namespace.
     */
    private static List<Element> headers(final Element envelope) {
        final List<Element> headers = new ArrayList<Element>();
        for (final Iterator it = envelope.elementIterator(); it.hasNext();) {
            final Element child = (Element) it.next();
            if ("Header".equals(child.getName())
                    && envelope.getNamespaceURI().equals(child.getNamespaceURI())) {
                headers.add(child);
            }
        }
        return headers;
    }

    private static Element getOrAddHeader(final Element envelope) {
        final List<Element> headers = headers(envelope);
        if (!headers.isEmpty()) {
            return headers.get(0);
        }
        final Element header =
            DocumentHelper.createElement(QName.get("Header", envelope.getNamespace()));
        // The header comes before the body.
        envelope.content().add(0, header);
        return header;
    }

    private static List<Element> findMarks(final Element envelope) {
        final List<Element> marks = new ArrayList<Element>();
        for (final Element header : headers(envelope)) {
            for (final Iterator it = header.elementIterator(MARK); it.hasNext();) {
                marks.add((Element) it.next());
            }
        }
        return marks;
    }

    private static byte[] canonicalForm(final Element envelope) throws CAMCryptoException {
        try {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final DataOutputStream out = new DataOutputStream(bytes);
            writeCanonical(envelope, out);
            out.flush();
            return bytes.toByteArray();
        } catch (final IOException e) {
            throw new CAMCryptoException("Cannot read the message: " + e.getMessage(), e);
        }
    }

    private static void writeCanonical(final Element element, final DataOutputStream out)
            throws IOException {
        out.writeByte('<');
        writeString(out, element.getNamespaceURI());
        writeString(out, element.getName());
        final TreeMap<String, String> attributes = new TreeMap<String, String>();
        for (final Iterator it = element.attributeIterator(); it.hasNext();) {
            final Attribute attribute = (Attribute) it.next();
            attributes.put("{" + attribute.getNamespaceURI() + "}" + attribute.getName(),
                           resolvePrefix(element, attribute.getValue()));
        }
        out.writeInt(attributes.size());
        for (final String name : attributes.keySet()) {
            writeString(out, name);
            writeString(out, attributes.get(name));
        }
        final StringBuilder text = new StringBuilder();
        for (final Iterator it = element.nodeIterator(); it.hasNext();) {
            final Node node = (Node) it.next();
            if (node instanceof Element) {
                if (MARK.equals(((Element) node).getQName())) {
                    continue;
                }
                writeText(out, text);
                writeCanonical((Element) node, out);
            } else if (node.getNodeType() == Node.TEXT_NODE
                    || node.getNodeType() == Node.CDATA_SECTION_NODE
                    || node.getNodeType() == Node.ENTITY_REFERENCE_NODE) {
                text.append(node.getText());
            }
        }
        writeText(out, text);
        out.writeByte('>');
    }

    /**
     * A value such as "bus:userCapabilityEnum[]" whose prefix is declared in scope is written with
     * the namespace URI in place of the prefix, so a writer that chooses other prefixes gives the
     * same form.
     */
    private static String resolvePrefix(final Element element, final String value) {
        final int colon = value.indexOf(':');
        if (colon <= 0) {
            return value;
        }
        final String prefix = value.substring(0, colon);
        for (int i = 0; i < prefix.length(); i++) {
            final char c = prefix.charAt(i);
            if (!(Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.')) {
                return value;
            }
        }
        final Namespace namespace = element.getNamespaceForPrefix(prefix);
        if (namespace == null) {
            return value;
        }
        return "{" + namespace.getURI() + "}" + value.substring(colon + 1);
    }

    private static void writeText(final DataOutputStream out, final StringBuilder text)
            throws IOException {
        final String trimmed = text.toString().trim();
        text.setLength(0);
        if (trimmed.length() > 0) {
            out.writeByte('t');
            writeString(out, trimmed);
        }
    }

    private static void writeString(final DataOutputStream out, final String value)
            throws IOException {
        final byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
    }
}
