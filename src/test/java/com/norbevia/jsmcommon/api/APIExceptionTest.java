/*
 * Builds faults from the library's exceptions and checks the fault code, the fault string, the
 * localized message and the namespaced detail elements. One test nests one service exception in
 * another and expects both messages under a single exception detail. The other wraps a list in a
 * chained exception and expects one message for each entry that yields one. The messages helper
 * flattens a detail into text lines, so each expectation is one string.
 */
package com.norbevia.jsmcommon.api;

import static org.junit.Assert.assertEquals;

import com.norbevia.developer.schemas.bibus._3.AsynchDetailReportValidation;
import com.norbevia.developer.schemas.bibus._3.XmlEncodedXML;
import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.i18n.I18NMessage;
import com.norbevia.jsmcommon.i18n.LocalizableException;

import java.util.Arrays;
import java.util.Locale;

import org.dom4j.DocumentHelper;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class APIExceptionTest
{
  private static final String NS = "http://developer.norbevia.com/schemas/bibus/3/";

  @BeforeClass
  public static void settings()
  {
    // Loads the shipped settings once for the class, before any message is looked up.
    TestSupport.loadSettings();
  }

  /** messageString=nestingLevel of each message of the detail element. */
  private static String messages(Element detail)
  {
    // Walks every message element under the detail in document order and takes the first
    // messageString and nestingLevel of each. Two messages give "text=0\ntext=1\n". A message
    // lacking either child makes item(0) return null, and getTextContent then throws a
    // NullPointerException.
    StringBuilder text = new StringBuilder();
    NodeList messages = detail.getElementsByTagNameNS(NS, "message");
    for (int i = 0; i < messages.getLength(); i++)
    {
      Element message = (Element) messages.item(i);
      text.append(message.getElementsByTagNameNS(NS, "messageString").item(0).getTextContent()).append('=')
          .append(message.getElementsByTagNameNS(NS, "nestingLevel").item(0).getTextContent()).append('\n');
    }
    return text.toString();
  }

  @Test
  public void faultOfANestedExceptionNamesTheInnermostCulprit()
  {
    SDSServiceException inner = new SDSServiceException(I18NCode.OTH_CM_ERROR);
    SDSServiceException outer = new SDSServiceException(I18NCode.MSG_EXCEPTION_OCCURRED, new Object[] {"run"}, inner);
    // Only the outer exception is passed in; the inner one reaches the detail through being its
    // cause.
    APIException fault = new APIException(new LocalizableException[] {outer}, Locale.US, true);

    assertEquals("Client", fault.getFaultCode(Locale.US));
    assertEquals("The request failed: the Client is at fault.", fault.getFaultString(Locale.US));
    assertEquals("An exception occurred: run", fault.getLocalizedMessage());

    Element[] details = fault.getDetails(Locale.US);
    assertEquals(1, details.length);
    assertEquals("exception", details[0].getLocalName());
    assertEquals(NS, details[0].getNamespaceURI());
    assertEquals("error", details[0].getElementsByTagNameNS(NS, "severity").item(0).getTextContent());
    assertEquals("NC-0505", details[0].getElementsByTagNameNS(NS, "errorCode").item(0).getTextContent());
    // Level 0 holds the outer exception's text and level 1 its cause's. The whole chain is carried
    // in one detail element rather than in one element per exception.
    assertEquals("An exception occurred: run=0\n"
        + "The content manager returned an error or no result for the request.=1\n", messages(details[0]));

    // The same detail is also built as dom4j elements appended under a caller-given parent; only
    // the first message text is checked here.
    org.dom4j.Element dom4j = fault.getDom4JDetail(DocumentHelper.createElement("detail"), Locale.US);
    assertEquals("An exception occurred: run", dom4j.element("exception").element("message").elementText("messageString"));
  }

  @Test
  public void chainedExceptionListsEachFaultOneLevelDown()
  {
    AsynchDetailReportValidation validation = new AsynchDetailReportValidation();
    validation.setDefects(new XmlEncodedXML("<defects/>"));
    // The list mixes a service exception, a report validation object and a plain string. The
    // expected messages below show that the string yields no entry.
    ChainedServiceException chained = new ChainedServiceException(Arrays.asList(
        new SDSServiceException(I18NCode.MSG_OBJECT_IS_NULL), validation, "ignored"));
    APIException fault = new APIException(chained);

    // With this single-argument constructor the fault code comes out as Server, where the first
    // test's constructor gave Client.
    assertEquals("Server", fault.getFaultCode(Locale.US));
    Element detail = fault.getDetails(Locale.US)[0];
    assertEquals("NC-0509", detail.getElementsByTagNameNS(NS, "errorCode").item(0).getTextContent());
    // The chained exception's own summary sits at level 0 and each listed fault at level 1. The
    // validation object contributes its defects XML as the text.
    assertEquals("Several errors occurred; see the nested errors for each of them.=0\n"
        + "An object that was expected is null.=1\n"
        + "<defects/>=1\n", messages(detail));

    // code 2107 is the error code itself
    APIException unexpected = new APIException(new SDSServiceException(I18NCode.GEN_THROWABLE_ERROR, new Object[] {"x"}));
    assertEquals("2107", unexpected.getDetails(Locale.US)[0].getElementsByTagNameNS(NS, "errorCode").item(0).getTextContent());

    ChainedServiceException described = new ChainedServiceException(
        new I18NMessage(I18NCode.MSG_EXCEPTION_OCCURRED, new Object[] {"x"}, null), Arrays.asList());
    // Given an explicit description and an empty list, the localized message is that description
    // formatted with its parameter.
    assertEquals("An exception occurred: x", described.getLocalizedMessage(Locale.US));
  }
}
