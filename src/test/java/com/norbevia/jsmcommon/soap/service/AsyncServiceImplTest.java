/*
 * Tests the asynchronous service wrapper with a handler whose run blocks on a latch, so each test
 * decides whether the run ends within the primary wait or only after a later request. The first
 * response either carries the result or says working with a conversation id. Wait, cancel or
 * release requests with that id are routed through AsyncServiceBase.getConversation to the same
 * handler. The helpers build request envelopes from a conversation id and a body, and read the
 * result and the conversation id back from the response envelope.
 */
package com.norbevia.jsmcommon.soap.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.util.BiBusUtilities;
import com.norbevia.jsmcommon.util.JSMCommonCategory;
import com.norbevia.pogo.async.AsyncServiceBase;
import com.norbevia.pogo.impl.MessageContextImpl;
import com.norbevia.pogo.pdk.BIBusEnvelope;
import com.norbevia.pogo.pdk.BasicHandler;
import com.norbevia.pogo.pdk.MessageContext;
import com.norbevia.pogo.pdk.PogoException;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.dom4j.Element;
import org.dom4j.QName;
import org.junit.BeforeClass;
import org.junit.Test;

public class AsyncServiceImplTest
{
  /** The host's handler: does a run once let through, and notes each request it gets. */
  static class Worker extends BasicHandler
  {
    /**
     * Holds each run until a test counts it down; a test that leaves it closed still gets a reply,
     * which shows the handler runs on another thread.
     */
    final CountDownLatch gate = new CountDownLatch(1);
    /**
     * Synchronized because the handler adds to it on the service's thread while the test thread
     * reads it.
     */
    final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    Worker()
    {
      super(null);
    }

    public void invokeImpl(MessageContext mc) throws PogoException
    {
      BIBusEnvelope request = (BIBusEnvelope) mc.getProperty("request.envelope");
      String operation = BiBusUtilities.getOperation(request);
      // The suffix marks requests that were handled while the async context was set on the message
      // context.
      calls.add(operation + (mc.getProperty("jsmcommon.async.context") != null ? " in conversation" : ""));
      if ("run".equals(operation))
      {
        try
        {
          gate.await();
        }
        catch (InterruptedException e)
        {
          throw new PogoException("interrupted", e);
        }
        BIBusEnvelope response = new BIBusEnvelope();
        // Copies the request tracking so the response keeps the conversation that the request
        // belongs to.
        response.setTracking(request.getTracking().createCopy());
        response.getBody().addElement(QName.get("runResponse", BIBusEnvelope.NS_BUS))
            .addElement("result").addElement("status").setText("complete");
        mc.setProperty("response.envelope", response);
        // The response name "response" makes the service read the envelope stored under
        // response.envelope.
        mc.setResponseName("response");
      }
    }
  }

  static class Service extends AsyncServiceImpl
  {
    Service(BasicHandler handler, MessageContext mc)
    {
      super(handler, JSMCommonCategory.RUNTIME, mc);
    }

    /**
     * With a default of 0, the first request answers at once with working unless it sets its own
     * threshold.
     */
    protected int getDefaultPrimaryThreshold()
    {
      return 0;
    }

    protected int getDefaultSecondaryThreshold()
    {
      return 5;
    }
  }

  @BeforeClass
  public static void settings()
  {
    TestSupport.loadSettings();
  }

  @Test
  public void answersWithinTheThresholdWithThePrimaryRequest() throws Exception
  {
    Worker worker = new Worker();
    // Opening the gate first lets the run complete well within the threshold of 5 the request
    // sets.
    worker.gate.countDown();
    MessageContextImpl mc = request("", run("<item><name>primaryWaitThreshold</name><value>5</value></item>"
        + "<item><name>alwaysIncludePrimaryRequest</name><value>true</value></item>"));
    new Service(worker, mc).process(mc);

    assertTrue(mc.isResponded());
    Element result = result(mc, "runResponse");
    assertEquals("complete", result.elementText("status"));
    // taken from the request envelope
    assertEquals("/content/report[@name='r1']", result.element("primaryRequest").elementText("objectPath"));
    // Even the first run is recorded as in conversation, so the context is already set when the
    // handler is called.
    assertEquals("[run in conversation]", worker.calls.toString());
  }

  @Test
  public void answersWorkingThenCompleteOnWait() throws Exception
  {
    Worker worker = new Worker();
    MessageContextImpl mc = request("", run(""));
    new Service(worker, mc).process(mc);

    Element result = result(mc, "runResponse");
    assertEquals("working", result.elementText("status"));
    assertEquals("wait", result.element("secondaryRequests").element("item").elementText("name"));
    // Unlike the first test, which set alwaysIncludePrimaryRequest, this reply has no
    // primaryRequest.
    assertNull(result.element("primaryRequest"));

    // Releasing the run before the wait lets the wait find it complete.
    worker.gate.countDown();
    MessageContextImpl wait = request(conversationId(mc), "<bus:wait><conversation/></bus:wait>");
    AsyncServiceBase.getConversation(wait).process(wait);
    assertEquals("complete", result(wait, "waitResponse").elementText("status"));
    // A completed conversation is removed, so its id no longer finds one.
    assertNull(AsyncServiceBase.getConversation(wait));
  }

  @Test
  public void cancelAndReleaseGoToTheHandler() throws Exception
  {
    for (String operation : new String[] {"cancel", "release"})
    {
      Worker worker = new Worker();
      // a threshold that is not a number leaves the default, which answers at once
      MessageContextImpl mc = request("", run("<item><name>primaryWaitThreshold</name><value>soon</value></item>"));
      new Service(worker, mc).process(mc);
      assertEquals("working", result(mc, "runResponse").elementText("status"));

      // The follow-up carries the conversation id from the first response, so getConversation
      // finds the conversation that is still running.
      MessageContextImpl next = request(conversationId(mc), "<bus:" + operation + "/>");
      AsyncServiceBase.getConversation(next).process(next);
      BIBusEnvelope response = (BIBusEnvelope) next.getProperty("response.envelope");
      assertEquals(operation + "Response", ((Element) response.getBody().elements().get(0)).getName());
      assertTrue(worker.calls.contains(operation + " in conversation"));
      // Opens the gate so the blocked run thread ends instead of waiting for ever.
      worker.gate.countDown();
    }
  }

  private static String run(String options)
  {
    // Run request body with a fixed object path and the given option items inside options.
    return "<bus:run><objectPath xsi:type='bus:searchPathSingleObject'>/content/report[@name='r1']</objectPath>"
        + "<options>" + options + "</options></bus:run>";
  }

  private static MessageContextImpl request(String conversationId, String body) throws Exception
  {
    // First requests pass an empty id; follow-ups pass the id taken from an earlier response.
    String xml = "<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/'"
        + " xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:bus='http://developer.norbevia.com/schemas/bibus/3/'>"
        + "<SOAP-ENV:Header><bus:biBusHeader><tracking><conversationContext><id>" + conversationId
        + "</id></conversationContext></tracking></bus:biBusHeader></SOAP-ENV:Header>"
        + "<SOAP-ENV:Body>" + body + "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
    MessageContextImpl mc = new MessageContextImpl();
    mc.setProperty("request.envelope", new BIBusEnvelope(new StringReader(xml)));
    return mc;
  }

  private static Element result(MessageContextImpl mc, String responseName)
  {
    BIBusEnvelope response = (BIBusEnvelope) mc.getProperty("response.envelope");
    // Finds the named response element in the bus namespace and returns its result child.
    return response.getBody().element(QName.get(responseName, BIBusEnvelope.NS_BUS)).element("result");
  }

  private static String conversationId(MessageContextImpl mc)
  {
    BIBusEnvelope response = (BIBusEnvelope) mc.getProperty("response.envelope");
    // Reads the id the service put into the response tracking.
    return response.getTracking().element("conversationContext").elementText("id");
  }
}
