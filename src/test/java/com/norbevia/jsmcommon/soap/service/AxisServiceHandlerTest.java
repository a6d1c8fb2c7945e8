/*
 * Runs SOAP requests through AxisServiceHandler against a small service class, EchoService, placed
 * into the service that the shipped WSDD configures. Once per class the service's description is
 * replaced: its type mappings stay, but EchoService does the work. Each test builds a
 * MessageContextImpl holding a parsed request envelope and lets a handler obtained for it execute.
 * It then reads the response envelope, and in one case the response attachments, back from the
 * context's properties. One test checks the echoed header values and attachment, and the other
 * checks that an SDSServiceException thrown by the service comes back as a localized SOAP fault.
 */
package com.norbevia.jsmcommon.soap.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norbevia.developer.schemas.bibus._3.BiBusHeader;
import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.api.SDSServiceException;
import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.soap.client.Attachment;
import com.norbevia.jsmcommon.soap.util.PrimaryRequestToResponse;
import com.norbevia.jsmcommon.soap.util.SDSConfiguration;
import com.norbevia.jsmcommon.util.JSMCommonCategory;
import com.norbevia.pogo.impl.MessageContextImpl;
import com.norbevia.pogo.pdk.BIBusEnvelope;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Collections;
import java.util.Iterator;

import org.apache.axis.description.JavaServiceDesc;
import org.apache.axis.handlers.soap.SOAPService;
import org.apache.commons.io.IOUtils;
import org.junit.BeforeClass;
import org.junit.Test;

public class AxisServiceHandlerTest
{
  /** The service class a host hands in: echoes its text with what it read from the request. */
  public static class EchoService extends ServiceImplBase
  {
    /**
     * Returns the text, the passport id, the conversation context, the session user and the first
     * attachment decoded as UTF-8, joined by spaces. With the text "fail" it throws before it
     * reads the header or the attachments, so the fault test needs no attachment; any other call
     * needs at least one, because attachments[0] is read.
     */
    public String echo(String text) throws Exception
    {
      if ("fail".equals(text))
        throwAxisFault(new SDSServiceException(I18NCode.GEN_THROWABLE_ERROR, new Object[] {"boom"}));
      BiBusHeader header = extractBiBusHeader();
      Attachment[] attachments = getAttachments();
      return text + " " + header.getCAM().getCAMPassport().getId() + " " + header.getTracking().getConversationContext()
          + " " + getSessionUser() + " " + IOUtils.toString(attachments[0].getDataHandler().getInputStream(), "UTF-8");
    }
  }

  @BeforeClass
  public static void deployTheServiceClass() throws Exception
  {
    TestSupport.loadSettings();
    // The shipped WSDD's service, with its type mappings, run by the host's class.
    SOAPService service = AxisServiceHandler.getServer(SDSConfiguration.getInstance()).getService("NorbeviaReportNetPort");
    JavaServiceDesc shipped = (JavaServiceDesc) service.getServiceDescription();
    // A fresh description gets the shipped registry and mapping, so the bus header and body types
    // still map, and it gets EchoService as its implementation class; the className option set
    // below names the same class.
    JavaServiceDesc desc = new JavaServiceDesc();
    desc.setTypeMappingRegistry(shipped.getTypeMappingRegistry());
    desc.setTypeMapping(shipped.getTypeMapping());
    desc.setImplClass(EchoService.class);
    service.setServiceDescription(desc);
    service.setOption("className", EchoService.class.getName());
  }

  @Test
  public void runsTheServiceWithTheRequestsHeaderAndAttachments() throws Exception
  {
    MessageContextImpl mc = request("hello");
    // One MIME part with a chunked body: chunks of 5 and 6 bytes ("hello" and " world") end with a
    // zero-size chunk, so the service reads "hello world".
    String part = "Content-ID: <p1>\r\nContent-Type: text/plain\r\nTransfer-Encoding: chunked\r\n\r\n"
        + "5\r\nhello\r\n6\r\n world\r\n0\r\n\r\n";
    mc.setProperty("request.attachments",
        Collections.singletonList(new ByteArrayInputStream(part.getBytes("US-ASCII"))).iterator());
    // Registers the request attachments to be sent back with the response; the fault test skips
    // this step.
    new PrimaryRequestToResponse(JSMCommonCategory.RUNTIME).addResponseAttachments(mc);

    AxisServiceHandler handler = AxisServiceHandler.getHandler(SDSConfiguration.getInstance(), mc);
    // prepare runs before execute here; the fault test calls execute alone and still gets a
    // response.
    handler.prepare();
    handler.execute();

    assertTrue(mc.isResponded());
    // The expected text, traced: "hello" from the body, pp1 from the passport, null for the
    // conversation context, the credential path as the session user, then the decoded attachment.
    BIBusEnvelope response = (BIBusEnvelope) mc.getProperty("response.envelope");
    // the conversation context is taken off the header the service reads
    assertEquals("hello pp1 null CAMID(\"u1\")/credential hello world",
        response.getBody().selectSingleNode("//echoReturn").getText());
    assertEquals("conversationComplete",
        response.getTracking().element("conversationContext").elementText("status"));
    Iterator echoed = (Iterator) mc.getProperty("response.attachments");
    // The response attachment is the request part byte for byte, with its headers and chunk
    // markers, not the decoded body.
    assertEquals(part, IOUtils.toString((InputStream) echoed.next(), "US-ASCII"));
    assertNotNull(mc.getProperty("response.boundary"));
  }

  @Test
  public void aFaultOfTheServiceIsAnsweredLocalized() throws Exception
  {
    MessageContextImpl mc = request("fail");
    AxisServiceHandler.getHandler(SDSConfiguration.getInstance(), mc).execute();

    assertTrue(mc.isResponded());
    BIBusEnvelope response = (BIBusEnvelope) mc.getProperty("response.envelope");
    // The SOAP faultstring is a fixed text; the localized message of the thrown code, with "boom"
    // filled in, sits in the fault's messageString element.
    assertEquals("The request failed: the Server is at fault.", response.getFault().elementText("faultstring"));
    assertEquals("An unexpected error occurred: boom",
        response.getFault().selectSingleNode("//*[local-name()='messageString']").getText());
    // The fault response also carries a bus header whose first form field variable is named
    // asynchDetailEventID.
    assertEquals("asynchDetailEventID",
        response.getBIBusHeader().selectSingleNode("formFieldVars/*/name").getText());
  }

  /**
   * Builds a context whose request envelope carries passport pp1, a credential path, a
   * conversation context with id c1 and an echo call with the given text. The text goes into the
   * XML unescaped, so callers pass plain words.
   */
  private static MessageContextImpl request(String text) throws Exception
  {
    // The handler reads the session user from a bus-qualified CAMCredentialPath.
    String xml = "<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/'"
        + " xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema'"
        + " xmlns:bus='http://developer.norbevia.com/schemas/bibus/3/'><SOAP-ENV:Header>"
        + "<bus:biBusHeader xsi:type='bus:biBusHeader'><CAM xsi:type='bus:CAM'>"
        + "<CAMPassport xsi:type='bus:CAMPassport'><id xsi:type='xsd:string'>pp1</id></CAMPassport>"
        + "<bus:CAMCredentialPath xsi:type='xsd:string'>CAMID(\"u1\")/credential</bus:CAMCredentialPath></CAM>"
        + "<tracking xsi:type='bus:tracking'><conversationContext xsi:type='bus:conversationContext'>"
        + "<id xsi:type='xsd:string'>c1</id></conversationContext></tracking></bus:biBusHeader></SOAP-ENV:Header>"
        + "<SOAP-ENV:Body><bus:echo><text xsi:type='xsd:string'>" + text + "</text></bus:echo></SOAP-ENV:Body>"
        + "</SOAP-ENV:Envelope>";
    MessageContextImpl mc = new MessageContextImpl();
    mc.setProperty("request.envelope", new BIBusEnvelope(new StringReader(xml)));
    return mc;
  }
}
