/*
 * Checks that a performance entry started through SDSLogger writes a CALL line on start and one
 * RETURN line with the elapsed time on stop, both captured from standard error. The line's
 * category is the Perf category extended by the package of the class passed in. Its method
 * attribute names the calling test method and its source line.
 */
package com.norbevia.jsmcommon.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class PerfLogTest
{
  @Test
  public void startAndStopWriteACallAndItsReturn() throws Exception
  {
    PrintStream stderr = System.err;
    ByteArrayOutputStream err = new ByteArrayOutputStream();
    // Autoflush keeps each line in the buffer as soon as it is printed; the finally block restores
    // the original stream.
    System.setErr(new PrintStream(err, true, "UTF-8"));
    try
    {
      SDSLogger logger = SDSLogger.getLogger(JSMCommonCategory.PERF);
      PerfLog perf = logger.start(PerfLogTest.class, SDSLevel.WARN, PerfLog._CALL, "seq-1", "data");
      perf.stop();
      // Two stops still give two lines in total, so the second stop writes nothing.
      perf.stop();
      String[] lines = err.toString("UTF-8").split(System.lineSeparator());
      assertEquals(2, lines.length);
      assertTrue(lines[0], lines[0].matches(".* LogPerfIndication category=\"Perf\\.[^\"]*\\.com\\.norbevia\\.jsmcommon\\.logging\" .*"));
      assertTrue(lines[0], lines[0].contains(" class=\"" + PerfLogTest.class.getName()
          + "\" method=\"startAndStopWriteACallAndItsReturn(PerfLogTest.java:"));
      assertTrue(lines[0], lines[0].contains(" status=\"CALL\" sequenceId=\"seq-1\" logData=\"data\""));
      // The RETURN line repeats the sequence id given at start, so the two lines can be paired.
      assertTrue(lines[1], lines[1].contains(" status=\"RETURN\" sequenceId=\"seq-1\" Execution.elapsedMs=\""));

      // a closing status, or a level below the logger's, starts nothing
      err.reset();
      // A RETURN status, or an INFO level below the logger's level, returns an entry whose stop
      // prints nothing.
      logger.start(PerfLogTest.class, SDSLevel.WARN, "RETURN").stop();
      logger.start(PerfLogTest.class, SDSLevel.INFO, PerfLog._BEGIN).stop();
      assertEquals("", err.toString("UTF-8"));
    }
    finally
    {
      System.setErr(stderr);
    }
  }
}
