/*
 * Exercises how ClientBase.execute reacts to faults by making real port calls against a local
 * BI-bus server. A stale passport is replaced by a new logon or dropped, faults with no recovery
 * reach the caller as SDKClientException, and a stopped server is retried only by the content
 * manager port. Each test starts a fresh server holding one account, and jobs log on again with
 * the credential that addAccount returns. The last test makes no server call; it only checks which
 * header close clears.
 */
package com.norbevia.jsmcommon.soap.client.ports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norbevia.bibus.server.BiBusServer;
import com.norbevia.developer.schemas.bibus._3.Account;
import com.norbevia.developer.schemas.bibus._3.AddOptions;
import com.norbevia.developer.schemas.bibus._3.BaseClass;
import com.norbevia.developer.schemas.bibus._3.BiBusHeader;
import com.norbevia.developer.schemas.bibus._3.ConversationContext;
import com.norbevia.developer.schemas.bibus._3.History;
import com.norbevia.developer.schemas.bibus._3.PropEnum;
import com.norbevia.developer.schemas.bibus._3.QueryOptions;
import com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject;
import com.norbevia.developer.schemas.bibus._3.Sort;
import com.norbevia.developer.schemas.bibus._3.Tracking;
import com.norbevia.developer.schemas.bibus._3.XmlEncodedXML;
import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.property.CMProperties;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.security.AuthenticatorFactory;
import com.norbevia.jsmcommon.soap.client.AxisFaultAdapter;
import com.norbevia.jsmcommon.soap.client.Client;
import com.norbevia.jsmcommon.soap.client.SDKClientException;
import com.norbevia.jsmcommon.soap.util.JobBiBusHeaders;

import org.apache.axis.AxisFault;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The retry and fault paths of ClientBase.execute, through the client's ports against the BI-bus
 * server stand-in.
 */
public class ClientBaseTest
{
  private BiBusServer server;
  /**
   * Credential of the test account as returned by addAccount; the trusted-path test also queries
   * it as a search path.
   */
  private String credential;

  @Before
  public void startServer() throws Exception
  {
    TestSupport.loadSettings();
    server = new BiBusServer();
    String endpoint = server.start();
    CRNProperties.getInstance().setProperty("internalDispatcher", endpoint);
    CMProperties.getInstance().setProperty("contentManager", endpoint);
    credential = server.addAccount("alice", "secret", "CAMID(\"ns:u:alice\")", "tenant1");
  }

  @After
  public void stopServer()
  {
    server.stop();
  }

  private static BaseClass[] queryAccount(ContentManagerServiceClientPort cm) throws Exception
  {
    // Queries "~", which resolves to the logged-on account, so the result depends on the passport
    // the headers carry.
    return cm.query("~", new PropEnum[] { PropEnum.searchPath }, new Sort[0], new QueryOptions());
  }

  /** An unknown passport: a new logon with the job's credential, or the CAM dropped. */
  @Test
  public void retriesAfterRecoverableCamFault() throws Exception
  {
    JobBiBusHeaders headers = new JobBiBusHeaders();
    headers.setCamCredential(credential);
    // A passport the server does not know causes the recoverable fault; the stored credential lets
    // the port log on again.
    headers.setPassport("expired");
    ContentManagerServiceClientPort cm = Client.instance().getContentManagerServiceClient(headers);
    try
    {
      BaseClass[] account = queryAccount(cm);
      assertTrue(account[0] instanceof Account);
      assertEquals("CAMID(\"ns:u:alice\")", account[0].getSearchPath().getValue());
      assertNotNull(headers.getPassport());
      // The retry replaced the old passport in the headers with the new session's.
      assertFalse("expired".equals(headers.getPassport()));
      // the new passport is a session of the server
      assertEquals(1, queryAccount(cm).length);
    }
    finally
    {
      cm.close();
    }

    // a trusted request that needs no user is sent again without its CAM
    JobBiBusHeaders trusted = new JobBiBusHeaders();
    trusted.setPassport("expired");
    cm = Client.instance().getContentManagerServiceClient(trusted);
    try
    {
      // With no credential in these headers, the retry can't log on, so the signed request is sent
      // again without its CAM.
      cm.signNextRequest("JSM", false);
      assertEquals(1, cm.query(credential, new PropEnum[] { PropEnum.searchPath }, new Sort[0], new QueryOptions()).length);
      // Sending without the CAM also cleared the passport from the headers.
      assertNull(trusted.getPassport());
    }
    finally
    {
      cm.close();
    }
  }

  @Test
  public void faultsThatAreNotRetried() throws Exception
  {
    JobBiBusHeaders headers = new JobBiBusHeaders();
    ContentManagerServiceClientPort cm = Client.instance().getContentManagerServiceClient(headers);
    try
    {
      try
      {
        cm.logon(new XmlEncodedXML("<credential><username>alice</username><password>wrong</password></credential>"), null);
        fail("a wrong password logs on");
      }
      catch (SDKClientException e)
      {
        assertEquals("The user name or password is wrong.", e.getMessage());
        // The cause is the raw AxisFault, whose detail the adapter reads to get the error code.
        assertEquals("cmHeaderFault", new AxisFaultAdapter((AxisFault) e.getCause()).getFaultDetail().getErrorCode());
      }
      // A failed logon leaves no passport behind.
      assertNull(headers.getPassport());

      // a fault without error code: the adapter finds no detail, the text is the fault string
      try
      {
        cm.add(new SearchPathSingleObject("/nowhere"), new BaseClass[] { new History() }, new AddOptions());
        fail("added under a missing parent");
      }
      catch (SDKClientException e)
      {
        assertEquals("No object at the parent path \"/nowhere\".", e.getMessage());
        assertNull(new AxisFaultAdapter((AxisFault) e.getCause()).getFaultDetail());
      }
    }
    finally
    {
      cm.close();
    }
  }

  /**
   * The server is down: a plain port fails at once; the content manager port waits the poll
   * interval and tries again at the content manager's current address.
   */
  @Test
  public void reconnectsContentManagerWhenServerIsDown() throws Exception
  {
    // An interval of 1 keeps the wait short; the elapsed-time check below expects it to last at
    // least 1000 ms.
    CRNProperties.getInstance().setProperty("sdk.service.poll.interval", "1");
    JobBiBusHeaders headers = new JobBiBusHeaders();
    headers.setCamCredential(credential);
    // Logs on before the stop so the headers hold a passport and the later failures come only from
    // the lost connection.
    AuthenticatorFactory.getInstance().logon(headers);
    server.stop();

    DispatcherClientPort dispatcher = Client.instance().getDispatcherClient(headers);
    try
    {
      dispatcher.ping(new SearchPathSingleObject("/"));
      fail("pinged a stopped server");
    }
    catch (SDKClientException e)
    {
      // The message names the ConnectException, showing the dispatcher port gave up without
      // retrying.
      assertTrue(e.getMessage(), e.getMessage().contains("ConnectException"));
    }
    finally
    {
      dispatcher.close();
    }

    ContentManagerServiceClientPort cm = Client.instance().getContentManagerServiceClient(headers);
    // After 200 ms the server starts again, and its new endpoint is stored as the content manager
    // address for the waiting port's next attempt.
    Thread restart = new Thread()
    {
      public void run()
      {
        try
        {
          Thread.sleep(200);
          CMProperties.getInstance().setProperty("contentManager", server.start());
        }
        catch (Exception e)
        {
          throw new IllegalStateException(e);
        }
      }
    };
    long start = System.currentTimeMillis();
    restart.start();
    try
    {
      assertEquals(1, queryAccount(cm).length);
      // At least a second passed, so the port waited the poll interval before its retry succeeded.
      assertTrue(System.currentTimeMillis() - start >= 1000);
    }
    finally
    {
      cm.close();
      // join makes sure the restart has finished before stopServer stops the server again.
      restart.join();
    }
  }

  /** close takes the conversation off the header the port sent, also once the job holds another. */
  @Test
  public void closeRemovesTheConversationOfThePortsHeader() throws Exception
  {
    JobBiBusHeaders headers = new JobBiBusHeaders();
    // The header object the port will send, kept so it can be checked after the job moves to
    // another.
    BiBusHeader sent = headers.getBiBusHeader();
    sent.setTracking(new Tracking());
    sent.getTracking().setConversationContext(new ConversationContext());
    ContentManagerServiceClientPort cm = Client.instance().getContentManagerServiceClient(headers);
    // The job now holds a different header, so close has to act on the one the port took when it
    // was created.
    headers.setBiBusHeader(new BiBusHeader(), false);
    cm.close();
    assertNull(sent.getTracking().getConversationContext());
  }
}
