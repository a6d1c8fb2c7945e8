/*
 * Wraps an exception from a SOAP call in a localizable exception whose message text is read from
 * that remote exception rather than from the localized code. For an AxisFault, getMessage and
 * getMessages parse message entries out of the fault's first detail element, drop trace and
 * caught-error markers, and fall back to the fault string when nothing is found. Any other
 * exception simply supplies its own message. Fault code and fault string come only from an
 * AxisFault and are null otherwise.
 */
package com.norbevia.jsmcommon.soap.client;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.i18n.LocalizableException;

import java.util.ArrayList;
import java.util.Locale;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>
 * This class is a wrapper for JSMToolkit exceptions that are thrown when SDK issues occur during the HTTP request/response process.
 * </p>
 * <p>
 * Note: an AxisFault may carry multiple messages in its fault details; these are parsed out and returned.
 * </p>
 */
public class SDKClientException extends LocalizableException {

  /**
   * Source of all message, fault code and fault string text; both constructors set it.
   */
  private Exception m_remote;
    
  public SDKClientException(Exception remote, Message failureMessage) {
      super(I18NCode.GEN_3RD_PARTY_FAULT, new Object[] { remote.getMessage() });
      m_remote = remote;
  }

  public SDKClientException(Exception remote) {
      super(I18NCode.GEN_3RD_PARTY_FAULT, new Object[] { remote.getMessage() }, remote);
      m_remote = remote;
  }

  public String getMessage() {
      String message = null;
    
      // An AxisFault's parsed messages are joined with single spaces, so {"A", "B"} becomes "A B".
      if (m_remote instanceof AxisFault) {
          message = getAxisFaultMessage((AxisFault)m_remote);
      } else {
          message = m_remote.getMessage();
      }

      return message;
  }

    public String[] getMessages() {
        String[] messages = null;

        if (m_remote instanceof AxisFault) {
            messages = getAxisFaultMessages((AxisFault)m_remote);
        } else {
            messages = new String[]{m_remote.getMessage()};
        }

        return messages;

    }

  public String getLocalizedMessage() {
      return getMessage();
  }

  /**
   * The locale is not used; the text is the same as getMessage.
   */
  public String getLocalizedMessage(Locale l) {
      return getMessage();
  }
  
  public QName getFaultCode()
  {
      QName qName = null;
      
      if (m_remote instanceof AxisFault) {
        qName = ((AxisFault) m_remote).getFaultCode();
      }
      
      return qName;
  }
  
  public String getFaultString()
  {
      String faultString = null;
      
      if (m_remote instanceof AxisFault) {
        faultString = ((AxisFault) m_remote).getFaultString();
      }
      
      return faultString;
  }

    private String getAxisFaultMessage(AxisFault fault) {

        String[] messages = getAxisFaultMessages(fault);

        StringBuffer buffer = new StringBuffer();
		for (int i=0;i<messages.length;i++) {
			if (i!=0) {
				buffer.append(" ");
			}
			buffer.append( messages[i] );
		}

        return buffer.toString();
    }

    private String[] getAxisFaultMessages(AxisFault fault) {
        ArrayList<String> faults = new ArrayList<String>();

        Element[] detail = fault.getFaultDetails();
        // Without a first detail element that has child nodes, the fault string is the only
        // message.
        if (detail == null || detail.length == 0 || detail[0].getChildNodes() == null) {
            return new String[] {fault.getFaultString()};
        }

		// find the element that holds the message nodes.
        Element msgNode = null;
        NodeList list  = detail[0].getChildNodes();
        // A "message" child directly under the detail means messages are read from the detail
        // itself, while an "exception" child means they are read from inside that element. The
        // first of either kind decides.
        for (int index = 0; index < list.getLength(); index++) {
            Node node = list.item(index);
            if (node instanceof Element) {
                if (node.getLocalName().equals("message")) {
                    msgNode = detail[0];
                    break;
                } else if (node.getLocalName().equals("exception")) {
                	msgNode = (Element)node;
                	break;
                }
            }
        }
        if (msgNode == null) {
            return new String[] {fault.getFaultString()};
        } else {
            // The "*" namespace matches message elements at any depth and in any namespace, in
            // document order.
            list = msgNode.getElementsByTagNameNS("*","message");
        }

        // At -1, messages at every nesting level are kept. After a trace or CCL_CAUGHT marker it
        // becomes 1, so later messages at levels 0 and 1 are dropped and only levels 2 and up are
        // kept.
        int ignoreNestLevel = -1;
        for (int i = 0; i < list.getLength(); i++) {
            Node node = list.item(i);

            if (node instanceof Element) {

                NodeList messsageList = node.getChildNodes();
                String msg = null;
                int nestLevel = 0;

                boolean firstMessage=true;
                for (int j=0;j<messsageList.getLength();j++) {
                    Node n = messsageList.item(j);
                    // Only element children with content are read. A non-numeric nestingLevel
                    // leaves the level at 0, and a later messageString overwrites an earlier one.
                    if (n instanceof Element && n.getFirstChild() != null) {

                        if (n.getLocalName().equals("messageString")) {
                            msg = n.getFirstChild().getNodeValue();
                        } else if (n.getLocalName().equals("nestingLevel")) {
                            try {
                                nestLevel = Integer.parseInt(n.getFirstChild().getNodeValue());
                            } catch (NumberFormatException nfe) {
                                // ignore.
                            }
                        }
                    }
                }

                if (nestLevel > ignoreNestLevel && msg != null) {
                    // Marker messages set the filter level but are never added to the result.
                    if (msg.startsWith("RSV-SRV") && msg.indexOf("Trace") != -1) {
                        ignoreNestLevel = 1;
                    } else if (msg.indexOf("CCL_CAUGHT:") != -1) {
                        ignoreNestLevel = 1;
                        // When at least two messages are collected and the latest contains
                        // "RSV-SRV", the entry at index 1 is removed.
                        if (faults.size() >= 2 && faults.get(faults.size()-1).indexOf("RSV-SRV") != -1) {
                            faults.remove(1);
                        }
                    } else {
                        if (firstMessage) {
                            firstMessage=false;
                        }
                        faults.add(msg);
                    }
                }
            }
        }

        String[] faultstrings = null;

        // If every message was filtered out, the fault string is returned instead, so the array is
        // never empty.
        if (faults != null && faults.size() > 0) {
            faultstrings = faults.toArray(new String[faults.size()]);
        } else {
            faultstrings = new String[] {fault.getFaultString()};
        }


        return faultstrings;
    }
  
}
