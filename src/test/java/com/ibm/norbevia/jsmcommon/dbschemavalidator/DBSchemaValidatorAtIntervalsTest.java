/*
 * Checks that the interval schema validator runs a validation as soon as it starts, that stop ends
 * the threads it created, and that a start after a stop validates again. Each test installs a
 * named schema, turns on the interval property and sends System.err into a buffer, because success
 * shows only as log text there. Polling gives the message up to 100 rounds of 100 ms.
 */
package com.ibm.norbevia.jsmcommon.dbschemavalidator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.property.CRNProperties;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class DBSchemaValidatorAtIntervalsTest
{
  @Test
  public void validatesOnStartAndStopsTheScheduledValidations() throws Exception
  {
    TestSupport.installSchema("DBSchemaValidatorAtIntervalsTest");
    CRNProperties.getInstance().setProperty("emf.dbSchema.validation.at.intervals.enabled", "true");
    // The threads alive before the start; taking these away from the threads alive afterwards
    // leaves those the start created.
    Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
    PrintStream err = System.err;
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    // Autoflush makes each printed line reach the buffer while the loop polls it.
    System.setErr(new PrintStream(log, true));
    Set<Thread> started = new HashSet<Thread>();
    try
    {
      DBSchemaValidatorAtIntervals.getInstance().startDBSchemaValidationAtIntervals(DBSchemaValidator.ComponentName.NC);
      started.addAll(Thread.getAllStackTraces().keySet());
      started.removeAll(before);
      // the first validation runs at once (no first-run hour is set)
      for (int i = 0; i < 100 && !log.toString().contains("NC DB Validation successful."); i++)
        Thread.sleep(100);
    }
    finally
    {
      // Restored in finally so a failed start cannot leave System.err redirected for later tests.
      System.setErr(err);
    }
    assertTrue(log.toString(), log.toString().contains("operation=\"Run\" objectType=\"EventService\" objectPath=\"NC DB Validation successful.\""));
    assertFalse(started.isEmpty());

    DBSchemaValidatorAtIntervals.getInstance().stop();
    for (Thread t : started)
    {
      // Waits up to 5 s per thread; one still alive means stop did not end it.
      t.join(5000);
      assertFalse(t.getName() + " still runs", t.isAlive());
    }
  }

  @Test
  public void validatesAgainWhenStartedAfterAStop() throws Exception
  {
    TestSupport.installSchema("DBSchemaValidatorAtIntervalsTestRestart");
    CRNProperties.getInstance().setProperty("emf.dbSchema.validation.at.intervals.enabled", "true");
    PrintStream err = System.err;
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    System.setErr(new PrintStream(log, true));
    try
    {
      for (int run = 0; run < 2; run++)
      {
        // Cleared so the second run cannot pass on the first run's message.
        log.reset();
        DBSchemaValidatorAtIntervals.getInstance().startDBSchemaValidationAtIntervals(DBSchemaValidator.ComponentName.NC);
        for (int i = 0; i < 100 && !log.toString().contains("NC DB Validation successful."); i++)
          Thread.sleep(100);
        DBSchemaValidatorAtIntervals.getInstance().stop();
        assertTrue("run " + run + ": " + log, log.toString().contains("NC DB Validation successful."));
      }
    }
    finally
    {
      System.setErr(err);
    }
  }
}
