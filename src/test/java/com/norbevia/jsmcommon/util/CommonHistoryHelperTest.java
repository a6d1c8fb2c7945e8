/*
 * Reads histories and history details from the content manager of a local BiBusServer. The test
 * points the dispatcher and content manager at the server, logs on with a test account, and uses
 * the logged-on header. It builds a history with two detail children and one nested history, then
 * checks the detail query and the per-path history query. It also checks how both queries behave
 * for an unknown passport. The server is stopped in a finally block.
 */
package com.norbevia.jsmcommon.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norbevia.bibus.server.BiBusServer;
import com.norbevia.developer.schemas.bibus._3.BaseHistoryDetail;
import com.norbevia.developer.schemas.bibus._3.BiBusHeader;
import com.norbevia.developer.schemas.bibus._3.CAM;
import com.norbevia.developer.schemas.bibus._3.History;
import com.norbevia.developer.schemas.bibus._3.HistoryDetail;
import com.norbevia.developer.schemas.bibus._3.SeverityEnum;
import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.jms.client.BiBusMonitorUtil;
import com.norbevia.jsmcommon.property.CMProperties;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.security.AuthenticatorFactory;
import com.norbevia.jsmcommon.soap.util.JobBiBusHeaders;

import org.junit.Test;

/**
 * Histories and their details read from the content manager of the BI-bus server stand-in.
 */
public class CommonHistoryHelperTest
{
  /**
   * Parent path for every object created below.
   */
  private static final String HISTORY = "/content/agentDefinition[@name='A']/history[@name='run1']";

  @Test
  public void readsHistoriesAndTheirDetails() throws Exception
  {
    TestSupport.loadSettings();
    BiBusServer server = new BiBusServer();
    String url = server.start();
    CRNProperties.getInstance().setProperty("internalDispatcher", url);
    CMProperties.getInstance().setProperty("contentManager", url);
    JobBiBusHeaders headers = new JobBiBusHeaders();
    headers.setCamCredential(server.addAccount("alice", "secret", "CAMID(\"ns:u:alice\")", "tenant1"));
    AuthenticatorFactory.getInstance().logon(headers);
    BiBusHeader header = headers.getBiBusHeader();
    server.addObject(HISTORY, new History());
    // Each detail carries a message and a severity; the test reads both back.
    server.addObject(HISTORY + "/historyDetail[@name='1']", BiBusMonitorUtil.createHistoryDetails("started", SeverityEnum.info));
    server.addObject(HISTORY + "/historyDetail[@name='2']", BiBusMonitorUtil.createHistoryDetails("failed", SeverityEnum.error));
    // Being a history, not a detail, it is left out of the details, which is why two come back.
    server.addObject(HISTORY + "/history[@name='step']", new History());  // not a detail
    try
    {
      BaseHistoryDetail[] details = CommonHistoryHelper.getHistoryDetailsFromCM(HISTORY, header);
      // The details come back with "started" first and the error second.
      assertEquals(2, details.length);
      assertEquals("started", ((HistoryDetail) details[0]).getDetail().getValue());
      assertEquals(SeverityEnum.error, details[1].getSeverity().getValue());
      // The server fills in a detail time.
      assertTrue(details[1].getDetailTime().getValue() != null);

      // one history per path, null where there is none; the caller's CAM is put back
      CAM cam = header.getCAM();
      // The result has one slot per input path: a detail path and a missing path both give null.
      History[] histories = CommonHistoryHelper.getHistoryFromCM(new String[] {HISTORY, HISTORY + "/historyDetail[@name='1']", "/missing"}, header);
      assertEquals(3, histories.length);
      assertEquals(HISTORY, histories[0].getSearchPath().getValue());
      assertNull(histories[1]);
      assertNull(histories[2]);
      // The same CAM object is back on the header after the call.
      assertSame(cam, header.getCAM());

      // a passport the server does not know: the details query sends it and gets nothing, the
      // history query goes without it
      JobBiBusHeaders stranger = new JobBiBusHeaders();
      stranger.setPassport("unknown");
      assertEquals(0, CommonHistoryHelper.getHistoryDetailsFromCM(HISTORY, stranger.getBiBusHeader()).length);
      assertEquals(HISTORY, CommonHistoryHelper.getHistoryFromCM(HISTORY, stranger.getBiBusHeader()).getSearchPath().getValue());
    }
    finally
    {
      // The server is stopped even when an assertion fails.
      server.stop();
    }
  }
}
