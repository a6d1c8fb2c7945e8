/*
 * Stand-in for the vendor's SOAP container (pogo): a SOAP 1.1 envelope held as a dom4j
 * document, with the SOAP constants the handlers use; it parses, builds and writes XML.
 */
package com.norbevia.pogo.pdk;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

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

/**
 * A SOAP 1.1 envelope: <code>Envelope</code> with an optional <code>Header</code> and a
 * <code>Body</code>.
 */
public class SOAPEnvelope
{
    /** SOAP 1.1 envelope namespace. */
    protected static final Namespace NS_SOAP_ENV =
        Namespace.get("SOAP-ENV", "http://schemas.xmlsoap.org/soap/envelope/");
    /** SOAP 1.1 encoding namespace. */
    protected static final Namespace NS_SOAP_ENC =
        Namespace.get("SOAP-ENC", "http://schemas.xmlsoap.org/soap/encoding/");
    /** XML Schema instance namespace. */
    protected static final Namespace NS_XSI =
        Namespace.get("xsi", "http://www.w3.org/2001/XMLSchema-instance");
    /** XML Schema namespace. */
    protected static final Namespace NS_XSD =
        Namespace.get("xsd", "http://www.w3.org/2001/XMLSchema");

    /** The <code>xsi:type</code> attribute. */
    public static final QName XSI_TYPE = QName.get("type", NS_XSI);
    /** The <code>xsi:nil</code> attribute. */
    public static final QName XSI_NIL = QName.get("nil", NS_XSI);
    /** The <code>SOAP-ENC:arrayType</code> attribute. */
    public static final QName SOAP_ENC_ARRAYTYPE = QName.get("arrayType", NS_SOAP_ENC);
    /** The xsi:type value of a SOAP-encoded array. */
    public static final String SOAP_ENC_ARRAY = NS_SOAP_ENC.getPrefix() + ":Array";
    /** The xsi:type value of a string. */
    public static final String XSD_STRING = NS_XSD.getPrefix() + ":string";

    private static final QName ENVELOPE = QName.get("Envelope", NS_SOAP_ENV);
    private static final QName HEADER = QName.get("Header", NS_SOAP_ENV);
    private static final QName BODY = QName.get("Body", NS_SOAP_ENV);
    private static final QName FAULT = QName.get("Fault", NS_SOAP_ENV);

    private final Document m_document;

    /**
     * Builds an empty envelope with a header and a body.
     */
    public SOAPEnvelope()
    {
        m_document = DocumentHelper.createDocument();
        Element envelope = m_document.addElement(ENVELOPE);
        addRequiredEnvNamespaces(envelope);
        envelope.addElement(HEADER);
        envelope.addElement(BODY);
    }

    /**
     * Wraps a document whose root is a SOAP envelope.
     *
     * @param document the document
     * @throws IllegalArgumentException if the root is not a SOAP 1.1 Envelope
     */
    public SOAPEnvelope(Document document)
    {
        checkEnvelope(document);
        m_document = document;
    }

    /**
     * Parses an envelope from bytes.
     *
     * @param in the XML bytes
     * @throws SOAPException if the bytes are not a SOAP envelope
     */
    public SOAPEnvelope(InputStream in) throws SOAPException
    {
        try
        {
            m_document = checkParsed(new SAXReader().read(in));
        }
        catch (DocumentException e)
        {
            throw new SOAPException("Cannot parse the SOAP envelope: " + e.getMessage(), e);
        }
    }

    /**
     * Parses an envelope from text.
     *
     * @param in the XML text
     * @throws SOAPException if the text is not a SOAP envelope
     */
    public SOAPEnvelope(Reader in) throws SOAPException
    {
        try
        {
            m_document = checkParsed(new SAXReader().read(in));
        }
        catch (DocumentException e)
        {
            throw new SOAPException("Cannot parse the SOAP envelope: " + e.getMessage(), e);
        }
    }

    private static Document checkParsed(Document document) throws SOAPException
    {
        try
        {
            checkEnvelope(document);
        }
        catch (IllegalArgumentException e)
        {
            throw new SOAPException(e.getMessage());
        }
        return document;
    }

    private static void checkEnvelope(Document document)
    {
        Element root = document == null ? null : document.getRootElement();
        if (root == null || !ENVELOPE.equals(root.getQName()))
        {
            throw new IllegalArgumentException("Not a SOAP 1.1 envelope: "
                + (root == null ? "no root element" : root.getQualifiedName()));
        }
    }

    /**
     * @return the document holding the envelope (not a copy)
     */
    public Document getAsDocument()
    {
        return m_document;
    }

    /**
     * @return the <code>Envelope</code> element
     */
    public Element getEnvelope()
    {
        return m_document.getRootElement();
    }

    /**
     * @return the <code>Header</code> element, added before the body if the envelope has none
     */
    public Element getHeader()
    {
        Element envelope = getEnvelope();
        Element header = envelope.element(HEADER);
        if (header == null)
        {
            header = DocumentHelper.createElement(HEADER);
            List content = new ArrayList(envelope.content());
            envelope.clearContent();
            envelope.add(header);
            for (Iterator it = content.iterator(); it.hasNext();)
            {
                envelope.add((Node) it.next());
            }
        }
        return header;
    }

    /**
     * @return the <code>Body</code> element, added if the envelope has none
     */
    public Element getBody()
    {
        Element envelope = getEnvelope();
        Element body = envelope.element(BODY);
        if (body == null)
        {
            body = envelope.addElement(BODY);
        }
        return body;
    }

    /**
     * @return the <code>Fault</code> element of the body, or null if the envelope holds no fault
     */
    public Element getFault()
    {
        return getBody().element(FAULT);
    }

    /**
     * Replaces the content of the body with a SOAP fault.
     *
     * @param faultCode   the text of <code>faultcode</code>
     * @param faultString the text of <code>faultstring</code>
     * @return the new <code>Fault</code> element
     */
    public Element createFaultElement(String faultCode, String faultString)
    {
        Element body = getBody();
        body.clearContent();
        Element fault = body.addElement(FAULT);
        fault.addElement("faultcode").setText(faultCode == null ? "" : faultCode);
        fault.addElement("faultstring").setText(faultString == null ? "" : faultString);
        fault.addElement("detail");
        return fault;
    }

    /**
     * @return the <code>detail</code> element of the fault, added if the fault has none, or
     *         null if the envelope holds no fault
     */
    public Element getFaultDetail()
    {
        Element fault = getFault();
        if (fault == null)
        {
            return null;
        }
        Element detail = fault.element("detail");
        if (detail == null)
        {
            detail = fault.addElement("detail");
        }
        return detail;
    }

    /**
     * Declares on the element each namespace prefix that SOAP-encoded content refers to
     * in attribute values (SOAP-ENV, SOAP-ENC, xsi, xsd), unless the prefix is already in
     * scope there.
     *
     * @param element the element to declare them on, normally the Envelope
     */
    public void addRequiredEnvNamespaces(Element element)
    {
        declare(element, NS_SOAP_ENV);
        declare(element, NS_SOAP_ENC);
        declare(element, NS_XSI);
        declare(element, NS_XSD);
    }

    /**
     * Declares a namespace on an element unless its prefix is already in scope.
     *
     * @param element   the element
     * @param namespace the namespace to declare
     */
    protected static void declare(Element element, Namespace namespace)
    {
        if (element.getNamespaceForPrefix(namespace.getPrefix()) == null)
        {
            element.add(namespace);
        }
    }

    /**
     * Writes the envelope as UTF-8 XML. The stream is flushed, not closed.
     *
     * @param out the stream to write to
     * @throws IOException if writing fails
     */
    public void writeAsXML(OutputStream out) throws IOException
    {
        XMLWriter writer = new XMLWriter(out, new OutputFormat());
        writer.write(m_document);
        writer.flush();
    }

    /**
     * Finds the first child element with the given local name, whatever its namespace.
     *
     * @param parent    the parent element, may be null
     * @param localName the local name
     * @return the child, or null
     */
    protected static Element child(Element parent, String localName)
    {
        if (parent == null)
        {
            return null;
        }
        for (Iterator it = parent.elementIterator(); it.hasNext();)
        {
            Element e = (Element) it.next();
            if (localName.equals(e.getName()))
            {
                return e;
            }
        }
        return null;
    }

    /**
     * Finds the first child element with the given local name, adding an unqualified one
     * if there is none.
     *
     * @param parent    the parent element
     * @param localName the local name
     * @return the child
     */
    protected static Element childOrNew(Element parent, String localName)
    {
        Element e = child(parent, localName);
        return e != null ? e : parent.addElement(localName);
    }
}
