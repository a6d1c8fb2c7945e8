/*
 * Stand-in for the vendor's SOAP container (pogo): the BI-bus SOAP envelope, a dom4j-backed
 * SOAP envelope whose header holds the bus:biBusHeader (CAM, tracking with the
 * conversation context, user preference variables).
 */
package com.norbevia.pogo.pdk;

import java.io.InputStream;
import java.io.Reader;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * A SOAP envelope of the BI bus. The biBusHeader children are looked up by local name,
 * whatever their namespace; the ones this class adds are unqualified, as SOAP encoding
 * writes bean fields.
 */
public class BIBusEnvelope extends SOAPEnvelope
{
    /** The BI-bus namespace. */
    public static final Namespace NS_BUS =
        Namespace.get("bus", "http://developer.norbevia.com/schemas/bibus/3/");
    /** The header entry that holds the bus header. */
    public static final QName BUS_BIBUS_HEADER = QName.get("biBusHeader", NS_BUS);
    /** The form field variables of the bus header. */
    public static final QName BUS_FORM_FIELD_VARS = QName.get("formFieldVars", NS_BUS);
    /** The exception entry of a fault detail. */
    public static final QName BUS_EXCEPTION = QName.get("exception", NS_BUS);
    /** An item of a SOAP-encoded array (unqualified). */
    public static final QName ITEM = QName.get("item");

    private static final String CAM = "CAM";
    private static final String TRACKING = "tracking";
    private static final String CONVERSATION_CONTEXT = "conversationContext";
    private static final String STATUS = "status";
    private static final String AFFINITY_STRENGTH = "affinityStrength";
    private static final String USER_PREFERENCE_VARS = "userPreferenceVars";

    /**
     * Builds an empty envelope with a header and a body and the bus namespace declared.
     */
    public BIBusEnvelope()
    {
        super();
        declare(getEnvelope(), NS_BUS);
    }

    /**
     * Wraps a document whose root is a SOAP envelope.
     *
     * @param document the document
     * @throws IllegalArgumentException if the root is not a SOAP 1.1 Envelope
     */
    public BIBusEnvelope(Document document)
    {
        super(document);
    }

    /**
     * Parses an envelope from bytes, the encoding taken from the XML declaration.
     *
     * @param in the XML bytes
     * @throws SOAPException if the bytes are not a SOAP envelope
     * @deprecated prefer {@link #BIBusEnvelope(Reader)}, which leaves decoding to the caller
     */
    @Deprecated
    public BIBusEnvelope(InputStream in) throws SOAPException
    {
        super(in);
    }

    /**
     * Parses an envelope from text.
     *
     * @param in the XML text
     * @throws SOAPException if the text is not a SOAP envelope
     */
    public BIBusEnvelope(Reader in) throws SOAPException
    {
        super(in);
    }

    /**
     * @return the biBusHeader entry of the SOAP header, or null if there is none
     */
    public Element getBIBusHeader()
    {
        return child(getHeader(), BUS_BIBUS_HEADER.getName());
    }

    /**
     * Puts a biBusHeader into the SOAP header, in place of the one there.
     *
     * @param biBusHeader a biBusHeader element that has no parent
     */
    public void setBIBusHeader(Element biBusHeader)
    {
        Element header = getHeader();
        Element old = child(header, BUS_BIBUS_HEADER.getName());
        if (old != null)
        {
            header.remove(old);
        }
        header.add(biBusHeader);
    }

    private Element biBusHeaderOrNew()
    {
        Element biBusHeader = getBIBusHeader();
        if (biBusHeader == null)
        {
            biBusHeader = getHeader().addElement(BUS_BIBUS_HEADER);
        }
        return biBusHeader;
    }

    /**
     * @return the CAM element of the biBusHeader; it and the biBusHeader are added when
     *         missing
     */
    public Element getCAM()
    {
        return childOrNew(biBusHeaderOrNew(), CAM);
    }

    /**
     * @return the tracking element of the biBusHeader; it and the biBusHeader are added
     *         when missing
     */
    public Element getTracking()
    {
        return childOrNew(biBusHeaderOrNew(), TRACKING);
    }

    /**
     * Puts a tracking element into the biBusHeader, in place of the one there.
     *
     * @param tracking a tracking element that has no parent
     */
    public void setTracking(Element tracking)
    {
        Element biBusHeader = biBusHeaderOrNew();
        Element old = child(biBusHeader, TRACKING);
        if (old != null)
        {
            biBusHeader.remove(old);
        }
        biBusHeader.add(tracking);
    }

    /**
     * Looks up a user preference variable: the value of the userPreferenceVars item whose
     * name matches.
     *
     * @param name the variable name, e.g. productLocale
     * @return its value, or null if the header has no such variable
     */
    public String getUserPreferenceValue(String name)
    {
        Element vars = child(getBIBusHeader(), USER_PREFERENCE_VARS);
        if (vars == null)
        {
            return null;
        }
        for (Iterator it = vars.elementIterator(); it.hasNext();)
        {
            Element item = (Element) it.next();
            Element itemName = child(item, "name");
            if (itemName != null && name.equals(itemName.getTextTrim()))
            {
                Element value = child(item, "value");
                return value == null ? null : value.getText();
            }
        }
        return null;
    }

    /**
     * Sets the status of the conversation context in the tracking header, e.g. working or
     * conversationComplete.
     *
     * @param status the status
     */
    public void setConversationContextStatus(String status)
    {
        setConversationValue(STATUS, status, XSD_STRING);
    }

    /**
     * Sets the affinity strength of the conversation context in the tracking header: how
     * strongly later requests of the conversation should go to this node.
     *
     * @param strength the strength
     */
    public void setConversationContextAffinityStrength(int strength)
    {
        setConversationValue(AFFINITY_STRENGTH, Integer.toString(strength),
                             NS_XSD.getPrefix() + ":int");
    }

    private void setConversationValue(String name, String value, String xsiType)
    {
        Element context = childOrNew(getTracking(), CONVERSATION_CONTEXT);
        Element element = child(context, name);
        if (element == null)
        {
            element = context.addElement(name);
            element.addAttribute(XSI_TYPE, xsiType);
        }
        else if (element.attribute(XSI_NIL) != null)
        {
            element.remove(element.attribute(XSI_NIL));
        }
        element.setText(value);
    }

    /**
     * Declares on the Envelope the SOAP namespaces and the bus namespace, unless their
     * prefixes are already in scope.
     *
     * @param element the element to declare them on, normally the Envelope
     */
    public void addRequiredEnvNamespaces(Element element)
    {
        super.addRequiredEnvNamespaces(element);
        declare(element, NS_BUS);
    }

    /**
     * Declares on the other envelope's Envelope element every prefixed namespace declared
     * on this one, unless the prefix is already declared there.
     *
     * @param target the envelope to copy the declarations to
     */
    public void copyNamespacesTo(BIBusEnvelope target)
    {
        Element to = target.getEnvelope();
        for (Iterator it = getEnvelope().declaredNamespaces().iterator(); it.hasNext();)
        {
            Namespace ns = (Namespace) it.next();
            if (ns.getPrefix() != null && ns.getPrefix().length() > 0)
            {
                declare(to, ns);
            }
        }
    }
}
