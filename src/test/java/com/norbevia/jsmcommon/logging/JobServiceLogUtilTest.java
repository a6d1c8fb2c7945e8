/*
 * Checks the audit records that JobServiceLogUtil writes for a job and its steps. Standard error
 * is redirected to a buffer, where each record ends up as one line. One job submission, step
 * start, step end and job end are logged with the same header, and the written lines are then
 * split and matched against the expected attributes. The header's tracking contexts become
 * requestID and sessionID, task ids appear through toEventId, and parameters and options are
 * folded into a logData block.
 */
package com.norbevia.jsmcommon.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norbevia.developer.schemas.bibus._3.BiBusHeader;
import com.norbevia.developer.schemas.bibus._3.Option;
import com.norbevia.developer.schemas.bibus._3.ParameterValue;
import com.norbevia.developer.schemas.bibus._3.ParmValueItem;
import com.norbevia.developer.schemas.bibus._3.RunOptionEnum;
import com.norbevia.developer.schemas.bibus._3.RunOptionString;
import com.norbevia.developer.schemas.bibus._3.SimpleParmValueItem;
import com.norbevia.developer.schemas.bibus._3.Tracking;
import com.norbevia.indications.LogAuditAccessIndication;
import com.norbevia.indications.LogTypedLogger;
import com.norbevia.jsmcommon.tse.TaskID;
import com.norbevia.jsmcommon.tse.TaskStatus;
import com.norbevia.jsmcommon.util.JSMCommonVersionInfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class JobServiceLogUtilTest
{
  /**
   * Builds a parameter value item whose use text is the given string; the record concatenates
   * these texts, so "a" and "b" appear as ab.
   */
  private static SimpleParmValueItem value(String use)
  {
    SimpleParmValueItem item = new SimpleParmValueItem();
    item.setUse(use);
    return item;
  }

  @Test
  public void jobAndStepRecordsCarryTheIdsParametersAndStatus() throws Exception
  {
    PrintStream stderr = System.err;
    ByteArrayOutputStream err = new ByteArrayOutputStream();
    // Autoflush is on, so each record reaches the buffer as soon as it is printed; the finally
    // block puts the original stream back even when an assertion fails.
    System.setErr(new PrintStream(err, true, "UTF-8"));
    try
    {
      JobServiceLogUtil log = new JobServiceLogUtil(
          LogTypedLogger.getInstance("Audit.JS", LogAuditAccessIndication.class), JSMCommonVersionInfo.instance());
      Tracking tracking = new Tracking();
      tracking.setSessionContext("session-1");
      tracking.setRequestContext("request-1");
      BiBusHeader header = new BiBusHeader();
      header.setTracking(tracking);
      ParameterValue parameter = new ParameterValue();
      parameter.setName("p");
      parameter.setValue(new ParmValueItem[] {value("a"), value("b")});
      RunOptionString option = new RunOptionString();
      option.setName(RunOptionEnum.outputLocation);
      option.setValue("/out");
      TaskID job = TaskID.create();
      TaskID step = TaskID.create();

      // The null option in the array is passed over: only outputLocation shows up in the logData
      // of the first line.
      log.logJobSubmit(job, "/content/job", header, new ParameterValue[] {parameter}, new Option[] {option, null});
      // The step record names the job as its subRequestID, and with no parameters or options its
      // logData is an empty parameters element.
      log.logStepStart(step, job, "/content/job/step", header, null, null);
      // A COMPLETED step is written as Success and its message is left out, since the third line
      // ends at the status.
      log.logStepEnd(step, job, "/content/job/step", header, TaskStatus.COMPLETED, "ignored");
      log.logJobEnd(job, "/content/job", header, TaskStatus.FAILED, "step failed");
      // a step without its parent is not written
      log.logStepStart(step, null, "/content/job/step", header, null, null);

      String[] lines = err.toString("UTF-8").split(System.lineSeparator());
      // Four calls wrote records and the fifth wrote none, so the output splits into exactly four
      // lines.
      assertEquals(4, lines.length);
      assertTrue(lines[0], lines[0].contains(" category=\"Audit.JS\" component=\"JS\" build=\""));
      // Level 30000 and the Submit operation on a JobDefinition mark the job submission; the job's
      // event id fills stepID.
      assertTrue(lines[0], lines[0].contains(" level=\"30000\" requestID=\"request-1\" sessionID=\"session-1\" stepID=\"" + job.toEventId() + "\" operation=\"Submit\""
          + " objectType=\"JobDefinition\" objectPath=\"/content/job\" logData=\"<parameters><item name='p'>"
          + "<![CDATA[ab]]></item><item name='outputLocation'><![CDATA[/out]]></item></parameters>\""));
      assertTrue(lines[1], lines[1].contains(" stepID=\"" + step.toEventId() + "\" subRequestID=\"" + job.toEventId()
          + "\" operation=\"Submit\" objectType=\"JobStepDefinition\" objectPath=\"/content/job/step\""
          + " logData=\"<parameters></parameters>\""));
      assertTrue(lines[2], lines[2].endsWith(" status=\"Success\""));
      // A FAILED job is written as Failure, followed by its message as errorMessage.
      assertTrue(lines[3], lines[3].endsWith(" objectType=\"JobDefinition\" objectPath=\"/content/job\""
          + " status=\"Failure\" errorMessage=\"step failed\""));
    }
    finally
    {
      System.setErr(stderr);
    }
  }
}
