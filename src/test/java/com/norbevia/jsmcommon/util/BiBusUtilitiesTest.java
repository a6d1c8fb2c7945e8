/*
 * Tests static helpers that build BI-bus SOAP envelopes and edit their headers. It wraps a header
 * in an envelope and reads it back, edits form-field, environment and dispatcher transport
 * variables, and makes shallow copies. It also looks up routing server groups on a local
 * BiBusServer. Settings load once for the class. The routing test starts the server, points the
 * internal dispatcher and content manager properties at it, logs on, and stops the server in a
 * finally block.
 */
package com.norbevia.jsmcommon.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norbevia.bibus.server.BiBusServer;
import com.norbevia.developer.schemas.bibus._3.AgentDefinition;
import com.norbevia.developer.schemas.bibus._3.BiBusHeader;
import com.norbevia.developer.schemas.bibus._3.CAM;
import com.norbevia.developer.schemas.bibus._3.ConversationContext;
import com.norbevia.developer.schemas.bibus._3.HdrSession;
import com.norbevia.developer.schemas.bibus._3.MigrationTask;
import com.norbevia.developer.schemas.bibus._3.QueryServiceTask;
import com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject;
import com.norbevia.developer.schemas.bibus._3.Tracking;
import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.api.SDSServiceException;
import com.norbevia.jsmcommon.property.CMProperties;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.security.AuthenticatorFactory;
import com.norbevia.jsmcommon.soap.util.JobBiBusHeaders;
import com.norbevia.pogo.pdk.BIBusEnvelope;

import org.dom4j.Element;
import org.junit.BeforeClass;
import org.junit.Test;

public class BiBusUtilitiesTest
{
  @BeforeClass
  public static void settings()
  {
    TestSupport.loadSettings();
  }

  @Test
  public void buildsAnEnvelopeAroundAHeaderAndReadsTheHeaderBack()
  {
    BiBusHeader header = new BiBusHeader();
    header.setCAM(new CAM());
    header.getCAM().setCAMCredentialPath("CAMID(\"u1\")/credential");
    // The header is placed in the envelope, and the CAM action added next is read back from it
    // below.
    BIBusEnvelope envelope = BiBusUtilities.getHeadedEnvelope(header);
    BiBusUtilities.addCAMAction(envelope, "logonAs");
    // Two property names give the array type "bus:propEnum[2]"; the count follows the array
    // length.
    BiBusUtilities.setQuery(envelope, "/content", new String[] {"defaultName", "searchPath"});

    assertEquals("query", BiBusUtilities.getOperation(envelope));
    // The item sits two elements below the body.
    Element item = (Element) envelope.getBody().selectSingleNode("*/*/item");
    assertEquals("/content", item.elementText("search"));
    assertEquals("bus:propEnum[2]", item.element("properties").attributeValue(BiBusUtilities.SOAP_ENC_ARRAYTYPE));
    BiBusHeader back = BiBusUtilities.retrieveHeader(envelope);
    assertEquals("logonAs", back.getCAM().getAction());
    // True because of the credential path set on the CAM above.
    assertTrue(BiBusUtilities.hasCredentialPath(back));
    assertEquals("biBusHeader", BiBusUtilities.getAsW3cDocument(header).getDocumentElement().getLocalName());
  }

  @Test
  public void editsTheVariablesOfAHeader()
  {
    BiBusHeader header = new BiBusHeader();
    // Without an HdrSession there is nowhere to store the variable, so it is dropped and the
    // getter returns "".
    BiBusUtilities.addFormFieldVar(header, "a", "1");  // no session to hold it
    assertEquals("", BiBusUtilities.getFormFieldVar(header, "a"));
    header.setHdrSession(new HdrSession());
    BiBusUtilities.addFormFieldVar(header, "a", "1");
    BiBusUtilities.addFormFieldVar(header, "b", "2");
    // Adding an existing name replaces its value, leaving two variables, not three.
    BiBusUtilities.addFormFieldVar(header, "a", "3");
    assertEquals(2, header.getHdrSession().getFormFieldVars().length);
    assertEquals("3", BiBusUtilities.getFormFieldVar(header, "a"));
    BiBusUtilities.addEnvironmentVar(header, "e", "x");
    assertEquals("x", BiBusUtilities.getEnvironmentVar(header, "e"));

    BiBusUtilities.addRequesterDispatcherTransportVar(header, "s1");
    BiBusUtilities.addRequesterDispatcherTransportVar(header, "s2");
    // Each requester value is appended, separated by ';'.
    assertEquals("s1;s2", BiBusUtilities.getDispatcherTransportVar(header, "requester"));
    // The response update removes "s2" from the list, leaving "s1".
    BiBusUtilities.updateRequesterDispatcherTransportVarResponse(header, "s2");
    assertEquals("s1", BiBusUtilities.getDispatcherTransportVar(header, "requester"));

    header.setTracking(new Tracking());
    header.getTracking().setConversationContext(new ConversationContext());
    // The copy shares its sub-objects, so removing the conversation context through the copy also
    // clears it on the original header.
    BiBusHeader copy = BiBusUtilities.getShallowCopy(header);
    assertSame(header.getHdrSession(), copy.getHdrSession());
    BiBusUtilities.removeConversationContext(copy);
    assertNull(header.getTracking().getConversationContext());
  }

  @Test
  public void setsTheRoutingServerGroupOfAnObjectInTheContentManager() throws Exception
  {
    BiBusServer server = new BiBusServer();
    String url = server.start();
    try
    {
      // Both the dispatcher and the content manager point at the local server.
      CRNProperties.getInstance().setProperty("internalDispatcher", url);
      CMProperties.getInstance().setProperty("contentManager", url);
      JobBiBusHeaders headers = new JobBiBusHeaders();
      // addAccount returns the credential that the logon below uses.
      headers.setCamCredential(server.addAccount("alice", "secret", "CAMID(\"ns:u:alice\")", "tenant1"));
      AuthenticatorFactory.getInstance().logon(headers);
      QueryServiceTask task = new QueryServiceTask();
      task.setRoutingServerGroup(ObjectModelUtil.makeStringProp("G1"));
      server.addObject("/content/queryServiceTask[@name='Q']", task);
      MigrationTask migration = new MigrationTask();
      migration.setRoutingServerGroup(ObjectModelUtil.makeStringProp("G2"));
      server.addObject("/adminFolder/migrationTask[@name='M']", migration);
      server.addObject("/content/agentDefinition[@name='A']", new AgentDefinition());

      BiBusUtilities.setRoutingServerGroup(new SearchPathSingleObject("/content/queryServiceTask[@name='Q']"), headers);
      assertEquals("G1", headers.getBiBusHeader().getRouting().getRoutingServerGroup());
      // When the search path finds nothing, the group set earlier is kept.
      BiBusUtilities.setRoutingServerGroup(new SearchPathSingleObject("/content/missing"), headers);  // nothing found: kept
      assertEquals("G1", headers.getBiBusHeader().getRouting().getRoutingServerGroup());
      BiBusUtilities.setRoutingServerGroup(new SearchPathSingleObject("/adminFolder/migrationTask[@name='M']"), headers);
      // For the migration task, the group reads back as empty, not "G2".
      assertEquals("", headers.getBiBusHeader().getRouting().getRoutingServerGroup());
      BiBusUtilities.setRoutingServerGroup(new SearchPathSingleObject("/content/agentDefinition[@name='A']"), headers);
      // An object with no routing group removes the header's routing entirely.
      assertNull(headers.getBiBusHeader().getRouting());

      JobBiBusHeaders stranger = new JobBiBusHeaders();
      // The server does not know this passport, so the lookup fails, and the exception message
      // names the search path.
      stranger.setPassport("unknown");
      try
      {
        BiBusUtilities.setRoutingServerGroup(new SearchPathSingleObject("/content/queryServiceTask[@name='Q']"), stranger);
        fail();
      }
      catch (SDSServiceException expected)
      {
        assertTrue(expected.getMessage().contains("/content/queryServiceTask[@name='Q']"));
      }
    }
    finally
    {
      // The server is stopped even when an assertion fails.
      server.stop();
    }
  }
}
