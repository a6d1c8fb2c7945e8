/*
 * Runs the response transform handler on a context whose request headers carry the content manager
 * SOAP action and whose response envelope is stored under the response name's key, then checks the
 * rewritten body.
 */
package com.norbevia.jsmcommon.service;

import static org.junit.Assert.assertEquals;

import com.norbevia.jsmcommon.soap.util.XMLHelper;
import com.norbevia.pogo.impl.MessageContextImpl;
import com.norbevia.pogo.pdk.BIBusEnvelope;

import java.io.StringReader;

import javax.mail.internet.InternetHeaders;

import org.dom4j.Element;
import org.junit.Test;

public class TransformResponseHandlerTest
{
  @Test
  public void appliesTheStylesheetOfTheRequestsVersionToTheResponse() throws Exception
  {
    MessageContextImpl mc = new MessageContextImpl();
    InternetHeaders headers = new InternetHeaders();
    // The soapAction header marks the request's version, which decides the stylesheet the handler
    // applies.
    headers.addHeader("soapAction", XMLHelper.CM_SOAPACTION);
    mc.setProperty("request.headers", headers);
    // The handler looks up the envelope under this name plus ".envelope", so the name and the
    // property key below must match.
    mc.setResponseName("answer");
    mc.setProperty("answer.envelope", new BIBusEnvelope(new StringReader(
        "<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/'"
        + " xmlns:bus='http://developer.norbevia.com/schemas/bibus/3/'><SOAP-ENV:Body>"
        + "<bus:queryResponse><queryResult>r1</queryResult></bus:queryResponse></SOAP-ENV:Body></SOAP-ENV:Envelope>")));
    new TransformResponseHandler().invoke(mc);

    Element response = (Element) ((BIBusEnvelope) mc.getProperty("answer.envelope")).getBody().elements().get(0);
    // Expects queryResult renamed to result, with its text r1 kept.
    assertEquals("r1", response.elementText("result"));
  }
}
