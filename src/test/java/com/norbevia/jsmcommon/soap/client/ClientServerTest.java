/*
 * Walks one session through the client's ports against a local BI-bus server: it logs on, adds a
 * History object under the root, queries it back by its search path, and pings the dispatcher. The
 * passport that the logon writes into the headers goes with every later call, also on the
 * dispatcher port. The server is stopped in finally even when an assertion fails.
 */
package com.norbevia.jsmcommon.soap.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norbevia.bibus.server.BiBusServer;
import com.norbevia.developer.schemas.bibus._3.AddOptions;
import com.norbevia.developer.schemas.bibus._3.BaseClass;
import com.norbevia.developer.schemas.bibus._3.BiBusHeader;
import com.norbevia.developer.schemas.bibus._3.History;
import com.norbevia.developer.schemas.bibus._3.PropEnum;
import com.norbevia.developer.schemas.bibus._3.QueryOptions;
import com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject;
import com.norbevia.developer.schemas.bibus._3.Sort;
import com.norbevia.developer.schemas.bibus._3.StringProp;
import com.norbevia.developer.schemas.bibus._3.XmlEncodedXML;
import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.property.CMProperties;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.soap.client.ports.ContentManagerServiceClientPort;
import com.norbevia.jsmcommon.soap.client.ports.DispatcherClientPort;
import com.norbevia.jsmcommon.soap.util.JobBiBusHeaders;

import org.junit.Test;

/**
 * The client's ports against the BI-bus server stand-in: logon, add, query back, dispatcher ping.
 */
public class ClientServerTest
{
  @Test
  public void logsOnAddsQueriesAndPings() throws Exception
  {
    TestSupport.loadSettings();
    BiBusServer server = new BiBusServer();
    String endpoint = server.start();
    try
    {
      CRNProperties.getInstance().setProperty("internalDispatcher", endpoint);
      CMProperties.getInstance().setProperty("contentManager", endpoint);
      CRNProperties.getInstance().setProperty("axis.timeout", "60000");
      server.addAccount("alice", "secret", "CAMID(\"ns:u:alice\")", "tenant1");

      // Built on an empty BiBusHeader, which the logon then fills with the passport.
      JobBiBusHeaders headers = new JobBiBusHeaders(new BiBusHeader());
      ContentManagerServiceClientPort cm = Client.instance().getContentManagerServiceClient(headers);
      BaseClass[] found;
      try
      {
        cm.logon(new XmlEncodedXML("<credential><username>alice</username><password>secret</password></credential>"), null);
        assertNotNull(headers.getPassport());

        History history = new History();
        StringProp tenant = new StringProp();
        tenant.setValue("tenant1");
        history.setTenantID(tenant);
        // add returns the stored objects; the first one's search path is the path the server gave
        // the new History.
        BaseClass[] added = cm.add(new SearchPathSingleObject("/"), new BaseClass[] { history }, new AddOptions());
        String path = added[0].getSearchPath().getValue();

        // Only searchPath and tenantID are asked for, the two properties checked below.
        found = cm.query(path, new PropEnum[] { PropEnum.searchPath, PropEnum.tenantID }, new Sort[0], new QueryOptions());
        assertEquals(1, found.length);
        // The server returns the stored class, not a plain BaseClass.
        assertTrue(found[0] instanceof History);
        assertEquals(path, found[0].getSearchPath().getValue());
        assertEquals("tenant1", found[0].getTenantID().getValue());
      }
      finally
      {
        cm.close();
      }

      DispatcherClientPort dispatcher = Client.instance().getDispatcherClient(headers);
      try
      {
        // The dispatcher is addressed by a search path that names it by its endpoint; an uptime
        // above zero shows the ping reached a running dispatcher.
        assertTrue(dispatcher.ping(new SearchPathSingleObject("/configuration/dispatcher[@name='" + endpoint + "']")).getUpTime() > 0);
      }
      finally
      {
        dispatcher.close();
      }
    }
    finally
    {
      server.stop();
    }
  }
}
