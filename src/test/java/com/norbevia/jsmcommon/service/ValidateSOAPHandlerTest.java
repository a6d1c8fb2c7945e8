/*
 * Checks when the SOAP validation handler bridges a request. It replaces the request envelope only
 * when the header has a passport and an originalSOAPAction of the older report service version,
 * and the new envelope carries the newer action. Each test builds an envelope with request(), runs
 * the handler, and compares envelope objects by identity to tell a replacement from a
 * pass-through.
 */
package com.norbevia.jsmcommon.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.norbevia.pogo.impl.MessageContextImpl;
import com.norbevia.pogo.pdk.BIBusEnvelope;

import java.io.StringReader;

import org.junit.Test;

public class ValidateSOAPHandlerTest
{
  /**
   * Report service action with the version put in by String.format, for example 201411 or 201505.
   */
  private static final String ACTION = "http://www.ibm.com/xmlns/prod/norbevia/reportService/%s/";

  @Test
  public void bridgesARequestOfTheOlderVersion() throws Exception
  {
    MessageContextImpl mc = request("pp1", String.format(ACTION, "201411"));
    Object envelope = mc.getProperty("request.envelope");
    new ValidateSOAPHandler().invoke(mc);

    BIBusEnvelope bridged = (BIBusEnvelope) mc.getProperty("request.envelope");
    // A bridged request is a new envelope, not the old one edited in place.
    assertNotSame(envelope, bridged);
    assertEquals(String.format(ACTION, "201505"),
        bridged.getBIBusHeader().selectSingleNode("dispatcherTransportVars/item/value").getText());
  }

  @Test
  public void leavesOtherRequestsAsTheyAre() throws Exception
  {
    String[][] cases = {
      {"pp1", String.format(ACTION, "201505")},  // already the current version
      {"", String.format(ACTION, "201411")},     // no passport
    };
    for (String[] c : cases)
    {
      MessageContextImpl mc = request(c[0], c[1]);
      Object envelope = mc.getProperty("request.envelope");
      new ValidateSOAPHandler().invoke(mc);
      // Identity shows the handler left the envelope in place, and the next check shows its action
      // text is unchanged.
      assertSame(envelope, mc.getProperty("request.envelope"));
      assertEquals(c[1], ((BIBusEnvelope) envelope).getBIBusHeader()
          .selectSingleNode("dispatcherTransportVars/item/value").getText());
    }

    // no biBusHeader at all
    MessageContextImpl mc = new MessageContextImpl();
    // An envelope built with no reader has no biBusHeader, and the handler must pass it through
    // without failing.
    BIBusEnvelope bare = new BIBusEnvelope();
    mc.setProperty("request.envelope", bare);
    new ValidateSOAPHandler().invoke(mc);
    assertSame(bare, mc.getProperty("request.envelope"));
  }

  /**
   * Builds a context whose request envelope has the given passport id and originalSOAPAction in
   * its biBusHeader and an empty run in its body.
   */
  private static MessageContextImpl request(String passport, String originalAction) throws Exception
  {
    MessageContextImpl mc = new MessageContextImpl();
    mc.setProperty("request.envelope", new BIBusEnvelope(new StringReader(
        "<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/'"
        + " xmlns:bus='http://developer.norbevia.com/schemas/bibus/3/'><SOAP-ENV:Header><bus:biBusHeader>"
        + "<CAM><CAMPassport><id>" + passport + "</id></CAMPassport></CAM><dispatcherTransportVars>"
        + "<item><name>originalSOAPAction</name><value>" + originalAction + "</value></item>"
        + "</dispatcherTransportVars></bus:biBusHeader></SOAP-ENV:Header>"
        + "<SOAP-ENV:Body><bus:run/></SOAP-ENV:Body></SOAP-ENV:Envelope>")));
    return mc;
  }
}
