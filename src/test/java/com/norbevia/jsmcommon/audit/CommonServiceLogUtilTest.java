/*
 * Sends audit records through CommonServiceLogUtil with standard error captured and checks the
 * text of each record. The tracking ids of the request header become the request, session and
 * sub-request ids of the record. The user, the target and the delivery options feed the record's
 * parameter list. A message submit record is expected from the log util built with a header, and
 * none from one built without.
 */
package com.norbevia.jsmcommon.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norbevia.developer.schemas.bibus._3.AddressSMTP;
import com.norbevia.developer.schemas.bibus._3.BiBusHeader;
import com.norbevia.developer.schemas.bibus._3.DeliveryOptionAddressSMTPArray;
import com.norbevia.developer.schemas.bibus._3.DeliveryOptionEnum;
import com.norbevia.developer.schemas.bibus._3.Option;
import com.norbevia.developer.schemas.bibus._3.Tracking;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigInteger;

import org.junit.Test;

public class CommonServiceLogUtilTest
{
  @Test
  public void agentRunRecordListsUserAddressesAndOptions() throws Exception
  {
    PrintStream stderr = System.err;
    ByteArrayOutputStream err = new ByteArrayOutputStream();
    // The capture and its read-back both use UTF-8, so any non-ASCII text in a record stays
    // intact.
    System.setErr(new PrintStream(err, true, "UTF-8"));
    try
    {
      Tracking tracking = new Tracking();
      tracking.setRequestContext("request-1");
      tracking.setSessionContext("session-1");
      tracking.setHopCount(BigInteger.valueOf(3));
      BiBusHeader header = new BiBusHeader();
      header.setTracking(tracking);
      // The build number 7 shows up as the build attribute, and the path as the start of the
      // objectPath.
      CommonServiceLogUtil log = CommonServiceLogUtil.getLogUtil(JSMCommonCategory.AUDIT, 7, header, "/content/agent");
      log.setUserName("alice");
      log.setTargetName("task");

      // an option name read from a message is not the interned constant text
      DeliveryOptionAddressSMTPArray to = new DeliveryOptionAddressSMTPArray();
      to.setName(new DeliveryOptionEnum(new String("toAddress")) {});
      to.setValue(new AddressSMTP[] {new AddressSMTP("a@mail.example"), new AddressSMTP("b@mail.example")});
      // Values the call leaves empty are written as N/A in the record, as the agent path and the
      // error message below show.
      log.logAgentRun(null, new Option[] {to}, "msg-1", "Success", " ");

      String line = err.toString("UTF-8");
      assertTrue(line, line.contains(" LogAuditAccessIndication category=\"Audit.\" component=\"ASV\" build=\"7\""
          + " level=\"30000\" requestID=\"request-1\" sessionID=\"session-1\""));
      // The hop count 3 reappears as subRequestID, and the path and the target name are joined
      // with a slash.
      assertTrue(line, line.contains(" subRequestID=\"3\" operation=\"Run\" objectType=\"AgentDefinition\""
          + " objectPath=\"/content/agent/task\" status=\"Success\" errorMessage=\"N/A\""));
      // the toAddress option is found by its text
      assertTrue(line, line.contains(" logData=\"<parameters><item name='USER'><![CDATA[alice]]></item>"
          + "<item name='EMAIL'><![CDATA[a@mail.example,b@mail.example]]></item>"
          + "<item name='AGENTPATH'><![CDATA[N/A]]></item><item name='MESSAGEID'><![CDATA[msg-1]]></item>"
          + "<item name='toAddress'><![CDATA[a@mail.example,b@mail.example]]></item></parameters>\""));

      // a message submit is written only for a request with tracking ids
      err.reset();
      CommonServiceLogUtil.getLogUtil(JSMCommonCategory.AUDIT, 7, null, "/content/agent").logMessageSubmit(null, null, "msg-2");
      assertEquals("", err.toString("UTF-8"));
      log.logMessageSubmit(null, null, "msg-2");
      // The submit record names a different component from the agent-run record above.
      assertTrue(err.toString("UTF-8").contains(" component=\"DLS\" "));
    }
    finally
    {
      // Restoring the real stream in finally keeps a failed assertion from leaving standard error
      // captured for the rest of the JVM.
      System.setErr(stderr);
    }
  }
}
