package com.norbevia.jsmcommon.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.norbevia.bibus.server.BiBusServer;
import com.norbevia.developer.schemas.bibus._3.BaseClass;
import com.norbevia.developer.schemas.bibus._3.DeleteOptions;
import com.norbevia.developer.schemas.bibus._3.Nil;
import com.norbevia.developer.schemas.bibus._3.XmlEncodedXML;
import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.property.CMProperties;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.security.EMFSecurityException;
import com.norbevia.jsmcommon.soap.client.Client;
import com.norbevia.jsmcommon.soap.client.ports.ContentManagerServiceClientPort;
import com.norbevia.jsmcommon.soap.util.JobBiBusHeaders;

import org.junit.Test;

/**
 * The user's credential, from the headers or the content manager of the BI-bus server stand-in.
 */
public class CredentialUtilTest
{
  @Test
  public void findsTheCredentialAndGeneratesAMissingOne() throws Exception
  {
    TestSupport.loadSettings();
    BiBusServer server = new BiBusServer();
    String url = server.start();
    try
    {
      CRNProperties.getInstance().setProperty("internalDispatcher", url);
      CMProperties.getInstance().setProperty("contentManager", url);
      String credential = server.addAccount("alice", "secret", "CAMID(\"ns:u:alice\")", "tenant1");
      JobBiBusHeaders headers = new JobBiBusHeaders();
      ContentManagerServiceClientPort cm = Client.instance().getContentManagerServiceClient(headers);
      try
      {
        cm.logon(new XmlEncodedXML("<credential><username>alice</username><password>secret</password></credential>"), null);
        // a passport and no credential path: it is asked of the content manager
        assertEquals(credential, CredentialUtil.getCamCredentials(headers));

        // the account has no credential: a trusted one is generated, then found
        Nil stored = new Nil();
        stored.setSearchPath(ObjectModelUtil.makeStringProp(credential));
        assertEquals(Integer.valueOf(1), cm.delete(new BaseClass[] {stored}, new DeleteOptions()));
      }
      finally
      {
        cm.close();
      }
      assertEquals(credential, CredentialUtil.getCamCredentials(new JobBiBusHeaders(headers.getBiBusHeader())));

      // a credential on the headers is taken as is
      headers.setCamCredential("CAMID(\"ns:u:bob\")/credential");
      assertEquals("CAMID(\"ns:u:bob\")/credential", CredentialUtil.getCamCredentials(headers));

      // a passport the server does not know: no credential can be found or generated
      JobBiBusHeaders stranger = new JobBiBusHeaders();
      stranger.setPassport("unknown");
      try
      {
        CredentialUtil.getCamCredentials(stranger);
        fail();
      }
      catch (EMFSecurityException expected)
      {
        // no credential
      }
    }
    finally
    {
      server.stop();
    }
  }
}
