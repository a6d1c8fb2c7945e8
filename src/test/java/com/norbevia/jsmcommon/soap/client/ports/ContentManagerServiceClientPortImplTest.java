/*
 * Runs the content manager port through a full object lifecycle against a local BI-bus server in
 * one logged-on session, then shows the passport no longer works after logoff. The test logs on,
 * adds a History object, changes its tenant with update, reads it and the account back in one
 * queryMultiple, deletes it and logs off. Each step relies on the object or passport the step
 * before left behind. A second port with the old passport and no credential then expects a
 * security exception.
 */
package com.norbevia.jsmcommon.soap.client.ports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norbevia.bibus.server.BiBusServer;
import com.norbevia.developer.schemas.bibus._3.Account;
import com.norbevia.developer.schemas.bibus._3.AddOptions;
import com.norbevia.developer.schemas.bibus._3.BaseClass;
import com.norbevia.developer.schemas.bibus._3.BiBusHeader;
import com.norbevia.developer.schemas.bibus._3.DeleteOptions;
import com.norbevia.developer.schemas.bibus._3.History;
import com.norbevia.developer.schemas.bibus._3.PropEnum;
import com.norbevia.developer.schemas.bibus._3.QueryOptions;
import com.norbevia.developer.schemas.bibus._3.QueryReply;
import com.norbevia.developer.schemas.bibus._3.QueryRequest;
import com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject;
import com.norbevia.developer.schemas.bibus._3.Sort;
import com.norbevia.developer.schemas.bibus._3.StringProp;
import com.norbevia.developer.schemas.bibus._3.UpdateOptions;
import com.norbevia.developer.schemas.bibus._3.XmlEncodedXML;
import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.property.CMProperties;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.security.EMFSecurityException;
import com.norbevia.jsmcommon.soap.client.Client;
import com.norbevia.jsmcommon.soap.util.JobBiBusHeaders;

import org.junit.Test;

/**
 * The content manager port against the BI-bus server stand-in: update, queryMultiple, delete and
 * logoff (logon, add and query are in ClientServerTest).
 */
public class ContentManagerServiceClientPortImplTest
{
  /**
   * Wraps a string in a StringProp; used for tenant IDs and also for the search path of the object
   * to update.
   */
  private static StringProp tenant(String value)
  {
    StringProp prop = new StringProp();
    prop.setValue(value);
    return prop;
  }

  @Test
  public void updatesQueriesMultipleDeletesAndLogsOff() throws Exception
  {
    TestSupport.loadSettings();
    BiBusServer server = new BiBusServer();
    String endpoint = server.start();
    try
    {
      CRNProperties.getInstance().setProperty("internalDispatcher", endpoint);
      CMProperties.getInstance().setProperty("contentManager", endpoint);
      server.addAccount("alice", "secret", "CAMID(\"ns:u:alice\")", "tenant1");

      JobBiBusHeaders headers = new JobBiBusHeaders(new BiBusHeader());
      ContentManagerServiceClientPort cm = Client.instance().getContentManagerServiceClient(headers);
      String passport;
      try
      {
        cm.logon(new XmlEncodedXML("<credential><username>alice</username><password>secret</password></credential>"), null);
        // Kept so the check after logoff can show this passport no longer opens a session.
        passport = headers.getPassport();
        History history = new History();
        history.setTenantID(tenant("tenant1"));
        String path = cm.add(new SearchPathSingleObject("/"), new BaseClass[] { history }, new AddOptions())[0]
            .getSearchPath().getValue();

        // A fresh History holding only the stored object's search path and the new tenant is
        // enough for update to find and change the object.
        History changed = new History();
        changed.setSearchPath(tenant(path));
        changed.setTenantID(tenant("tenant2"));
        assertEquals(path, cm.update(new BaseClass[] { changed }, new UpdateOptions())[0].getSearchPath().getValue());

        QueryRequest object = new QueryRequest();
        object.setSearch(path);
        object.setProperties(new PropEnum[] { PropEnum.tenantID });
        QueryRequest account = new QueryRequest();
        account.setSearch("~");
        account.setProperties(new PropEnum[] { PropEnum.searchPath });
        // Replies come back in request order: the object's tenant first, then the account.
        QueryReply[] replies = cm.queryMultiple(new QueryRequest[] { object, account });
        assertEquals("tenant2", replies[0].getQueryResult()[0].getTenantID().getValue());
        assertTrue(replies[1].getQueryResult()[0] instanceof Account);

        // delete answers with the number of objects removed, and a query of the same path then
        // finds nothing.
        assertEquals(Integer.valueOf(1), cm.delete(new BaseClass[] { changed }, new DeleteOptions()));
        assertEquals(0, cm.query(path, new PropEnum[] { PropEnum.searchPath }, new Sort[0], new QueryOptions()).length);

        cm.logoff();
        // logoff clears the passport from the job's headers.
        assertNull(headers.getPassport());
      }
      finally
      {
        cm.close();
      }

      // the session is over: its passport asks for a logon, and without credential none is made
      JobBiBusHeaders old = new JobBiBusHeaders();
      old.setPassport(passport);
      cm = Client.instance().getContentManagerServiceClient(old);
      try
      {
        cm.query("~", new PropEnum[] { PropEnum.searchPath }, new Sort[0], new QueryOptions());
        fail("a logged off passport still works");
      }
      catch (EMFSecurityException e)
      {
        // The fault reaches the caller as EMFSecurityException, and its text says the passport
        // names no session.
        assertTrue(e.getMessage(), e.getMessage().contains("names no session"));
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
}
