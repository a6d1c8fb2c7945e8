/*
 * Drives generic service calls end to end against a local BI-bus server. Each test gets a
 * ServiceAPI from Client, starts a run, and lets AsyncConversation carry the conversation to its
 * end. The logon in the setup fills the shared headers with a passport that every later port
 * sends, so it has to run before each test. The conversation helper reads the id from the port's
 * header, which shows when the server has opened or ended a conversation.
 */
package com.norbevia.jsmcommon.soap.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norbevia.bibus.server.BiBusServer;
import com.norbevia.developer.schemas.bibus._3.AddOptions;
import com.norbevia.developer.schemas.bibus._3.AsynchReply;
import com.norbevia.developer.schemas.bibus._3.AsynchReplyStatusEnum;
import com.norbevia.developer.schemas.bibus._3.BaseClass;
import com.norbevia.developer.schemas.bibus._3.Option;
import com.norbevia.developer.schemas.bibus._3.ParameterValue;
import com.norbevia.developer.schemas.bibus._3.QueryServiceTask;
import com.norbevia.developer.schemas.bibus._3.ReportServiceSpecification;
import com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject;
import com.norbevia.developer.schemas.bibus._3.XmlEncodedXML;
import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.property.CMProperties;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.soap.client.ports.ContentManagerServiceClientPort;
import com.norbevia.jsmcommon.soap.client.ports.ServiceAPI;
import com.norbevia.jsmcommon.soap.util.AsyncConversation;
import com.norbevia.jsmcommon.soap.util.JobBiBusHeaders;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Generic service calls: a ServiceAPI found by object, specification or service name through
 * ServiceMetadata.xml, and its conversation driven by AsyncConversation against the BI-bus server
 * stand-in.
 */
public class ClientImplTest
{
  /**
   * Started before each test and stopped after it; its one endpoint serves as both dispatcher and
   * content manager.
   */
  private BiBusServer server;
  /**
   * Job headers filled by the logon in logOn and passed to every port the tests open.
   */
  private JobBiBusHeaders headers;

  @Before
  public void logOn() throws Exception
  {
    TestSupport.loadSettings();
    server = new BiBusServer();
    String endpoint = server.start();
    // Both the dispatcher and the content manager addresses point at the one server, so every port
    // reaches it.
    CRNProperties.getInstance().setProperty("internalDispatcher", endpoint);
    CMProperties.getInstance().setProperty("contentManager", endpoint);
    server.addAccount("alice", "secret", "CAMID(\"ns:u:alice\")", "tenant1");
    headers = new JobBiBusHeaders();
    ContentManagerServiceClientPort cm = Client.instance().getContentManagerServiceClient(headers);
    try
    {
      // The logon stores the session passport in headers; close in finally frees the port even
      // when the logon fails.
      cm.logon(new XmlEncodedXML("<credential><username>alice</username><password>secret</password></credential>"), null);
    }
    finally
    {
      cm.close();
    }
  }

  @After
  public void stopServer()
  {
    server.stop();
  }

  /** The conversation id the port's header carries, or null. */
  private static String conversation(ServiceAPI service)
  {
    // Tracking and its conversation context may each be absent, so null here means no open
    // conversation rather than an error.
    return service.getBiBusHeader().getTracking() == null || service.getBiBusHeader().getTracking().getConversationContext() == null
        ? null : service.getBiBusHeader().getTracking().getConversationContext().getId();
  }

  @Test
  public void runsAnObjectUntilCompleteAndReleases() throws Exception
  {
    BaseClass task;
    ContentManagerServiceClientPort cm = Client.instance().getContentManagerServiceClient(headers);
    try
    {
      // Adding a QueryServiceTask under the root gives a stored object with a search path that the
      // service can run.
      task = cm.add(new SearchPathSingleObject("/"), new BaseClass[] { new QueryServiceTask() }, new AddOptions())[0];
    }
    finally
    {
      cm.close();
    }

    // The service name follows from the object's class: a QueryServiceTask maps to queryService.
    assertEquals("queryService", Client.instance().getServiceName(task));
    ServiceAPI service = Client.instance().getServiceAPI(headers, task);
    try
    {
      AsynchReply reply = service.run(new SearchPathSingleObject(task.getSearchPath().getValue()), new ParameterValue[0], new Option[0]);
      // The first reply is still working, and the port's header now carries the conversation id
      // that follow-up requests need.
      assertEquals(AsynchReplyStatusEnum.working, reply.getStatus());
      assertNotNull(conversation(service));

      AsyncConversation conversation = new AsyncConversation("run");
      // The test expects this call to return the complete reply and to leave the conversation
      // released on the server.
      reply = conversation.doConversationWithRelease(service, reply);
      assertEquals(AsynchReplyStatusEnum.complete, reply.getStatus());
      assertEquals(AsynchReplyStatusEnum.conversationComplete, conversation.getStatus());
      // the release ended the conversation on the server
      assertNull(conversation(service));
    }
    finally
    {
      service.close();
    }
  }

  @Test
  public void cancelsASpecificationAndFailsOnAMissingObject() throws Exception
  {
    ReportServiceSpecification specification = new ReportServiceSpecification();
    assertEquals("batchReportService", Client.instance().getServiceName(specification));
    ServiceAPI service = Client.instance().getServiceAPI(headers, specification);
    try
    {
      AsynchReply reply = service.runSpecification(specification, new ParameterValue[0], new Option[0]);
      assertNotNull(conversation(service));
      AsyncConversation conversation = new AsyncConversation("cancel");
      // Marking the cancel before the wait makes the wait end the conversation with a cancel,
      // which didCancelSucceed then reports.
      conversation.cancel();
      reply = conversation.doWaitConversation(service, reply);
      assertTrue(conversation.didCancelSucceed());
      assertEquals(AsynchReplyStatusEnum.conversationComplete, reply.getStatus());
      // the cancel ended the conversation on the server
      assertNull(conversation(service));
    }
    finally
    {
      service.close();
    }

    // A lookup by service name alone still yields a port; the missing object only shows up when
    // run reaches the server.
    service = Client.instance().getServiceAPI(headers, "batchReportService");
    try
    {
      service.run(new SearchPathSingleObject("/missing"), new ParameterValue[0], new Option[0]);
      fail("ran a missing object");
    }
    catch (SDKClientException e)
    {
      // The server's fault text becomes the SDKClientException message unchanged.
      assertEquals("No object to run at \"/missing\".", e.getMessage());
    }
    finally
    {
      service.close();
    }
  }
}
