/*
 * Checks two shared pieces of the task code: a task scheduled on the singleton timer runs within
 * ten seconds on a daemon thread, and TaskRecord's main method writes nothing to standard output.
 */
package com.norbevia.jsmcommon.tasks.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norbevia.jsmcommon.tse.TaskRecord;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class CommonTimerTasksTest
{
  @Test
  public void runsAScheduledTaskOnTheSharedDaemonTimer() throws Exception
  {
    final CountDownLatch ran = new CountDownLatch(1);
    // A one-element array carries the daemon flag out of the anonymous task, and the latch wait
    // makes sure the task has written it before the test reads it.
    final boolean[] daemon = new boolean[1];
    CommonTimerTasks.getInstance().schedule(new TimerTask()
    {
      public void run()
      {
        daemon[0] = Thread.currentThread().isDaemon();
        ran.countDown();
      }
    }, 10);
    assertTrue(ran.await(10, TimeUnit.SECONDS));
    assertTrue(daemon[0]);
    assertSame(CommonTimerTasks.getInstance(), CommonTimerTasks.getInstance());
  }

  @Test
  public void taskRecordMainRunsWithoutOutput()
  {
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // Standard output goes to an in-memory buffer and is put back in the finally block, so a
    // failing main still leaves later tests printing normally.
    System.setOut(new PrintStream(printed));
    try
    {
      TaskRecord.main(new String[0]);
    }
    finally
    {
      System.setOut(out);
    }
    assertEquals(0, printed.size());
  }
}
