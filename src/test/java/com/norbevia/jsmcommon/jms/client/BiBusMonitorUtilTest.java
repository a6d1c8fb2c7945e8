/*
 * Exercises BiBusMonitorUtil against a BiBusServer that is started once for the class. Setup
 * points the dispatcher and content manager properties at the server's URL and registers one
 * account, whose credential the tests reuse. Dependent-step messages are checked through the
 * history the server returns for an event. Notifications are checked through the status the server
 * records for each event and step. Plain messages are checked through the task history rows read
 * back with TaskHistoryDetailRecord.
 */
package com.norbevia.jsmcommon.jms.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.norbevia.bibus.server.BiBusServer;
import com.norbevia.developer.schemas.bibus._3.BaseHistoryDetail;
import com.norbevia.developer.schemas.bibus._3.HistoryDetail;
import com.norbevia.developer.schemas.bibus._3.SeverityEnum;
import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.event.EventStatus;
import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.i18n.I18NUtil;
import com.norbevia.jsmcommon.property.CMProperties;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.security.AuthenticatorFactory;
import com.norbevia.jsmcommon.soap.util.JobBiBusHeaders;
import com.norbevia.jsmcommon.tse.TaskHistoryDetailRecord;
import com.norbevia.jsmcommon.tse.TaskID;
import com.norbevia.jsmcommon.util.CommonHistoryHelper;

import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Monitor service messages and notifications, through the monitor port of the BI-bus server
 * stand-in, and messages into the task history of the task database.
 */
public class BiBusMonitorUtilTest
{
  private static BiBusServer server;
  private static String credential;

  @BeforeClass
  public static void startServer() throws Exception
  {
    // The task database schema is installed because addsMessagesToTheTaskHistory reads its history
    // rows back.
    TestSupport.installSchema("BiBusMonitorUtilTest");
    server = new BiBusServer();
    String url = server.start();
    // Both properties get the same URL, so dispatcher calls and content manager lookups such as
    // getHistoryDetailsFromCM reach this one server.
    CRNProperties.getInstance().setProperty("internalDispatcher", url);
    CMProperties.getInstance().setProperty("contentManager", url);
    // The returned credential is kept for logon and for the tests that pass it directly, either as
    // a fallback after an unknown passport or as the sender of a message.
    credential = server.addAccount("alice", "secret", "CAMID(\"ns:u:alice\")", "tenant1");
  }

  @AfterClass
  public static void stopServer()
  {
    server.stop();
  }

  /**
   * Puts the account's credential into new headers and logs on through AuthenticatorFactory; the
   * tests then send these headers' BI-bus header or passport.
   */
  private static JobBiBusHeaders logon() throws Exception
  {
    JobBiBusHeaders headers = new JobBiBusHeaders();
    headers.setCamCredential(credential);
    AuthenticatorFactory.getInstance().logon(headers);
    return headers;
  }

  @Test
  public void addsDependentStepsToAnEvent() throws Exception
  {
    JobBiBusHeaders headers = logon();
    // The return value counts the steps the event now has: the first call gives 1 and a repeat for
    // the same event gives 2, which the history query below confirms.
    assertEquals(1, BiBusMonitorUtil.callMonitorServiceAddDependentMsg(headers.getBiBusHeader(), "fr", I18NCode.OTH_CM_ERROR, "EV1"));
    assertEquals(2, BiBusMonitorUtil.callMonitorServiceAddDependentMsg(headers.getBiBusHeader(), "fr", I18NCode.OTH_CM_ERROR, "EV1"));
    BaseHistoryDetail[] details = CommonHistoryHelper.getHistoryDetailsFromCM("/history[@eventID='EV1']", headers.getBiBusHeader());
    assertEquals(2, details.length);
    // The detail text is the message for the code in the locale "fr", and the step is recorded
    // with severity info although the call names no severity.
    assertEquals(I18NUtil.getMessage(I18NCode.OTH_CM_ERROR, Locale.FRENCH), ((HistoryDetail) details[0]).getDetail().getValue());
    assertEquals(SeverityEnum.info, details[0].getSeverity().getValue());

    // a passport the server does not know: no step
    JobBiBusHeaders stranger = new JobBiBusHeaders();
    stranger.setPassport("unknown");
    // An unknown passport gives 0 as the result rather than an exception.
    assertEquals(0, BiBusMonitorUtil.callMonitorServiceAddDependentMsg(stranger.getBiBusHeader(), "en", I18NCode.OTH_CM_ERROR, "EV1"));
  }

  @Test
  public void addsMessagesToTheTaskHistory() throws Exception
  {
    TaskID task = TaskID.create();
    BiBusMonitorUtil.callMonitorServiceAddErrorMsg("failed", task.toEventId());
    BiBusMonitorUtil.callMonitorServiceAddInfoMsg("note", task.toEventId());
    BiBusMonitorUtil.callMonitorServiceAddErrorMsgs(new String[] {"e1", "e2"}, task.toEventId());
    BiBusMonitorUtil.callMonitorServiceAddMsg(credential, "en", I18NCode.OTH_CM_ERROR, task.toEventId(), SeverityEnum.warn);
    BiBusMonitorUtil.callMonitorServiceAddInfoMsg("lost", null);  // no event: nothing
    BaseHistoryDetail[] details = new TaskHistoryDetailRecord(task).readAll();
    // Five details for five calls that name an event: the call with two strings adds one detail
    // per string, and the call with a null event adds none.
    assertEquals(5, details.length);
    StringBuilder read = new StringBuilder();
    for (BaseHistoryDetail detail : details)
    {
      read.append(detail.getSeverity().getValue()).append(':').append(((HistoryDetail) detail).getDetail().getValue()).append(';');
    }
    // Order and severities follow the calls: error, info, error, error, then warn from the
    // explicit SeverityEnum; the coded message is resolved in English from the "en" locale.
    assertEquals("error:failed;info:note;error:e1;error:e2;warn:" + I18NUtil.getMessage(I18NCode.OTH_CM_ERROR, Locale.ENGLISH) + ";", read.toString());
  }

  @Test
  public void notifiesTheStatusOfAStep() throws Exception
  {
    JobBiBusHeaders headers = logon();
    // EventStatus.SUCCEEDED is recorded by the server as the text "succeeded"; the next call shows
    // that a plain status string is passed through as well.
    BiBusMonitorUtil.callMonitorServiceNotify(headers.getPassport(), null, "EV2", 1, EventStatus.SUCCEEDED);
    assertEquals("succeeded", server.getEventStatus("EV2", 1));
    // a passport the server does not know: logged on with the credential instead
    BiBusMonitorUtil.callMonitorServiceNotify("unknown", credential, "EV2", 2, "failed");
    assertEquals("failed", server.getEventStatus("EV2", 2));
    // neither: sent as a trusted request
    BiBusMonitorUtil.callMonitorServiceNotify(null, null, "EV2", 3, EventStatus.CANCELLED);
    assertEquals("cancelled", server.getEventStatus("EV2", 3));
    // Step 4 was never notified, so the server has no status for it.
    assertNull(server.getEventStatus("EV2", 4));
  }
}
