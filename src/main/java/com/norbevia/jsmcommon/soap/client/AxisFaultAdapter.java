package com.norbevia.jsmcommon.soap.client;

import com.norbevia.developer.schemas.bibus._3.FaultDetail;

import org.apache.axis.AxisFault;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads the BI-bus parts of an AxisFault: the fault string, and the error code that the fault's
 * detail carries in exception/errorCode.
 */
public class AxisFaultAdapter
{
    private AxisFault m_fault;

    public AxisFaultAdapter(AxisFault fault)
    {
        m_fault = fault;
    }

    public String getFaultString()
    {
        return m_fault.getFaultString();
    }

    /**
     * The exception element is taken from the detail entries or from their children, as in
     * SDKClientException.
     *
     * @return the fault detail with the error code, or null if the fault has no exception/errorCode
     */
    public FaultDetail getFaultDetail()
    {
        Element[] details = m_fault.getFaultDetails();
        if (details == null)
        {
            return null;
        }
        for (int i = 0; i < details.length; i++)
        {
            Element exception = "exception".equals(details[i].getLocalName()) ? details[i]
                    : getChild(details[i], "exception");
            Element errorCode = exception != null ? getChild(exception, "errorCode") : null;
            if (errorCode != null)
            {
                FaultDetail detail = new FaultDetail();
                detail.setErrorCode(getText(errorCode));
                return detail;
            }
        }
        return null;
    }

    private static Element getChild(Element parent, String localName)
    {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
        {
            if (node instanceof Element && localName.equals(node.getLocalName()))
            {
                return (Element) node;
            }
        }
        return null;
    }

    private static String getText(Element element)
    {
        StringBuilder text = new StringBuilder();
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling())
        {
            if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE)
            {
                text.append(node.getNodeValue());
            }
        }
        return text.toString().trim();
    }
}
