/*
 * Runs TransformRequestHandler on a MessageContextImpl that holds a SOAP envelope with a bus:query
 * under "request.envelope". The soapAction in "request.headers" selects the stylesheet to apply;
 * without a matching stylesheet the envelope is left as it is.
 */
package com.norbevia.jsmcommon.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.norbevia.jsmcommon.soap.util.XMLHelper;
import com.norbevia.pogo.impl.MessageContextImpl;
import com.norbevia.pogo.pdk.BIBusEnvelope;

import java.io.StringReader;

import javax.mail.internet.InternetHeaders;

import org.dom4j.Element;
import org.junit.Test;

public class TransformRequestHandlerTest
{
  @Test
  public void appliesTheStylesheetOfTheActionsVersion() throws Exception
  {
    MessageContextImpl mc = request();
    InternetHeaders headers = new InternetHeaders();
    // The content-manager soapAction selects that version's stylesheet.
    headers.addHeader("soapAction", XMLHelper.CM_SOAPACTION);
    mc.setProperty("request.headers", headers);
    new TransformRequestHandler().invoke(mc);

    // The handler replaces the envelope property. The first body element becomes a query in which
    // the former path text is moved into search and path is gone.
    Element query = (Element) ((BIBusEnvelope) mc.getProperty("request.envelope")).getBody().elements().get(0);
    assertEquals("/content//report", query.elementText("search"));
    assertNull(query.element("path"));
  }

  @Test
  public void passesTheRequestOnWhenNoStylesheetIsFound() throws Exception
  {
    // without a soapAction the unversioned query.xsl is looked for, and there is none
    MessageContextImpl mc = request();
    Object envelope = mc.getProperty("request.envelope");
    new TransformRequestHandler().invoke(mc);
    // The same envelope object must remain, not a copy or a transformed envelope.
    assertSame(envelope, mc.getProperty("request.envelope"));
  }

  private static MessageContextImpl request() throws Exception
  {
    MessageContextImpl mc = new MessageContextImpl();
    // Both tests start from this one envelope, whose query holds a single path element.
    mc.setProperty("request.envelope", new BIBusEnvelope(new StringReader(
        "<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/'"
        + " xmlns:bus='http://developer.norbevia.com/schemas/bibus/3/'><SOAP-ENV:Body>"
        + "<bus:query><path>/content//report</path></bus:query></SOAP-ENV:Body></SOAP-ENV:Envelope>")));
    return mc;
  }
}
