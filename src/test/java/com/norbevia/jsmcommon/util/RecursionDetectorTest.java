/*
 * Checks that RecursionDetector rejects a job whose run context leads back to a queued task of the
 * same job. The test installs a schema and writes a queued task record with a running step under
 * it. It then builds a run-context option from the two task ids and calls testForRecursion with a
 * matching job, a non-matching job and a single-id context.
 */
package com.norbevia.jsmcommon.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.norbevia.developer.schemas.bibus._3.AsynchOptionEnum;
import com.norbevia.developer.schemas.bibus._3.AsynchOptionStringArray;
import com.norbevia.developer.schemas.bibus._3.Guid;
import com.norbevia.developer.schemas.bibus._3.Option;
import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.api.SDSServiceException;
import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.tse.NCTaskQueueTable;
import com.norbevia.jsmcommon.tse.TaskID;
import com.norbevia.jsmcommon.tse.TaskQueueStatus;
import com.norbevia.jsmcommon.tse.TaskRecord;
import com.norbevia.jsmcommon.tse.TaskStateRecord;
import com.norbevia.jsmcommon.tse.TaskStatus;

import org.junit.Test;

public class RecursionDetectorTest
{
  @Test
  public void findsAJobThatRunsItselfFromTheQueue() throws Exception
  {
    // Gives the test its own schema, so the queue and state tables it writes to hold only its
    // records.
    TestSupport.installSchema("RecursionDetectorTest");
    // the queued parent task belongs to the job with store id "job-1"; the current step runs under it
    TaskID parent = TaskID.create();
    TaskRecord queued = new TaskRecord();
    queued.setTaskId(parent);
    queued.setServerGroup("");
    queued.setServiceName("jobService");
    queued.setStatus(TaskQueueStatus.ALLOCATED);
    queued.setTaskStoreId("job-1");
    NCTaskQueueTable.getInstance().insertRecord(queued);
    TaskStateRecord step = new TaskStateRecord();
    step.taskID = TaskID.create();
    // Linking the step to the queued task is what lets the detector reach store id "job-1" from
    // the run context.
    step.parentID = parent;
    step.status = TaskStatus.RUNNING;
    step.failStatus = TaskStatus.NONE;
    step.create();
    // The run context lists the parent id first, then the current step id.
    Option[] options = {context(parent.getID(), step.taskID.getID())};

    try
    {
      // Starting "job-1" inside a context whose queued parent carries store id "job-1" must fail
      // with the circular-job code.
      RecursionDetector.testForRecursion(new Guid("job-1"), options, null);
      fail("the job ran itself");
    }
    catch (SDSServiceException e)
    {
      assertEquals(I18NCode.MSG_CIRCULAR_JOB_DETECTED.getCode(), e.getI18NCode().getCode());
    }
    // The same context with a different job id must pass without an exception.
    RecursionDetector.testForRecursion(new Guid("job-2"), options, null);
    // a run context of one id is a top-level run: nothing to check
    RecursionDetector.testForRecursion(new Guid("job-1"), new Option[] {context(step.taskID.getID())}, null);
  }

  /**
   * Builds a run-context option from the given task ids, in order.
   */
  private static AsynchOptionStringArray context(String... ids)
  {
    AsynchOptionStringArray option = new AsynchOptionStringArray();
    option.setName(AsynchOptionEnum.runContext);
    option.setValue(ids);
    return option;
  }
}
