/*
 * Builds an AxisFault whose detail is a bus exception element with a list of messages, and checks
 * which messages SDKClientException keeps and how it joins them.
 */
package com.norbevia.jsmcommon.soap.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.utils.XMLUtils;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The text of a fault whose detail holds a chain of messages (the round trip through a port is in
 * ClientBaseTest).
 */
public class SDKClientExceptionTest
{
  private static final String NAMESPACE = "http://developer.norbevia.com/schemas/bibus/3/";

  /**
   * Appends one message element, with its messageString and nestingLevel children in the bus
   * namespace, to the exception element; messages keep the order of the calls.
   */
  private static void addMessage(Element exception, String text, int nestingLevel)
  {
    Document document = exception.getOwnerDocument();
    Element message = document.createElementNS(NAMESPACE, "message");
    Element messageString = document.createElementNS(NAMESPACE, "messageString");
    messageString.appendChild(document.createTextNode(text));
    Element level = document.createElementNS(NAMESPACE, "nestingLevel");
    level.appendChild(document.createTextNode(String.valueOf(nestingLevel)));
    message.appendChild(messageString);
    message.appendChild(level);
    exception.appendChild(message);
  }

  /** After a trace message only messages nested deeper than level 1 are kept. */
  @Test
  public void keepsMessagesAroundATrace() throws Exception
  {
    Element exception = XMLUtils.newDocument().createElementNS(NAMESPACE, "exception");
    addMessage(exception, "RSV-ERR-0010 The report failed.", 0);
    addMessage(exception, "RSV-SRV-0042 Trace back:", 0);
    addMessage(exception, "RSV-BBP-0027 An internal step.", 1);
    addMessage(exception, "QE-DEF-0177 The query failed.", 2);
    AxisFault fault = new AxisFault(Constants.FAULT_SERVER_USER, "fault string", null, new Element[] { exception });

    SDKClientException e = new SDKClientException(fault);
    // With levels 0, 0, 1 and 2, the first message stays, the trace line and the level-1 step are
    // dropped, and the level-2 message stays.
    assertArrayEquals(new String[] { "RSV-ERR-0010 The report failed.", "QE-DEF-0177 The query failed." }, e.getMessages());
    // getMessage joins the kept messages with a single space.
    assertEquals("RSV-ERR-0010 The report failed. QE-DEF-0177 The query failed.", e.getMessage());

    // A fault with no detail falls back to its fault string.
    assertEquals("fault string", new SDKClientException(new AxisFault("fault string")).getMessage());
  }
}
