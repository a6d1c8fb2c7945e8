/*
 * Checks how SDSLogger routes records. A Trace category goes to the trace indication logger with
 * the thread's request id and a localized message. Records below the category's level are dropped,
 * an Audit category writes audit access records, and an exception is written through its localized
 * text. A second test raises the indication level to debug, checks the record of nested
 * localizable exceptions, and checks that the private addStack of SDSLoggingUtil terminates on
 * them. Standard error is swapped for a buffer before each test and restored after it.
 */
package com.norbevia.jsmcommon.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.lock.ResourceLockException;
import com.norbevia.jsmcommon.logging.util.IPFMessage;
import com.norbevia.jsmcommon.util.JSMCommonCategory;
import com.norbevia.jsmcommon.util.ThreadProperties;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class SDSLoggerTest
{
  private final ByteArrayOutputStream err = new ByteArrayOutputStream();
  private PrintStream stderr;

  @BeforeClass
  public static void settings()
  {
    // Settings are loaded once for the class, before any logger is fetched.
    TestSupport.loadSettings();
  }

  /** The indication stand-in writes to standard error: read what reaches it. */
  @Before
  public void captureStandardError() throws Exception
  {
    stderr = System.err;
    System.setErr(new PrintStream(err, true, "UTF-8"));
  }

  @After
  public void restoreStandardError()
  {
    System.setErr(stderr);
    // The level property set by the debug test is cleared so it does not carry into the next test.
    System.clearProperty("com.norbevia.indications.level");
  }

  private String written() throws Exception
  {
    return err.toString("UTF-8");
  }

  @Test
  public void recordsReachTheIndicationLoggerOfTheirCategory() throws Exception
  {
    // The request id stored for the current thread is what the record writes as requestID.
    ThreadProperties.setProperty(ThreadProperties.REQUEST_KEY, "request-1");
    SDSLogger trace = SDSLogger.getLogger(JSMCommonCategory.TRACE);
    trace.log(SDSLevel.ERROR, I18NCode.MSG_EXCEPTION_OCCURRED, new Object[] {"boom"});
    String line = written();
    assertTrue(line, line.contains(" LogTraceIndication category=\"Trace."));
    assertTrue(line, line.contains(" level=\"40000\" requestID=\"request-1\""));
    // The message code and its argument are resolved to English text with boom substituted.
    assertTrue(line, line.endsWith(" message=\"An exception occurred: boom\"" + System.lineSeparator()));

    // below the level of the category nothing is written
    err.reset();
    // With the loaded settings the Trace category sits above INFO, so both the INFO record and the
    // debug call are dropped.
    assertFalse(trace.isLoggingAt(SDSLevel.INFO));
    trace.log(SDSLevel.INFO, I18NCode.MSG_EXCEPTION_OCCURRED, new Object[] {"quiet"});
    trace.debug("quiet");
    assertEquals("", written());

    // Audit categories write audit records
    SDSLogger.getLogger(JSMCommonCategory.AUDIT).startService("JobService", "Success");
    line = written();
    assertTrue(line, line.contains(" LogAuditAccessIndication category=\"Audit."));
    // startService writes an audit record whose operation is StartService, with the service name
    // as objectType and an empty objectPath.
    assertTrue(line, line.contains(" operation=\"StartService\" objectType=\"JobService\" objectPath=\"\" status=\"Success\""));

    err.reset();
    // Logging an exception writes the localized text of its code and arguments.
    trace.log(SDSLevel.ERROR, new ResourceLockException(I18NCode.MSG_LOCK_RESOURCE_FAIL, new Object[] {"r", "o"}));
    line = written();
    assertTrue(line, line.endsWith(" message=\"The lock on resource r for owner o failed.\"" + System.lineSeparator()));
  }

  @Test(timeout = 10000)
  public void debugOfNestedLocalizableExceptionsEnds() throws Exception
  {
    // 10000 is the level a debug record is written at, so lowering the threshold to it lets debug
    // output through.
    System.setProperty("com.norbevia.indications.level", "10000");
    ResourceLockException inner = new ResourceLockException(I18NCode.MSG_LOCK_RESOURCE_FAIL, new Object[] {"r", "o"},
        new IllegalStateException("disk full"));
    ResourceLockException outer = new ResourceLockException(I18NCode.MSG_LOCK_RESOURCE_WAIT_TIMEOUT,
        new Object[] {"r", 5}, inner);
    SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(outer, true);
    // The messages of the outer, inner and root exceptions run together, followed by the root's
    // stack trace, with tab characters written as backslash-t.
    String line = written();
    // a debug record is written at the debug level
    assertTrue(line, line.contains(" level=\"10000\" ") && line.contains(" message=\"<trace>"
        + "The lock on resource r was not granted after waiting 5 ms.The lock on resource r for owner o failed."
        + "disk fulljava.lang.IllegalStateException: disk full\\tat "));

    // addStack ends for a localizable exception with nested causes, adding each
    // stack once (no public path hands it a localizable exception, so it is called directly)
    Method addStack = SDSLoggingUtil.class.getDeclaredMethod("addStack", IPFMessage.class, Throwable.class);
    // The method is private and static, hence setAccessible and a null target for invoke.
    addStack.setAccessible(true);
    IPFMessage message = new IPFMessage();
    addStack.invoke(null, message, outer);
    String trace = message.toIPFTrace();
    // Splitting on the root exception's heading gives one piece more than its occurrences, so the
    // assertion expects the heading three times.
    assertEquals(3, trace.split("java.lang.IllegalStateException: disk full").length - 1);
  }
}
