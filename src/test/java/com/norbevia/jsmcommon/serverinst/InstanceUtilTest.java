/*
 * Checks InstanceUtil's dispatcher lookups against one BiBusServer shared by the whole class.
 * startServer logs alice on once and registers two dispatchers: N1 at the server's own URL,
 * running, and N2 on another host, stopped. Every test uses the static headers to reach the
 * content manager. Dispatchers added in one test stay registered for the tests that run after it.
 */
package com.norbevia.jsmcommon.serverinst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norbevia.bibus.server.BiBusServer;
import com.norbevia.developer.schemas.bibus._3.AnyURIProp;
import com.norbevia.developer.schemas.bibus._3.BiBusHeader;
import com.norbevia.developer.schemas.bibus._3.CAM;
import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.property.CMProperties;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.security.AuthenticatorFactory;
import com.norbevia.jsmcommon.soap.client.Client;
import com.norbevia.jsmcommon.soap.client.ports.ContentManagerServiceClientPort;
import com.norbevia.jsmcommon.soap.util.JobBiBusHeaders;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Dispatchers found in the content manager of the BI-bus server stand-in, and their running state.
 */
public class InstanceUtilTest
{
  private static BiBusServer server;
  private static String url;
  /**
   * These headers are shared by all tests and carry the passport from the single logon in
   * startServer.
   */
  private static JobBiBusHeaders headers;

  @BeforeClass
  public static void startServer() throws Exception
  {
    TestSupport.loadSettings();
    server = new BiBusServer();
    url = server.start();
    CRNProperties.getInstance().setProperty("internalDispatcher", url);
    CMProperties.getInstance().setProperty("contentManager", url);
    headers = new JobBiBusHeaders();
    // addAccount returns the credential that goes into the headers, and logon then adds the
    // passport that every lookup uses.
    headers.setCamCredential(server.addAccount("alice", "secret", "CAMID(\"ns:u:alice\")", "tenant1"));
    AuthenticatorFactory.getInstance().logon(headers);
    // N1 is registered at the server's own URL, so it counts as this instance's dispatcher in
    // getNodeID.
    server.addDispatcher(url, "N1", true);
    // The host is registered in mixed case ("Host2"); the lookup below expects it back in lower
    // case.
    server.addDispatcher("http://Host2:9300/p2pd", "N2", false);
  }

  @AfterClass
  public static void stopServer()
  {
    server.stop();
  }

  @Test
  public void findsTheDispatchersOfTheContentManager() throws Exception
  {
    // Both registered dispatchers are listed.
    assertEquals(2, InstanceUtil.getListOfDispatchersFromCM(headers).length);
    assertEquals("N1", InstanceUtil.getNodeID(headers));  // the dispatcher of this instance's URL
    ContentManagerServiceClientPort cm = Client.instance().getContentManagerServiceClient(headers);
    try
    {
      assertEquals("http://host2:9300/p2pd", InstanceUtil.getDispatcherPath(cm, "N2"));
      assertEquals(url, InstanceUtil.getDispatcherPath(cm, "N1-step"));  // an id that starts with the node id
      // An unknown node id gives null rather than an exception.
      assertNull(InstanceUtil.getDispatcherPath(cm, "N3"));
      // N2 is registered again on host4 so the next assert can show that the first answer for N2
      // was cached.
      server.addDispatcher("http://host3:9300/p2pd", "N3", true);
      server.addDispatcher("http://host4:9300/p2pd", "N2", true);
      assertEquals("http://host2:9300/p2pd", InstanceUtil.getDispatcherPath(cm, "N2"));  // known: cached
      assertEquals("http://host3:9300/p2pd", InstanceUtil.getDispatcherPath(cm, "N3"));  // unknown: asked again
    }
    finally
    {
      cm.close();
    }

    // the local dispatcher is the node of the shipped settings, named by localhost
    assertEquals("http://localhost:8080/p2pd", InstanceUtil.getLocalDispatcherURL().toString());
  }

  @Test
  public void tellsWhetherADispatcherAndItsServiceRun()
  {
    // Only N1, which is running, is available. The stopped N2, the unknown N9 and a blank id all
    // give false.
    assertTrue(InstanceUtil.isDispatcherAvailable(headers, "N1"));
    assertFalse(InstanceUtil.isDispatcherAvailable(headers, "N2"));  // stopped
    assertFalse(InstanceUtil.isDispatcherAvailable(headers, "N9"));
    assertFalse(InstanceUtil.isDispatcherAvailable(headers, " "));
    // The node-id overload returns a code: 1 for a stopped or unknown dispatcher, and 2 for a
    // running dispatcher whose service is not running.
    assertEquals(1, InstanceUtil.isServiceRunningOnDispatcher(headers, "N2", "batchReportService"));
    assertEquals(1, InstanceUtil.isServiceRunningOnDispatcher(headers, "N9", "batchReportService"));
    // a running dispatcher without a running batch report service
    assertEquals(2, InstanceUtil.isServiceRunningOnDispatcher(headers, "N1", "batchReportService"));
    AnyURIProp path = new AnyURIProp();
    path.setValue(url);
    // The overload that takes a path returns a boolean, which is false for the running N1 whether
    // the service name is real or empty.
    assertFalse(InstanceUtil.isServiceRunningOnDispatcher(headers, path, "batchReportService"));
    assertFalse(InstanceUtil.isServiceRunningOnDispatcher(headers, path, ""));
  }

  @Test
  public void findsTheDispatcherOfAnInstance() throws Exception
  {
    // The header carries an empty CAM, and the last assert checks that the lookup does not replace
    // that object.
    BiBusHeader header = new BiBusHeader();
    CAM cam = new CAM();
    header.setCAM(cam);
    // The instance URL is in upper case and has an extra "/sds" segment, yet it still matches N1.
    assertEquals("N1", new SDSInstance("g1", url.toUpperCase() + "/sds").getDispatcherType(header).getDispatcherID().getValue().get_value());
    // A host with no registered dispatcher gives null.
    assertNull(new SDSInstance("g2", "http://host9:9300/p2pd").getDispatcherType(header));
    assertSame(cam, header.getCAM());
  }
}
