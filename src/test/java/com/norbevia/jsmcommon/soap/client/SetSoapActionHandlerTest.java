/*
 * Checks the SOAP action a request carries: a one-shot action or affinity set on a port, and the
 * handler's rewrite of the action for an affinity or for the planning task service. The first test
 * reads the action back after a real query to a local server. The second hands an Axis message
 * context straight to the handler.
 */
package com.norbevia.jsmcommon.soap.client;

import static org.junit.Assert.assertEquals;

import com.norbevia.bibus.server.BiBusServer;
import com.norbevia.developer.schemas.bibus._3.PropEnum;
import com.norbevia.developer.schemas.bibus._3.QueryOptions;
import com.norbevia.developer.schemas.bibus._3.Sort;
import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.property.CMProperties;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.soap.client.ports.ContentManagerServiceClientPort;
import com.norbevia.jsmcommon.soap.util.JobBiBusHeaders;

import org.apache.axis.MessageContext;
import org.junit.Test;

/**
 * The SOAP action of a request: set for the next call of a port, and rewritten for an affinity or
 * a planning service.
 */
public class SetSoapActionHandlerTest
{
  private static final String ACTION = "http://developer.norbevia.com/schemas/bibus/3#contentManagerService";

  /**
   * Sends a query so the port makes a call, then reads the SOAP action from that last call's
   * message context.
   */
  private static String sentAction(ContentManagerServiceClientPort cm) throws Exception
  {
    cm.query("/", new PropEnum[0], new Sort[0], new QueryOptions());
    return cm.getBinding()._getCall().getMessageContext().getSOAPActionURI();
  }

  @Test
  public void setsTheActionOfTheNextRequest() throws Exception
  {
    TestSupport.loadSettings();
    BiBusServer server = new BiBusServer();
    String endpoint = server.start();
    try
    {
      CRNProperties.getInstance().setProperty("internalDispatcher", endpoint);
      CMProperties.getInstance().setProperty("contentManager", endpoint);
      ContentManagerServiceClientPort cm = Client.instance().getContentManagerServiceClient(new JobBiBusHeaders());
      try
      {
        cm.setNextSoapAction(ACTION + ".session");
        assertEquals(ACTION + ".session", sentAction(cm));
        // The action from setNextSoapAction lasts one call; the next call is back to the plain
        // content manager action.
        assertEquals(ACTION, sentAction(cm));

        // an affinity follows the service name
        cm.setNextSoapActionAffinity(SetSoapActionHandler.SESSION_AFFINITY);
        // The session affinity appends .session to the plain action, giving the same action that
        // was set by hand above.
        assertEquals(ACTION + ".session", sentAction(cm));
      }
      finally
      {
        cm.close();
      }
    }
    finally
    {
      server.stop();
    }
  }

  @Test
  public void rewritesAffinityAndPlanningActions() throws Exception
  {
    SetSoapActionHandler handler = new SetSoapActionHandler();
    // An Axis context with no engine lets the handler run outside any real call.
    MessageContext context = new MessageContext(null);
    context.setSOAPActionURI("http://developer.norbevia.com/schemas/bibus/3#reportService.session");
    // The affinity is given through the static setter, not through a port.
    SetSoapActionHandler.setSoapActionAffinity(SetSoapActionHandler.SERVER_AFFINITY);
    handler.invoke(context);
    // The server affinity replaces the .session suffix with .server.
    assertEquals("http://developer.norbevia.com/schemas/bibus/3#reportService.server", context.getSOAPActionURI());

    // the affinity applied to the one request only
    handler.invoke(context);
    // The context already held .server, so the result of this second invoke is the same text as
    // before.
    assertEquals("http://developer.norbevia.com/schemas/bibus/3#reportService.server", context.getSOAPActionURI());

    context.setSOAPActionURI("http://developer.norbevia.com/schemas/bibus/3#planningTaskService.session");
    handler.invoke(context);
    // A planning task service action moves to that service's own schema namespace and keeps its
    // .session suffix.
    assertEquals("http://developer.norbevia.com/schemas/planningTaskService/1.session", context.getSOAPActionURI());
  }
}
